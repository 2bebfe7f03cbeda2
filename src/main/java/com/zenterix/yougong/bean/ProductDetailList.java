/*
 * A list of ProductDetail entries that also carries a separate list of specification options, each
 * a name with a selected flag. Because it extends ArrayList, it holds the details directly, while
 * specifyItems stays null until setSpecifyItems is called. The BaseBean data key is not kept.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;
import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class ProductDetailList extends ArrayList<ProductDetail> implements BaseBean {

    private ArrayList<SpecifyItem> specifyItems;

    public ProductDetailList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getDataKey() {
        return null;
    }

    public ArrayList<SpecifyItem> getSpecifyItems() {
        return specifyItems;
    }

    @Override
    public void setDataKey(String key) {

    }

    public void setSpecifyItems(ArrayList<SpecifyItem> specifyItems) {
        this.specifyItems = specifyItems;
    }

    /**
     * One specification option; selected defaults to false and name to null until set.
     */
    public static class SpecifyItem {
        private String name;
        private boolean selected;

        public SpecifyItem() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
