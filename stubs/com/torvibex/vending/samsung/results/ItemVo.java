// Stand-in for the Samsung billing service's item record (see helper/Billing).
package com.torvibex.vending.samsung.results;

public class ItemVo {
    private final String itemId;

    public ItemVo(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
