/*
 * Describes one deposit with summary strings (tips, id, creation time, total quantity, status,
 * money) and a list of Detail lines, each holding a SKU name, quantity, price and images.
 * Detail.getDefaultImage gives a caller one picture per line by taking the first entry of its
 * ImageList. Both classes implement BaseBean with data-key methods that keep nothing and return
 * null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class DepositDetail implements BaseBean {
    private String tips;
    private String depositId;
    private String createAt;
    private String totalQty;
    private String statusName;
    private String money;

    /**
     * One line of the deposit; its fields are package-private, so code in this package can read or
     * write them without the accessors.
     */
    public static class Detail implements BaseBean {
        String skuName;
        String qty;
        ImageList images;
        String price;

        public Detail() {
        }

        /**
         * Returns the default image of the first Image in the list, or null when the list is null
         * or empty; for a list of three images only index 0 is consulted, and the rest never
         * affect the result.
         */
        public String getDefaultImage() {
            if (images != null) {
                if (images.size() > 0) {
                    Image imageBean = images.get(0);
                    return imageBean.getDefaultImage();
                }
            }
            return null;
        }

        public ImageList getImages() {
            return images;
        }

        public String getPrice() {
            return price;
        }

        public String getQty() {
            return qty;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setImages(ImageList images) {
            this.images = images;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        @Override
        public void setDataKey(String s) {

        }

        @Override
        public String getDataKey() {
            return null;
        }
    }

    /**
     * Null until setDetails is called; getDetails hands back this same list, so changes a caller
     * makes to it show up here.
     */
    private ArrayList<Detail> details;

    public String getCreateAt() {
        return createAt;
    }

    public String getDepositId() {
        return depositId;
    }

    public ArrayList<Detail> getDetails() {
        return details;
    }

    public String getMoney() {
        return money;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTips() {
        return tips;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setDepositId(String depositId) {
        this.depositId = depositId;
    }

    public void setDetails(ArrayList<Detail> details) {
        this.details = details;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
