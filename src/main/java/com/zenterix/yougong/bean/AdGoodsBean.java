/*
 * Holds one ad-goods record as plain fields with getters and setters, plus a nested SkuInfo2 list
 * whose items can produce a cover image from their first image entry. Nearly every value is kept
 * as a string, including the begin, end, created and updated fields and the status and target
 * flags; only jump_type is an int. The class does no parsing or checking of its own, so the format
 * of these strings is whatever the code that fills them supplies.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.List;

/**
 * Implements BaseBean but keeps no data key: getDataKey returns null and setDataKey discards its
 * argument.
 */
public class AdGoodsBean implements BaseBean {
    private String id;
    private String title;
    private String advertising_id;
    private String other_id;
    private String portrait_id;
    private String begin_at;
    private String end_at;
    private String status;
    private String venderId;
    private String updated_at;
    private String created_at;
    private String activity_id;
    private String activity_type;
    private String is_target;
    private String img_info;
    /**
     * Defaults to 0 when never set, while the string fields default to null.
     */
    private int jump_type;

    /**
     * Stays null until setSku_list is called; getSku_list hands back this same reference, so
     * callers must handle null, and changes made to the returned list are seen here too.
     */
    private List<SkuInfo2> sku_list;

    @Override
    public String getDataKey() {
        // Always null, whatever was passed to setDataKey.
        return null;
    }

    /**
     * Empty body, so the key is not kept and a later getDataKey still returns null.
     */
    @Override
    public void setDataKey(String dataKey) {

    }

    public String getActivity_id() {
        return activity_id;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public String getAdvertising_id() {
        return advertising_id;
    }

    public String getBegin_at() {
        return begin_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public String getId() {
        return id;
    }

    public String getImg_info() {
        return img_info;
    }

    public String getIs_target() {
        return is_target;
    }

    public int getJump_type() {
        return jump_type;
    }

    public String getOther_id() {
        return other_id;
    }

    public String getPortrait_id() {
        return portrait_id;
    }

    public List<SkuInfo2> getSku_list() {
        return sku_list;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getVenderId() {
        return venderId;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setBegin_at(String begin_at) {
        this.begin_at = begin_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_info(String img_info) {
        this.img_info = img_info;
    }

    public void setIs_target(String is_target) {
        this.is_target = is_target;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public void setOther_id(String other_id) {
        this.other_id = other_id;
    }

    public void setPortrait_id(String portrait_id) {
        this.portrait_id = portrait_id;
    }

    public void setSku_list(List<SkuInfo2> sku_list) {
        this.sku_list = sku_list;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setVenderId(String venderId) {
        this.venderId = venderId;
    }

    /**
     * One SKU entry of the ad; skuId can be set but has no getter here, and imageList is read only
     * through getCoverImage.
     */
    public static class SkuInfo2 {
        private String skuId;
        private String skuName;
        private String skuCode;
        private ImageList imageList;

        public String getCoverImage() {
            // The null check and the size check run before get(0), so an absent or empty list
            // yields null instead of an index error. Example: a list holding two images returns
            // the first one's default image and ignores the second.
            return imageList != null && imageList.size() > 0 ? imageList.get(0).getDefaultImage() : null;
        }

        public void setImageList(ImageList imageList) {
            this.imageList = imageList;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }


        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getSkuCode() {
            return skuCode;
        }

        public void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }
    }
}
