/*
 * Holds gift promotions as an ArrayList of Give entries and turns those with a positive
 * realGiveQty into zero-priced OrderProduct lines or ShipPageItem rows. Each Give also feeds
 * GiveTextView through four text getters: tag name, SKU name, formatted price and a free text4
 * value. toOrderProduct is the single conversion point; toShipPageItem wraps it, and the two list
 * methods walk the list, skip null entries and null conversion results, and return null instead of
 * an empty list.
 */
package com.zenterix.yougong.bean;

import android.text.TextUtils;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.ui.view.GiveTextView;
import com.xue.http.hook.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class GiveList extends ArrayList<GiveList.Give> implements BaseBean {

    /**
     * One gift promotion: for every buyQty units bought, giveQty units are given, while
     * realGiveQty is the amount that conversion turns into order lines. It implements
     * Serializable, so every field type it holds must also be serializable for writing it out to
     * succeed.
     */
    public static class Give implements GiveTextView.TextItem,Serializable {
        String skuName;
        String skuId;
        String name;
        float price;
        int inventoryNum;
        int giveQty;
        int buyQty;
        long beginAt;
        long endAt;
        int bgColor;
        String tagName;
        float realGiveQty;
        String saleUnitName;
        ImageList imageList;
        WeighInfoBean weighInfo;
        private float weighQty;
        private int isWeightGoods;
        String text4;


        /**
         * Counts gift units for qty bought using whole multiples of buyQty: with buyQty 3 and
         * giveQty 1, qty 7 gives 7/3 = 2, times 1 = 2. Zero or negative qty returns 0 without
         * dividing; for positive qty buyQty must be nonzero, since integer division by zero throws
         * ArithmeticException.
         */
        public int getGiveQtyCount(int qty) {
            if (qty <= 0) {
                return 0;
            } else {
                return (qty / buyQty) * giveQty;
            }
        }

        public long getBeginAt() {
            return beginAt;
        }

        public int getBgColor() {
            return bgColor;
        }

        public int getBuyQty() {
            return buyQty;
        }

        public long getEndAt() {
            return endAt;
        }

        public int getGiveQty() {
            return giveQty;
        }

        public ImageList getImageList() {
            return imageList;
        }

        public int getInventoryNum() {
            return inventoryNum;
        }

        public String getName() {
            return name;
        }

        public float getPrice() {
            return price;
        }

        public float getRealGiveQty() {
            return realGiveQty;
        }

        /**
         * Falls back to a fixed unit label when saleUnitName is null or empty, so callers never
         * get null here.
         */
        public String getSaleUnitName() {
            if(TextUtils.isEmpty(saleUnitName)){
                return "件";
            }
            return saleUnitName;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public String getTagName() {
            return tagName;
        }

        public void setBeginAt(long beginAt) {
            this.beginAt = beginAt;
        }

        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }

        public void setBuyQty(int buyQty) {
            this.buyQty = buyQty;
        }

        public void setEndAt(long endAt) {
            this.endAt = endAt;
        }

        public void setGiveQty(int giveQty) {
            this.giveQty = giveQty;
        }

        public void setImageList(ImageList imageList) {
            this.imageList = imageList;
        }

        public void setInventoryNum(int inventoryNum) {
            this.inventoryNum = inventoryNum;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setRealGiveQty(float realGiveQty) {
            this.realGiveQty = realGiveQty;
        }

        public void setSaleUnitName(String saleUnitName) {
            this.saleUnitName = saleUnitName;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        @Override
        public String getText1() {
            return getTagName();
        }

        @Override
        public String getText2() {
            return skuName;
        }

        @Override
        public String getText3() {
            return "￥" + MoneyFormatter.format(price);
        }

        @Override
        public String getText4() {
            return text4;
        }

        public void setText4(String text4) {
            this.text4 = text4;
        }

        public WeighInfoBean getWeighInfo() {
            return weighInfo;
        }

        public void setWeighInfo(WeighInfoBean weighInfo) {
            this.weighInfo = weighInfo;
        }

        public float getWeighQty() {
            return weighQty;
        }

        public void setWeighQty(float weighQty) {
            this.weighQty = weighQty;
        }

        public int getIsWeightGoods() {
            return isWeightGoods;
        }

        public void setIsWeightGoods(int isWeightGoods) {
            this.isWeightGoods = isWeightGoods;
        }

        /**
         * Builds a new order line on each call, only when realGiveQty is above zero, and otherwise
         * returns null. The line is flagged as a gift, named with a bracketed prefix before the
         * SKU name, priced at 0, and given its quantity from realGiveQty through
         * MoneyFormatter.formatQty; weigh info, weigh quantity, weight-goods flag and images are
         * passed on.
         */
        public OrderProduct toOrderProduct() {
            OrderProduct orderProduct = null;
            if (realGiveQty > 0) {
                orderProduct = new OrderProduct();
                orderProduct.setGiveFlag(true);
                orderProduct.setSkuId(getSkuId());
                orderProduct.setSkuName("【赠品】" + getSkuName());
                orderProduct.setPrice(0);
                orderProduct.setWeighInfo(getWeighInfo());
                orderProduct.setWeighQty(getWeighQty());
                orderProduct.setIsWeightGoods(getIsWeightGoods());
                orderProduct.setDetailQty(MoneyFormatter.formatQty(realGiveQty));
                orderProduct.setImageList(getImageList());
            }
            return orderProduct;
        }

        /**
         * Returns null when toOrderProduct does; otherwise the first ShipPageItem argument is 12
         * when weighInfo exists and getIsWeighZone is true, and 2 otherwise, including a null
         * weighInfo. Each branch calls toOrderProduct again, so the item holds a fresh
         * OrderProduct rather than the one used for the check.
         */
        public ShipPageItem toShipPageItem() {
            OrderProduct orderProduct = toOrderProduct();
            ShipPageItem item = null;
            if(orderProduct != null){
                if(orderProduct.getWeighInfo()!=null&&orderProduct.getWeighInfo().getIsWeighZone()){
                    item = new ShipPageItem(12,0,toOrderProduct());
                }else {
                    item = new ShipPageItem(2,0,toOrderProduct());
                }
            }
            return item;
        }
    }

    /**
     * For each usable gift, adds a ShipPageItem(4, 0, null) and then the gift's own item, so rows
     * come in pairs: three gifts where one has realGiveQty 0 yield four rows. Returns null when
     * the list is empty or no gift produced an item.
     */
    public ArrayList<ShipPageItem> toShipPageItemList() {
        ArrayList<ShipPageItem> items = null;
        if (this.size() > 0) {
            ArrayList<ShipPageItem> _items = new ArrayList<ShipPageItem>();
            ShipPageItem item;
            for (Give g : this) {
                if (g != null) {
                    item = g.toShipPageItem();
                    if (item != null) {
                        _items.add(new ShipPageItem(4, 0, null));
                        _items.add(item);
                    }
                }
            }
            items = _items.size() == 0 ? null : _items;
        }
        return items;
    }

    /**
     * Collects each gift's order line and stamps every one with giftNo via setGiveFSkuId; returns
     * null rather than an empty list when nothing qualifies.
     */
    public ArrayList<OrderProduct> toOrderProductList(String giftNo) {
        ArrayList<OrderProduct> list = null;
        if (this.size() > 0) {
            ArrayList<OrderProduct> _list = new ArrayList<OrderProduct>();
            OrderProduct orderProduct = null;
            for (Give g : this) {
                if (g != null) {
                    orderProduct = g.toOrderProduct();
                    if (orderProduct != null) {
                        orderProduct.setGiveFSkuId(giftNo);
                        _list.add(orderProduct);
                    }
                }
            }
            list = _list.size() == 0 ? null : _list;
        }
        return list;
    }

    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
