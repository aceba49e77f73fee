package com.valrerix.engine.Core.Components.GIAP;

import com.valrerix.engine.R;

/**
 * The Play products the store offers: the product code, its tile icon, its kind ("COINS" packs or
 * the "PREMIUM" Plus subscription) and the coins or months it grants.
 */
public class ProductDic {

    public static final ProductItem[] products = new ProductItem[]{
            new ProductItem("coins_100", R.drawable.money, "COINS", 100),
            new ProductItem("coins_500", R.drawable.money, "COINS", 500),
            new ProductItem("coins_1200", R.drawable.money, "COINS", 1200),
            new ProductItem("plus_monthly", R.drawable.money, "PREMIUM", 1),
            new ProductItem("plus_yearly", R.drawable.money, "PREMIUM", 12)
    };

    /**
     * Null when no product has that code.
     */
    public static ProductItem findFromCode(String code) {
        for (ProductItem item : products) {
            if (item.getCode().equals(code)) return item;
        }
        return null;
    }
}
