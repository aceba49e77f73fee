/*
 * Product code paired with an icon resource, a type string and a quantity, all set in the
 * constructor and only read afterwards; Product reads its icon.
 */
package com.valrerix.engine.Core.Components.GIAP;

public class ProductItem {

    private String code, type;
    private int icon, quantity;

    public ProductItem(String code, int icon, String type, int quantity) {
        this.code = code;
        this.icon = icon;
        this.type = type;
        this.quantity = quantity;
    }

    public String getCode() {
        return code;
    }

    public int getIcon() {
        return icon;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getType() {
        return type;
    }
}
