/*
 * Wraps one collected Product with a select flag that CollectPageList clears and reads when
 * gathering sku ids. The flag starts false and lives here, not on Product. Data key is always
 * null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class CollectPageProduct implements BaseBean {

    private Product product;
    private boolean select;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
