/*
 * Groups Product entries, held directly because the class extends ArrayList, under one item with
 * an id, name, price range string, images, tags and an expanded flag. getDefaultImage and
 * getItemTags derive their values from the stored images and tags, and both return null rather
 * than an empty value.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;
import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class ProductGroup extends ArrayList<Product> implements BaseBean {
    private ImageList images;
    private boolean isExpand;
    private String itemId;
    private String itemName;
    private String priceRange;
    private ArrayList<ProductTag> tags;

    public ProductGroup() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getDataKey() {
        return null;
    }

    /**
     * Returns null when images is null or empty, otherwise the first image's default image; later
     * images are never consulted.
     */
    public String getDefaultImage() {
        return images != null && images.size() > 0 ? images.get(0).getDefaultImage() : null;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Copies each tag whose type is not 10 into a new list, leaving the stored list untouched;
     * e.g. tags of types 1, 10 and 3 give a list of the type 1 and type 3 tags, and a list holding
     * only type 10 tags gives null.
     */
    public ArrayList<ProductTag> getItemTags() {
        if (tags != null && tags.size() > 0) {
            ArrayList<ProductTag> tmp = new ArrayList<>();
            for (ProductTag tag : tags) {
                if (tag.getType() != 10) {
                    tmp.add(tag);
                }
            }
            if (tmp.size() == 0) {
                return null;
            } else {
                return tmp;
            }
        } else {
            return null;
        }
    }

    public String getPriceRange() {
        return priceRange;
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

    public void setImages(ImageList images) {
        this.images = images;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public void setTags(ArrayList<ProductTag> tags) {
        this.tags = tags;
    }
}
