/*
 * Describes a list of license entries together with a total. Each LicenseItem has a name and a
 * LicenseImage that carries only a URL. The nested classes are static and do not implement
 * BaseBean; only the outer class supplies the data-key methods, which return null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.List;

public class LicensesListBean implements BaseBean {

    /**
     * Stored as a String, so callers must parse it to use it as a number; it is set separately
     * from list and need not equal list.size().
     */
    private String total;

    private List<LicenseItem> list;







    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }





    public List<LicenseItem> getList() {
        return list;
    }

    public void setList(List<LicenseItem> list) {
        this.list = list;
    }

    /**
     * The name can be set but has no getter in this class.
     */
    public static class LicenseItem {
        private LicenseImage image;
        private String name;

        public LicenseImage getImage() {
            return image;
        }

        public void setImage(LicenseImage image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public static class LicenseImage {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }


    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
