/*
 * Inspects shopping cart rows before checkout: which rows carry an error state, which rows have
 * promotional gifts short of stock, the user-facing text for one row's error, and a combined
 * prompt about invalid items and gift shortages. Only rows whose type is 2 or 5 are treated as
 * products; their data is cast to ShoppingCartProduct, and rows with zero picked quantity are
 * skipped. The index methods return positions in the whole page, so they can be used directly
 * against the same ShoppingCartPage that getErrorMessage reads.
 */
package com.zenterix.yougong.tool;

import com.zenterix.yougong.bean.CartItem;
import com.zenterix.yougong.bean.GiveList;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ShoppingCartPage;
import com.zenterix.yougong.bean.ShoppingCartProduct;

import java.util.ArrayList;

public class CartValidator {

    /**
     * 获取赠品不足提示
     */
    public static String getGiftShortageTips(ArrayList<CartItem> shortagePricedItems, ArrayList<CartItem> shortageInvalidItems, int cartMode) {
        // Short gifts from every qualifying product are gathered into one list; a gift counts as
        // short when the quantity owed for the picked count exceeds the quantity actually
        // available to give.
        ArrayList<GiveList.Give> shortageGifts = new ArrayList<GiveList.Give>();
        //检查满赠赠品
        if (shortagePricedItems.size() > 0) {
            for (CartItem item : shortagePricedItems) {
                if (item.getType() != 2 && item.getType() != 5) {
                    continue;
                }
                Product product = ((ShoppingCartProduct) item.getData()).getProduct();
                int pickCount = product.getCountInShoppingList();
                if (pickCount == 0) {
                    continue;
                }
                if(product.getPromotionInfo() == null){
                    continue;
                }
                GiveList giveList = product.getPromotionInfo().getGiveList();
                if (giveList == null || giveList.size() == 0) {
                    continue;
                }
                ArrayList<GiveList.Give> shortages = new ArrayList<GiveList.Give>();
                for (GiveList.Give give : giveList) {
                    if (give.getGiveQtyCount(pickCount) > give.getRealGiveQty()) {
                        shortages.add(give);
                    }
                }
                if (shortages.size() > 0) {
                    for (int i = 0; i < shortages.size(); i++) {
                        shortageGifts.add(shortages.get(i));
                    }
                }
            }
        }
        // Only the size of shortageInvalidItems is read. The result is null only when there are no
        // invalid items and no gift shortages; otherwise the text carries the invalid-items
        // notice, the gift notice, or both.
        String tips = null;
        if (shortageInvalidItems.size() > 0) {
            //存在失效的商品
            if (shortageGifts.size() == 0) {
                //无赠品不足
                tips = "结算商品存在失效，是否去结算？";
            } else {
                StringBuilder sb = new StringBuilder("结算商品存在失效。\r\n");
                //赠品不足数量
                sb.append("【赠品不足】");
                // At most three gift names are written, joined by "、", and "等" is added when more
                // exist; with gifts A and B the middle reads A、B, and with five gifts the
                // separator is still written after the third name, giving A、B、C、等.
                for (int i = 0; i < shortageGifts.size() && i < 3; i++) {
                    sb.append(shortageGifts.get(i).getName());
                    if (i < shortageGifts.size() - 1) {
                        sb.append("、");
                    }
                }
                if (shortageGifts.size() > 3) {
                    sb.append("等");
                }
                sb.append("库存不足，是否去结算？");
                tips = sb.toString();
            }
        } else {
            //没有失效的商品
            if (shortageGifts.size() == 0) {
                //无赠品不足
                tips = null;
            } else {
                //赠品不足数量
                StringBuilder sb = new StringBuilder();
                sb.append("【赠品不足】");
                for (int i = 0; i < shortageGifts.size() && i < 3; i++) {
                    sb.append(shortageGifts.get(i).getName());
                    if (i < shortageGifts.size() - 1) {
                        sb.append("、");
                    }
                }
                if (shortageGifts.size() > 3) {
                    sb.append("等");
                }
                sb.append("库存不足，是否去结算？");
                tips = sb.toString();
            }
        }
        return tips;
    }

    /**
     * 存在错误状态的商品索引
     */
    public static ArrayList<Integer> getErrorProductIndexes(ShoppingCartPage items, int cartMode) {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        // An empty list comes back when items is null or empty or when the page's price info says
        // validation is skipped; any errorState above zero marks a row.
        if (items != null && !items.getPriceInfo().isValidationSkipped() && items.size() > 0) {
            // The counter starts at -1 and is incremented before any skip, so each recorded value
            // is the row's position in the whole page, not its position among products only.
            int index = -1;
            for (CartItem item : items) {
                index++;
                if (item.getType() != 2 &&
                        item.getType() != 5) {
                    continue;
                }
                Product product = ((ShoppingCartProduct) item.getData()).getProduct();
                if (product.getCountInShoppingList() == 0) {
                    continue;
                }
                if (product.getErrorState() > 0) {
                    indexes.add(index);
                }
            }
        }
        return indexes;
    }

    public static ArrayList<Integer> getGiftShortageIndexes(ShoppingCartPage items, int cartMode) {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        // Unlike getErrorProductIndexes, this does not consult isValidationSkipped.
        if (items != null && items.size() > 0) {
            int index = -1;
            for (CartItem item : items) {
                index++;
                if (item.getType() != 2 &&
                        item.getType() != 5) {
                    continue;
                }
                Product product = ((ShoppingCartProduct) item.getData()).getProduct();
                int pickCount = product.getCountInShoppingList();
                if (pickCount == 0) {
                    continue;
                }
                if(product.getPromotionInfo() == null){
                    continue;
                }
                GiveList giveList = product.getPromotionInfo().getGiveList();
                if (giveList == null || giveList.size() == 0) {
                    continue;
                }
                boolean shortage = false;
                for (GiveList.Give give : giveList) {
                    if (give.getGiveQtyCount(pickCount) > give.getRealGiveQty()) {
                        shortage = true;
                        // Stopping at the first short gift keeps each row index in the list at
                        // most once.
                        break;
                    }
                }
                if (shortage) {
                    indexes.add(index);
                }
            }
        }
        return indexes;
    }

    public static String getErrorMessage(ShoppingCartPage shoppingCartProducts, int position) {
        Product product;
        String errorMessage = null;
        // Non-product rows yield null.
        if (shoppingCartProducts.get(position).getType() == 2
                || shoppingCartProducts.get(position).getType() == 5) {
            product = ((ShoppingCartProduct) shoppingCartProducts.get(position).getData()).getProduct();
            StringBuilder sb = new StringBuilder();
            // A promoKillState other than -1 adds the flash-sale prefix before the sku name.
            sb.append(product.getPromoKillState() == -1 ? "" : "秒杀商品: ");
            sb.append(product.getSkuInfo().getSku_name());
            // States 3 to 6 append a quantity hint and then insert a bracketed tag at position 0,
            // so the tag ends up ahead of the flash-sale prefix; for example, state 4 with 7 units
            // in stock reads 【库存不足】, then the name, then the 7-unit hint. Any other state leaves
            // just the optional prefix and the name.
            switch (product.getErrorState()) {
                case 3:
                    sb.append("最多可购买" + product.getSalesInfo().getOrderLimit() + product.getSalesInfo().getSaleUnitName() + "，请修改数量。");
                    sb.insert(0, "【超出限购】");
                    break;
                case 4:
                    sb.append("库存不足，仅可购买" + product.getSalesInfo().getInventoryNum() + product.getSalesInfo().getSaleUnitName() + "，请修改数量。");
                    sb.insert(0, "【库存不足】");
                    break;
                case 5:
                    sb.append("，" + product.getSalesInfo().getMoq() + product.getSalesInfo().getSaleUnitName() + "起订，请修改数量");
                    sb.insert(0, "【不满起订】");
                    break;
                case 6:
                    sb.append("，请修改数量");
                    sb.insert(0, "【" + product.getSalesInfo().getStepTips() + "】");
                    break;
            }
            errorMessage = sb.toString();
        }

        return errorMessage;
    }
}
