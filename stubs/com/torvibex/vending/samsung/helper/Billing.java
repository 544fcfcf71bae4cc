// Stand-in for the Samsung in-app billing service. It answers unpaid: no purchases, nothing on
// offer (so a purchase comes back failed), and buy comes back cancelled, through the activity's
// onActivityResult as the store's screen answers. Only a test's own call to setPurchased makes
// items bought.
package com.torvibex.vending.samsung.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torvibex.vending.BillingHelper;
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

    /** Request code of the store's buy screen. */
    static final int REQUEST_BUY = 0x5A5A;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private IBuyComplete buyListener;

    private String buyItemId;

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

    /**
     * The buy screen's answer: OK is the bought item, anything else a cancelled payment.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_BUY || buyListener == null) return;
        final IBuyComplete l = buyListener;
        buyListener = null;
        l.buyComplete(resultCode == Activity.RESULT_OK
                ? new BuyResult(null, new ItemVo(buyItemId), new ItemVo(buyItemId))
                : new BuyResult(Error.PAYMENT_CANCELLED, null, null));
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

    public void buy(final Activity activity, String itemId, IBuyComplete l) {
        buyListener = l;
        buyItemId = itemId;
        final int resultCode = purchased.contains(itemId) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                BillingHelper.deliverResult(activity, REQUEST_BUY, resultCode, null);
            }
        });
    }
}
