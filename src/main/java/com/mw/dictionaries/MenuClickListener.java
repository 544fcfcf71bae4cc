/*
 * Opens a row's overflow popup. It builds an ordered map from string resource ids to labels: buy
 * when unpurchased, exactly one action for the current download state, and product info on phones.
 * MenuItemListener later matches the selected id against those same resource ids. The popup is
 * stored in the fragment's popupMenu until it is dismissed.
 */
package com.mw.dictionaries;

import android.view.View;

import com.torvibex.dictionary.LaunchApplication;

import java.util.LinkedHashMap;

final class MenuClickListener implements View.OnClickListener {
    final CatalogAdapter adapter;
    final CatalogItem item;
    final View anchorView;

    MenuClickListener(CatalogAdapter adapter, CatalogItem item, View anchorView) {
        this.adapter = adapter;
        this.item = item;
        this.anchorView = anchorView;
    }

    @Override
    public final void onClick(View view) {
        // Clears any pending product from ProductLauncher before offering new actions.
        ProductLauncher.clearPending();

        // LinkedHashMap keeps insertion order, which becomes the menu order.
        LinkedHashMap<Integer, String> menuItems = new LinkedHashMap<>(5);
        if (!PurchaseType.isPurchased(LaunchApplication.getInstance(), item))
            menuItems.put(R.string.in_app_buy, adapter.fragment.adapter.getContext().getString(R.string.in_app_buy));

        // Same rule as the row: purchased or promo items use the full dictionary, others the demo.
        DictionaryType dictionaryTypeToCheckState = (PurchaseType.isPurchased(LaunchApplication.getInstance(), item) || item.isPromo()) ? DictionaryType.DICT : DictionaryType.DEMO_DICT;
        DictionaryState state = DictionaryDownloader.getInstance().getState(item, dictionaryTypeToCheckState);

        if (dictionaryTypeToCheckState == DictionaryType.DICT) {
            // States match the row buttons: missing offers download, a running download offers
            // stop, and ready files offer launch.
            switch (state) {
                case MISSED:
                    menuItems.put(R.string.download, adapter.fragment.adapter.getContext().getString(R.string.download));
                    break;
                case DOWNLOADING:
                    menuItems.put(R.string.stop_downloading, adapter.fragment.adapter.getContext().getString(R.string.stop_downloading));
                    break;
                case ASSETS:
                case DOWNLOADED:
                    menuItems.put(R.string.launch_app, adapter.fragment.adapter.getContext().getString(R.string.launch_app));
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        } else if (dictionaryTypeToCheckState == DictionaryType.DEMO_DICT) {
            switch (state) {
                // A missing demo still offers demo launch; MenuItemListener then asks to confirm
                // the download.
                case MISSED:
                case ASSETS:
                case DOWNLOADED:
                    menuItems.put(R.string.launch_app_demo, adapter.fragment.adapter.getContext().getString(R.string.launch_app_demo));
                    break;
                case DOWNLOADING:
                    menuItems.put(R.string.stop_downloading, adapter.fragment.adapter.getContext().getString(R.string.stop_downloading));
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        } else {
            throw new IllegalArgumentException();
        }

        // Product info is offered only on phones.
        if (!LayoutUtils.isTablet())
            menuItems.put(R.string.show_product_info, adapter.fragment.adapter.getContext().getString(R.string.show_product_info));

        // The popup is anchored to the row's menu button and kept on the fragment;
        // MenuItemListener.onDismissed clears it.
        adapter.fragment.popupMenu = PopupMenus.showPopupMenu(adapter.fragment.getActivity(), anchorView.findViewById(R.id.menu), menuItems, new MenuItemListener(this));
    }
}
