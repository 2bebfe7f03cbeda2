/*
 * Holds one product's detail data as a plain bean filled through its setters: the product itself,
 * a list of key/value parameter entries, related-item info, a package item list and whether the
 * user has collected it. Accessors hand back the stored references as they are, so callers share
 * the same lists. getPromoKillState reads through the nested product. The BaseBean data key is not
 * kept: getDataKey returns null and setDataKey ignores its argument.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;
import com.xue.http.model.KvpBean;
import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class ProductDetail implements BaseBean {

    /**
     * Key/value pairs shown as the parameter table; null until setKvpBeans is called.
     */
    ArrayList<KvpBean> kvpBeans;/*参数表格*/
    RelatedInfo relatedInfo;/*关联信息*/
    boolean isCollected; /*是否已经收藏*/
    Product product;
    PackageItemList packageItemList;

    public ProductDetail() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ArrayList<KvpBean> getKvpBeans() {
        return kvpBeans;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    public PackageItemList getPackageItemList() {
        return packageItemList;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Delegates to the nested product's state and returns -1 when no product is set, so a detail
     * built without setProduct yields -1 instead of throwing.
     */
    public int getPromoKillState() {
        return getProduct() != null ? getProduct().getPromoKillState() : -1;
    }

    public RelatedInfo getRelatedInfo() {
        return relatedInfo;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    @Override
    public void setDataKey(String key) {

    }

    public void setKvpBeans(ArrayList<KvpBean> kvpBeans) {
        this.kvpBeans = kvpBeans;
    }

    public void setPackageItemList(PackageItemList packageItemList) {
        this.packageItemList = packageItemList;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setRelatedInfo(RelatedInfo relatedInfo) {
        this.relatedInfo = relatedInfo;
    }

    /**
     * Header data for a related-products section: how many related items there are, plus a title
     * and subtitle; the fields keep their defaults, 0 and null, until set.
     */
    public static class RelatedInfo {
        int count;                      /* 相关商品列表个数 */
        String title;                   /* 标题 */
        String subtitle;                /* 子标题 */

        public RelatedInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getCount() {
            return count;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
