/*
 * Keeps, for each sku id, a map from activity key to that sku's shopping-list state. The cache is
 * filled from products on collection, home, list and history pages, and from cart responses. The
 * page loaders replace or remove one sku's entry per product. addFromCart and addFromCarResult
 * clear the whole cache first and then rebuild it. Because the map is a static field, the single
 * instance and every caller share the same data. The getters return the live maps, not copies.
 */
package com.zenterix.yougong.statistic;

import com.zenterix.yougong.bean.CartItem;
import com.zenterix.yougong.bean.CollectPageList;
import com.zenterix.yougong.bean.CollectPageProduct;
import com.zenterix.yougong.bean.HomeItem;
import com.zenterix.yougong.bean.HomePage;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductGroup;
import com.zenterix.yougong.bean.ProductItem;
import com.zenterix.yougong.bean.ProductItemList;
import com.zenterix.yougong.bean.ShoppingCartPage;
import com.zenterix.yougong.bean.ShoppingCartProduct;
import com.zenterix.yougong.bean.ShoppingHistoryPageList;
import com.zenterix.yougong.bean.ShoppingHistoryPageProduct;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.UpdataCarResult;

import java.util.HashMap;
import java.util.List;

/**
 * 记录商品的购物单状态。
 */

public class SkuCarCache {
    /**
     * The outer key is the sku id and the inner key is the activity key.
     */
    private static HashMap<String, HashMap<String, SkuCarBean>> skuCars = new HashMap<>();

    private SkuCarCache() {

    }

    public static SkuCarCache getInstance() {
        return Holder.instance;
    }

    public HashMap<String, SkuCarBean> getSkuCars(String skuId) {
        return skuCars.get(skuId);
    }

    /**
     * Returns the live map, so any change a caller makes changes the cache.
     */
    public HashMap<String, HashMap<String, SkuCarBean>> getAllSkuCars() {
        return skuCars;
    }

    /**
     * Any exception stops the walk at that product and is dropped silently; products already
     * updated keep their new entries.
     */
    public void addFromCollectPage(CollectPageList collectPageList) {
        try {
            for (CollectPageProduct pageProduct : collectPageList) {
                updateProduct(pageProduct.getProduct());
            }
        } catch (Exception e) {
        }
    }

    public void addFromHomePage(HomePage homePage) {
        try {

            for (HomeItem homeItem : homePage.getHomeItemList()) {
                for (Product product : homeItem.getProducts()) {
                    updateProduct(product);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A product with a list replaces its whole entry, which drops activity keys missing from the
     * new list. A null list removes the sku. If two beans share an activity key, the later one is
     * kept.
     */
    public void updateProduct(Product product) {
        HashMap<String, SkuCarBean> skuCars = new HashMap<>();
        List<SkuCarBean> carBeans = product.getmSkuCarList();
        if (carBeans != null) {
            for (SkuCarBean bean : carBeans) {
                skuCars.put(bean.getActivity_key(), bean);
            }
            this.skuCars.put(product.getSkuInfo().getSkuId(), skuCars);
        } else {
            this.skuCars.remove(product.getSkuInfo().getSkuId());
        }
    }

    public void addFromProductItems(ProductItemList productItemList) {
        try {
            for (ProductItem item : productItemList) {
                // Type 1 items hold one Product, and type 2 items hold a ProductGroup that is
                // walked product by product; other types are skipped.
                if (item.getType() == 1) {
                    updateProduct((Product) item.getData());
                } else if (item.getType() == 2) {
                    ProductGroup productGroup = (ProductGroup) item.getData();
                    for (Product product : productGroup) {
                        updateProduct(product);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only items of type 2 or 5 are products. Each one gets a bean built from its cart state,
     * keyed by its activity id. The bean is merged through putSkuCars, so several activities of
     * one sku share a single entry.
     */
    public void addFromCart(ShoppingCartPage shoppingCartPage) {
        clear();
        if (shoppingCartPage != null) {
            for (CartItem item : shoppingCartPage) {
                if (item.getType() == 2 || item.getType() == 5) {
                    ShoppingCartProduct cartProduct = (ShoppingCartProduct) item.getData();
                    HashMap<String, SkuCarBean> skuCarss = new HashMap<>();
                    SkuCarBean bean = new SkuCarBean();
                    bean.setSelected(String.valueOf(cartProduct.getShoppingCarBuy().getSelected()));
                    Product product = cartProduct.getProduct();
                    bean.setIs_target(product.getIsTarget());
                    bean.setPromo_type(product.getPromo_type());
                    bean.setQty(String.valueOf(cartProduct.getShoppingCarBuy().getQty()));
                    bean.setActivity_key(product.getActivityId());
                    bean.setSku_id(product.getSkuInfo().getSkuId());
                    skuCarss.put(product.getActivityId(), bean);
                    putSkuCars(product.getSkuInfo().getSkuId(), skuCarss);
                }
            }
        }
    }

    /**
     * Like the other page loaders, an exception ends the walk quietly and leaves earlier updates
     * in place.
     */
    public void addFromHistory(ShoppingHistoryPageList shoppingHistoryPageList) {
        try {
            for (ShoppingHistoryPageProduct historyPageProduct : shoppingHistoryPageList) {
                updateProduct(historyPageProduct.getProduct());
            }
        } catch (Exception e) {
        }

    }

    /**
     * Each bean in the result becomes one entry under its own sku id and activity key, merged into
     * the cleared cache.
     */
    public void addFromCarResult(UpdataCarResult updataCarResult) {
        clear();
        if (updataCarResult != null) {
            for (SkuCarBean bean : updataCarResult) {
                HashMap<String,SkuCarBean> product=new HashMap<>();
                product.put(bean.getActivity_key(),bean);
                putSkuCars(bean.getSku_id(),product);
            }
        }
    }

    /**
     * Drops one activity, and removes the whole sku entry once its map is empty.
     */
    public void removeSku(String skuId, String activeKey) {
        HashMap<String, SkuCarBean> sku = skuCars.get(skuId);
        sku.remove(activeKey);
        if (sku.size() <= 0) {
            skuCars.remove(skuId);
        }
    }

    /**
     * Merges key by key into an existing non-empty entry. Otherwise the given map itself is
     * stored, so later merges for that sku also change the caller's map. For example, sku A
     * holding key x and then merged with key y ends up with both x and y.
     */
    public void putSkuCars(String skuId, HashMap<String, SkuCarBean> skuCars) {
        HashMap<String, SkuCarBean> sku = this.skuCars.get(skuId);
        if (sku != null && sku.size() > 0) {
            for (SkuCarBean bean : skuCars.values()) {
                sku.put(bean.getActivity_key(), bean);
            }
        } else {
            this.skuCars.put(skuId, skuCars);
        }
    }

    public void clear() {
        skuCars.clear();
    }

    /**
     * The holder class loads on the first getInstance call, which creates the one instance lazily.
     */
    private static class Holder {
        private static SkuCarCache instance = new SkuCarCache();
    }
}
