package com.mw.dictionaries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The shop's message and confirmation dialogs.
 */
final class DialogUtils {

    /**
     * Asks with OK and Cancel; OK runs onConfirm.
     */
    static void showConfirmDialog(Activity a, String message, Runnable onConfirm) {
        new AlertDialog.Builder(a).setMessage(message)
                .setPositiveButton(android.R.string.ok, new NeutralClickListener(onConfirm))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * A message with an OK button that calls l; returns the shown dialog.
     */
    static AlertDialog showMessage(Activity a, String message, DialogInterface.OnClickListener l) {
        return new AlertDialog.Builder(a).setMessage(message).setPositiveButton(android.R.string.ok, l).show();
    }

    /**
     * A message about the given product, titled with its name.
     */
    static void showMessage(Activity a, String message, DialogInterface.OnClickListener l, CatalogItem product) {
        new AlertDialog.Builder(a).setTitle(product.getName()).setMessage(message).setPositiveButton(android.R.string.ok, l).show();
    }

    /**
     * An information dialog with OK and a neutral button that runs neutralAction.
     */
    static void showInfoDialog(Activity a, int iconId, int titleId, String message, String neutralText, Runnable neutralAction) {
        new AlertDialog.Builder(a).setIcon(iconId).setTitle(titleId).setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(neutralText, new NeutralClickListener(neutralAction)).show();
    }

    static void showErrorDialog(Activity a, String message) {
        new AlertDialog.Builder(a).setIcon(android.R.drawable.ic_dialog_alert).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
