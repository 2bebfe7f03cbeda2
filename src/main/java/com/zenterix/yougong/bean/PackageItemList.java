/*
 * A package's item list that converts its entries into ship page items or order products. It skips
 * null entries and returns null instead of an empty list.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class PackageItemList extends ArrayList<PackageItemInfo> implements BaseBean {
    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
    /**
     * Each non-null item converts through PackageItemInfo.toShipPageItem; if nothing converts, the
     * result is null, the same as for an empty list.
     */
    public ArrayList<ShipPageItem> toShipPageItemList(){
        ArrayList<ShipPageItem> list = null;
        if(size()>0){
            list = new ArrayList<>();
            for (PackageItemInfo item:this) {
                if(item!=null){
                    ShipPageItem shipPageItem = item.toShipPageItem();
                    if(shipPageItem!=null)
                        list.add(shipPageItem);
                }
            }
        }
        if(list!=null&&list.size()==0){
            list = null;
        }
        return list;
    }
    /**
     * Converts each item and marks the product at index 0 as the first package member. The index
     * also counts null entries, so a null first entry leaves no product flagged. Example: [a, b]
     * flags only a's product.
     */
    public ArrayList<OrderProduct> toOrderProductList(){
        ArrayList<OrderProduct> list = null;
        if(size()>0){
            list = new ArrayList<>();
            int i=0;
            for (PackageItemInfo item:this) {
                if(item!=null){
                    OrderProduct orderProduct = item.toOrderProduct();
                    if(orderProduct!=null)
                        list.add(orderProduct);
                    if(i==0){
                        orderProduct.setFirstPackageFlag(true);
                    }
                }
                i++;
            }
        }
        if(list!=null&&list.size()==0){
            list = null;
        }
        return list;
    }
}
