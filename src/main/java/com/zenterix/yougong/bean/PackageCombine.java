/*
 * Groups a package's own product with its detail products and a map from strings to products. The
 * detail list is split by each product's sales info. getMajorProduct returns the first entry
 * marked major, and getDetailList returns all the entries not marked major as a fresh list.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PackageCombine implements BaseBean {

    private Product product;
    private ArrayList<Product> detailList;
    private HashMap<String,Product> packageDict;

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Builds a new list on each call, so changes to the result do not reach detailList. A null
     * detailList yields an empty list, not null. Every entry needs non-null sales info, since it
     * is dereferenced.
     */
    public ArrayList<Product> getDetailList() {
        ArrayList<Product> list = new ArrayList<>();
        if(detailList!=null){
            for (Product p:detailList) {
                if(!p.getSalesInfo().isMajor()){
                    list.add(p);
                }
            }
        }
        return list;
    }

    public void setDetailList(ArrayList<Product> detailList) {
        this.detailList = detailList;
    }

    public HashMap<String, Product> getPackageDict() {
        return packageDict;
    }

    public void setPackageDict(HashMap<String, Product> packageDict) {
        this.packageDict = packageDict;
    }

    /**
     * Returns the first major entry in list order, or null when detailList is null or has no major
     * entry.
     */
    public Product getMajorProduct(){

        Product p;
        if(detailList!=null){
            for(Iterator<Product> iter = detailList.iterator(); iter.hasNext();) {
                p = iter.next();
                if(p.getSalesInfo().isMajor()){
                    return p;
                }
            }
        }
        return null;
    }
}
