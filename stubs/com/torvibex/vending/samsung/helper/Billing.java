// Stand-in for the Samsung in-app billing service. It answers unpaid: no purchases, nothing on
// offer (so a purchase comes back failed), and buy comes back cancelled. Only a test's own call
// to setPurchased makes items bought.
package com.torvibex.vending.samsung.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torvibex.vending.samsung.results.BuyResult;
import com.torvibex.vending.samsung.results.ItemVo;
import com.torvibex.vending.samsung.results.PurchasedAndAvaliableIAP;
import com.torvibex.vending.samsung.results.PurchasedIAP;
import com.torvibex.vending.samsung.results.listeners.IBuyComplete;
import com.torvibex.vending.samsung.results.listeners.IPurchasedAndAvaliableIAP;
import com.torvibex.vending.samsung.results.listeners.IPurchasedIAP;

import java.util.ArrayList;

public class Billing {

    public enum Error {
        UNDEFINED,
        PRODUCT_DOES_NOT_EXIST,
        AUTHENTICATION_CANCELED,
        PAYMENT_CANCELLED,
        ALREADY_PURCHASED
    }

    private static ArrayList<String> purchased = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public Billing(Activity activity, int mode) {
    }

    /**
     * For tests only: the item ids the service reports as bought (and lets buy) from now on.
     */
    public static void setPurchased(ArrayList<String> itemIds) {
        purchased = itemIds == null ? new ArrayList<String>() : itemIds;
    }

    private static ArrayList<ItemVo> items() {
        final ArrayList<ItemVo> list = new ArrayList<>();
        for (String id : purchased) {
            list.add(new ItemVo(id));
        }
        return list;
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPurchasedAndAvailableIAP(String key, final IPurchasedAndAvaliableIAP l) {
        final PurchasedAndAvaliableIAP result = new PurchasedAndAvaliableIAP(null, items());
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.purchasedAndAvaliableIAP(result);
            }
        });
    }

    public void getPurchasedIAP(String key, final IPurchasedIAP l) {
        final PurchasedIAP result = new PurchasedIAP(null, items());
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.purchasedIAP(result);
            }
        });
    }

    public void buy(Activity activity, String itemId, final IBuyComplete l) {
        final BuyResult result = purchased.contains(itemId)
                ? new BuyResult(null, new ItemVo(itemId), new ItemVo(itemId))
                : new BuyResult(Error.PAYMENT_CANCELLED, null, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.buyComplete(result);
            }
        });
    }
}
