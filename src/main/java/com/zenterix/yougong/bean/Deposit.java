/*
 * Carries one deposit record as strings (id, creation time, total quantity, money, status name)
 * plus an ImageList, all set and read through plain accessors. Money and quantity stay as text, so
 * any arithmetic needs parsing by the caller. The data-key methods keep nothing and getDataKey
 * returns null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class Deposit implements BaseBean {
    private String depositId;
    private String createAt;
    private String totalQty;
    private String money;
    private String statusName;
    private ImageList images;

    public String getCreateAt() {
        return createAt;
    }

    public String getDepositId() {
        return depositId;
    }

    /**
     * Returns the same images field as getImages; both names read one value, and setImages is the
     * only setter for it.
     */
    public ImageList getImageList() {
        return images;
    }

    public String getMoney() {
        return money;
    }

    public String getStatusName() {
        return statusName;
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

    public void setImages(ImageList images) {
        this.images = images;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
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

    public ImageList getImages() {
        return images;
    }
}
