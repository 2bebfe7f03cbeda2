/*
 * Holds a list of recommended products, an expanded flag for its section and a Tips label for the
 * list. Values are set and read through plain accessors with no checks, so recList and tips stay
 * null until set, and the BaseBean data key is not kept.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;
import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class ProductRecInfo implements BaseBean {
    private ArrayList<Product> recList;//商品推荐列表
    private boolean isExpand;//是否伸展该区
    private Tips tips;//商品推荐列表的tips

    public ProductRecInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Label for the recommendation list: its text plus font, border and background colors kept as
     * ints, which are 0 until set. Like the outer class, it returns null for the data key and
     * ignores any key passed in.
     */
    public static class Tips implements BaseBean {
        private String name;
        private int ftcolor;
        private int brcolor;
        private int bgcolor;

        public Tips() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getBgcolor() {
            return bgcolor;
        }

        public int getBrcolor() {
            return brcolor;
        }

        @Override
        public String getDataKey() {
            return null;
        }

        public int getFtcolor() {
            return ftcolor;
        }

        public String getName() {
            return name;
        }

        public void setBgcolor(int bgcolor) {
            this.bgcolor = bgcolor;
        }

        public void setBrcolor(int brcolor) {
            this.brcolor = brcolor;
        }

        @Override
        public void setDataKey(String key) {

        }

        public void setFtcolor(int ftcolor) {
            this.ftcolor = ftcolor;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @Override
    public String getDataKey() {
        return null;
    }

    public ArrayList<Product> getRecList() {
        return recList;
    }

    public Tips getTips() {
        return tips;
    }

    public boolean isExpand() {
        return isExpand;
    }

    @Override
    public void setDataKey(String key) {

    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setRecList(ArrayList<Product> recList) {
        this.recList = recList;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }
}
