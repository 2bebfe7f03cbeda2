/*
 * Holds one promotion page: its header fields (id, name, description, begin and end times, image
 * and a target string) and the product list for it. copyHead lets a page take over another page's
 * header while keeping its own product list. All other members are plain accessors, and the
 * BaseBean data key is not kept.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;
import com.xue.http.hook.BaseBean;

public class PromotionDetailPage implements BaseBean {
    protected ProductList mProductList;
    String id;
    String name;
    String description;
    long beginAt;
    long endAt;
    String is_target;

    Image image;

    public PromotionDetailPage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Copies id, name, description, beginAt, endAt and the image reference from page. A null page
     * leaves this page unchanged. is_target and mProductList are never copied, so each keeps its
     * current value.
     */
    public void copyHead(PromotionDetailPage page) {
        if (page != null) {
            id = page.id;
            name = page.name;
            description = page.description;
            beginAt = page.beginAt;
            endAt = page.endAt;
            image = page.image;
        }
    }

    public long getBeginAt() {
        return beginAt;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    /**
     * Returns null when no image is set, otherwise that image's default image.
     */
    public String getDefaultImage() {
        return image == null ? null : image.getDefaultImage();
    }

    public String getDescription() {
        return description;
    }

    public long getEndAt() {
        return endAt;
    }

    public String getId() {

        return id;
    }

    public Image getImage() {
        return image;
    }

    public String getIs_target() {
        return is_target;
    }

    public String getName() {
        return name;
    }

    public ProductList getProductList() {
        return mProductList;
    }

    public void setBeginAt(long beginAt) {
        this.beginAt = beginAt;
    }

    @Override
    public void setDataKey(String key) {

    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setIs_target(String is_target) {
        this.is_target = is_target;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductList(ProductList productList) {
        this.mProductList = productList;
    }
}
