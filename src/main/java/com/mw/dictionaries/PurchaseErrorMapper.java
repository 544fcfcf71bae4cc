package com.mw.dictionaries;

import com.torvibex.vending.BillingHelper;
import com.torvibex.vending.samsung.helper.Billing;
import com.torvibex.vending.samsung.results.ItemVo;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Turns Samsung billing results into the app's messages and the Google-shaped purchase records.
 */
final class PurchaseErrorMapper {

    private PurchaseErrorMapper() {
    }

    static int toMessageResId(Billing.Error error) {
        switch (error) {
            case PRODUCT_DOES_NOT_EXIST:
                return R.string.in_app_buy_item_unavailable;
            case ALREADY_PURCHASED:
                return R.string.iap_error_already_purchased;
            default:
                return R.string.in_app_buy_error;
        }
    }

    /**
     * Bought Samsung items as purchase records in state "0" (purchased), keyed by item id.
     */
    static ArrayList<BillingHelper.PurchaseInfo> toPurchaseInfos(ArrayList<ItemVo> purchased) {
        final ArrayList<BillingHelper.PurchaseInfo> infos = new ArrayList<>(purchased.size());
        for (ItemVo item : purchased) {
            final BillingHelper.PurchaseInfo info = new BillingHelper.PurchaseInfo();
            info.productId = item.getItemId();
            info.purchaseState = "0";
            infos.add(info);
        }
        return infos;
    }

    static HashSet<String> toProductKey(ArrayList<ItemVo> available) {
        final HashSet<String> keys = new HashSet<>(available.size());
        for (ItemVo item : available) {
            keys.add(item.getItemId());
        }
        return keys;
    }

    /**
     * @return the item id on offer for the product, or null when it is not on offer
     */
    static String resolveKey(HashSet<String> keys, String productId) {
        return keys.contains(productId) ? productId : null;
    }
}
