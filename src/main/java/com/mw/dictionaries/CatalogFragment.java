package com.mw.dictionaries;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadListener;

import java.util.ArrayList;

/**
 * The catalog list: one CatalogAdapter row per product that CatalogRepository lets through.
 * Redraws on every download change, purchase, restore and trial change while started.
 */
public class CatalogFragment extends Fragment implements ProductListener, ProductUpdateListener,
                                                         PurchaseResultCallback, TrialListener {

    /**
     * The host, asked to open a launchable base of a row.
     */
    public interface Listener {
        void onLaunchRequested(CatalogItem item, DictionaryState state);
    }

    Listener listener;
    CatalogAdapter adapter;
    ListView listView;
    PopupMenu popupMenu;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new CatalogAdapter(this, getActivity(), CatalogRepository.getInstance().getProducts(), getResources());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RowClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        DictionaryDownloader.getInstance().addListener(this);
        BillingManager.getInstance().addListener(this);
        AccountLoginManager.getInstance().addListener(this);
        TrialManager.getInstance().addListener(this);
        refreshList();
    }

    @Override
    public void onStop() {
        super.onStop();
        DictionaryDownloader.getInstance().removeListener(this);
        BillingManager.getInstance().removeListener(this);
        AccountLoginManager.getInstance().removeListener(this);
        TrialManager.getInstance().removeListener(this);
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * Reloads the products and redraws the rows.
     */
    final void refreshList() {
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(CatalogRepository.getInstance().getProducts());
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onStatesChanged() {
        refreshList();
    }

    /**
     * A bought product's row shows download or launch in place of buy.
     */
    @Override
    public final void onProductUpdated(CatalogItem item) {
        refreshList();
    }

    @Override
    public final void onPurchasesResolved(ArrayList<CatalogItem> purchases, ArrayList<CatalogItem> refunds) {
        refreshList();
    }

    @Override
    public final void onTrialChanged() {
        refreshList();
    }

    @Override
    public final void onDownloadChanged(DownloadInfo info, DownloadListener.Type type) {
        refreshList();
        // A base downloaded for a pending launch (a demo confirmed from a row) opens now.
        CatalogItem item = (CatalogItem) info.request.meta.get("product");
        if (type == DownloadListener.Type.STATE && info.status == DownloadInfo.Status.SUCCESSFULL
                && DictionaryDownloader.getInstance().getState(item, (DictionaryType) info.request.meta.get("type")) == DictionaryState.DOWNLOADED
                && ProductLauncher.resetIfPending(item)) {
            listener.onLaunchRequested(item, DictionaryState.DOWNLOADED);
        }
    }

    /**
     * A tap on a row opens the product page.
     */
    static final class RowClickListener implements AdapterView.OnItemClickListener {
        final CatalogFragment fragment;

        RowClickListener(CatalogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ProductLauncher.openProductActivity(fragment.getActivity(), fragment.adapter.getItem(position));
        }
    }
}
