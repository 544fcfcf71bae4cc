/*
 * Shows one catalog product and keeps its buttons, download progress and tags in step with
 * purchase, trial, promo and download state. bindProduct must run once the view exists: it finds
 * the widgets, attaches click listeners and fills the static content, and refreshViews relies on
 * the fields it sets. onStart registers the fragment with several managers and onDestroy removes
 * it; most of their callbacks end in refreshViews. A confirmed demo download marks the product as
 * pending, and onDownloadChanged opens it when that download succeeds.
 */
package com.mw.dictionaries;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadListener;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.brand.DictionaryBrand;

import java.util.ArrayList;
import java.util.Locale;

public class ProductFragment extends Fragment implements ProductUpdateListener, ProductChangeListener,
                                                         TrialListener, PurchaseResultCallback,
                                                         PurchaseListener, ProductListener {

    //~ Member variables -------------------------------------------------------

    AlertDialog dialog;
    /**
     * Product set by bindProduct. onDownloadChanged compares it by reference with the product of
     * each download.
     */
    CatalogItem product;

    private Button buyButton;
    private Button launchButton;
    private Button launchDemoButton;
    private Button downloadButton;
    private Button pauseButton;
    private ProgressBar progressBar;
    private TextView leftStatusView;
    private TextView rightStatusView;

    //~ Methods ----------------------------------------------------------------

    @Override
    public final void onStatesChanged() {

        // Each of these listener callbacks redraws the whole page; refreshViews returns early when
        // the view is gone.
        refreshViews();
    }

    @Override
    public final void onProductUpdated(CatalogItem item) {

        refreshViews();
    }

    @Override
    public final void onPurchasesResolved(ArrayList purchases, ArrayList refunds) {

        // Redraws only when this product is among the resolved purchases or refunds, matched with
        // equals.
        if (purchases.contains(product) ||
            refunds.contains(product)) {

            refreshViews();
        }
    }

    @Override
    public final void onPurchaseChanged() {

        refreshViews();
    }

    final void bindProduct(CatalogItem catalogItem) {
        product = catalogItem;
        // Records the shown product id under "lvp" in the ProductState preferences; commit writes
        // it synchronously before the views are set up.
        PreferencesProvider.getPreferences(getActivity(), PreferencesProvider.ProductState).edit().putString("lvp", catalogItem.id).commit();
        buyButton = (Button) getView().findViewById(R.id.buy);
        // Each listener keeps the item it was created with, so binding another product replaces
        // all five listeners.
        buyButton.setOnClickListener(new BuyClickListener(this, catalogItem));
        launchButton = (Button) getView().findViewById(R.id.launch_app);
        launchButton.setOnClickListener(new LaunchClickListener(this, catalogItem));
        launchDemoButton = (Button) getView().findViewById(R.id.launch_app_demo);
        launchDemoButton.setOnClickListener(new LaunchDemoClickListener(this, catalogItem));
        downloadButton = (Button) getView().findViewById(R.id.download);
        downloadButton.setOnClickListener(new DownloadClickListener(this, catalogItem));
        pauseButton = (Button) getView().findViewById(R.id.pause);
        pauseButton.setOnClickListener(new PauseClickListener(this, catalogItem));
        progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
        leftStatusView = (TextView) getView().findViewById(R.id.status_left);
        rightStatusView = (TextView) getView().findViewById(R.id.status_right);
        // Resets the scroll position so that a newly bound product starts at the top.
        getView().findViewById(R.id.scroll).scrollTo(0, 0);

        final TextView name = (TextView) getView().findViewById(R.id.name);
        // we do some dirty hack here to replace $ in the text with new tag graphics
        if (catalogItem.isNew && DictionaryBrand.getInstance().hasSwipeNavigation()) {
            // Joining the Spanned to a String keeps only its text, so the title loses its HTML
            // styling here, and the trailing " $ " provides a character for the image. Example:
            // title "Atlas" gives "Atlas $ ", length 8, and the span covers index 6 to 7, which is
            // the '$'.
            String text = Html.fromHtml(catalogItem.getTitle()) + " $ ";
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

            ImageSpan img = new ImageSpan(getActivity(), DictionaryBrand.getInstance().getNewTagResId(getActivity(), getResources()), ImageSpan.ALIGN_BASELINE);
            ssb.setSpan(img, ssb.length() - 2, ssb.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.setText(ssb);
        } else {
            // Without swipe navigation, refreshViews draws the new tag as a separate image
            // instead.
            name.setText(Html.fromHtml(catalogItem.getTitle()));
        }
        ((ImageView) getView().findViewById(R.id.icon)).setImageResource(catalogItem.getIconResId(getResources(), getActivity().getPackageName()));
        ((TextView) getView().findViewById(R.id.description)).setText(Html.fromHtml(catalogItem.getDescription()));
        // Draws the state-dependent part now that every widget field is set.
        refreshViews();
    }

    @Override
    public final void onTrialChanged() {

        refreshViews();
    }

    @Override
    public final void onLicenseChanged() {

        refreshViews();
    }

    public final void refreshViews() {
        // A fragment without a view (on the back stack) has nothing to draw.
        if (getView() == null) {
            return;
        }
        // Stores whether the trial was active at this draw; onResume compares against this value
        // to skip needless redraws.
        getView().setTag(Boolean.valueOf(TrialManager.getInstance().isActive()));
        // Everything starts hidden, and each state below makes only its own buttons and status
        // views visible.
        buyButton.setVisibility(View.GONE);
        launchButton.setVisibility(View.GONE);
        launchDemoButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        leftStatusView.setVisibility(View.GONE);
        rightStatusView.setVisibility(View.GONE);
        CatalogItem catalogItem = product;
        // DICT when purchased or in the promo trial, otherwise DEMO_DICT. The else
        // branches that throw below are therefore never reached.
        DictionaryType dictionaryType =
            (PurchaseType.isPurchased(LaunchApplication.getInstance(), catalogItem) || product.isPromo()) ?
                DictionaryType.DICT : DictionaryType.DEMO_DICT;
        // MISSED shows the download button for the full base, but the demo button for a demo,
        // whose listener asks before downloading. ASSETS and DOWNLOADED show the matching launch
        // button. DOWNLOADING shows progress and the pause button.
        switch (DictionaryDownloader.getInstance().getState(product, dictionaryType)) {
            case MISSED:
                if (dictionaryType == DictionaryType.DICT) {
                    downloadButton.setVisibility(View.VISIBLE);
                } else if (dictionaryType == DictionaryType.DEMO_DICT) {
                    launchDemoButton.setVisibility(View.VISIBLE);
                } else {
                    throw new IllegalArgumentException();
            }
                break;

            case DOWNLOADING:
                final DownloadInfo info = DictionaryDownloader.getInstance().getDownloadInfo(product, dictionaryType);
                // When progress can be shown, the left status reads the current size out of the
                // total and the right status shows a percent. Otherwise the bar is indeterminate
                // and the label just says downloading.
                if (DownloadInfo.canShowProgress(info)) {
                    leftStatusView.setText(
                        getString(R.string.download_size_of,
                                  AppUtils.formatSize(info.currentBytes),
                                  AppUtils.formatSize(info.request.fileSize)));
                    // Float division keeps the fraction: 3,000,000 of 12,000,000 bytes gives 0.25
                    // * 100 = 25, where integer division would stay at 0 until the download ended.
                    int percent = (int) ((float)info.currentBytes / info.request.fileSize * 100);
                    rightStatusView.setText(percent + "%");
                    rightStatusView.setVisibility(View.VISIBLE);
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(percent);
                } else {
                    leftStatusView.setText(R.string.downloading);
                    progressBar.setIndeterminate(true);
                }
                leftStatusView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                break;

            case ASSETS:
            case DOWNLOADED:
                if (dictionaryType == DictionaryType.DICT) {
                    launchButton.setVisibility(View.VISIBLE);
                } else if (dictionaryType == DictionaryType.DEMO_DICT) {
                    launchDemoButton.setVisibility(View.VISIBLE);
                } else {
                    throw new IllegalArgumentException();
                }
                break;

            default:
                // Any other downloader state raises IllegalArgumentException.
                throw new IllegalArgumentException();
        }
        TextView promo = (TextView) getView().findViewById(R.id.promo);
        if (product.isPromo()) {
            // The promo text names the trial end date taken from TrialManager.
            promo.setText(DictionaryBrand.getInstance().getFreeUntilSpecText(getResources(), TrialManager.getInstance().getEndDate()));
            promo.setVisibility(View.VISIBLE);
        } else {
            promo.setVisibility(View.GONE);
        }
        // Discount Tags
        final View tags = getView().findViewById(R.id.tags);
        // The tags container and each tag start hidden; the container becomes visible again as
        // soon as any tag is shown.
        tags.setVisibility(View.GONE);
        final TextView tagDiscountTextView = (TextView) tags.findViewById(R.id.tag_discount_text);
        tagDiscountTextView.setVisibility(View.GONE);
        final ImageView tagDiscountImageView = (ImageView) tags.findViewById(R.id.tag_discount_image);
        tagDiscountImageView.setVisibility(View.GONE);
        // Only unpurchased products get a buy button and a price, so a purchased product also
        // shows no discount tag.
        if (!PurchaseType.isPurchased(LaunchApplication.getInstance(), catalogItem)) {
            PriceComparison priceComparison =
                PurchaseType.getPriceComparison(getActivity(), product);
            if (priceComparison.discountPercent > 0) {
                // With a discount, the buy button shows the price comparison formatted by
                // AppUtils.formatPrice.
                buyButton.setText(AppUtils.formatPrice(priceComparison));
                // put ' - percent' tag on the dictionary
                if (DictionaryBrand.getInstance().showsPanelShadow()) {
                    tagDiscountTextView.setText("-" + priceComparison.discountPercent + "%");
                    tagDiscountTextView.setVisibility(View.VISIBLE);
                } else {
                    if (tagDiscountImageView.getDrawable() == null) {
                        tagDiscountImageView.setImageResource(
                                getResources().getIdentifier("tag_discount", "drawable", getActivity().getPackageName()));
                    }
                    tagDiscountImageView.setVisibility(View.VISIBLE);
                }
                tags.setVisibility(View.VISIBLE);
            } else {
                // Price.ZERO is compared by reference. When the actual price is that constant the
                // button shows the generic buy label; otherwise it shows the price text.
                buyButton.setText(priceComparison.actual == Price.ZERO
                                      ? getString(R.string.in_app_buy)
                                      : priceComparison.actual.text);
            }
            buyButton.setVisibility(View.VISIBLE);
        }

        ImageView tagNew = (ImageView) tags.findViewById(R.id.tag_new);
        tagNew.setVisibility(View.GONE);
        // The separate new tag appears only when bindProduct has not already put it inline in the
        // title.
        if (catalogItem.isNew && !DictionaryBrand.getInstance().hasSwipeNavigation()) {
            tagNew.setImageResource(DictionaryBrand.getInstance().getNewTagResId(getActivity(), getResources()));
            tagNew.setVisibility(View.VISIBLE);
            tags.setVisibility(View.VISIBLE);
        }

        final View tagBestseller = tags.findViewById(R.id.tag_bestseller);
        tagBestseller.setVisibility(View.GONE);
        // Bestseller status is checked for the device's default locale, and only for brands that
        // show info tabs.
        if (DictionaryBrand.getInstance().showsInfoTabs() &&
                product.isBestseller(Locale.getDefault())) {
            tagBestseller.setVisibility(View.VISIBLE);
            tags.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.mproduct_view, null);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Undoes the registrations made in onStart and cancels any purchase that BillingManager
        // has in progress.
        DictionaryDownloader.getInstance().removeListener(this);
        AccountLoginManager.getInstance().removeListener(this);
        BillingManager.getInstance().removeListener(this);
        BillingManager.getInstance().cancelPurchase();
        TrialManager.getInstance().removeListener(this);
        LanguageManager.getInstance().removeListener(this);
        DictionaryDownloader.getInstance().removeListener(this);
    }

    @Override
    public void onDownloadChanged(DownloadInfo info, DownloadListener.Type type) {
        // The download request carries its product and its dictionary type in meta, under
        // "product" and "type".
        CatalogItem catalogItem = (CatalogItem) info.request.meta.get("product");
        // The comparison is by reference, so downloads of other products do not redraw this page.
        if (catalogItem == product) {
            refreshViews();
        }
        // Only STATE events go on to status handling; other event types stop after the redraw.
        if (type == DownloadListener.Type.STATE) {
            String errorMessage = null;
            switch (info.status) {
                case CONNECTING:
                // Connecting and downloading redraw and return before the notification and the
                // pending product are touched.
                case DOWNLOADING:
                    refreshViews();
                    return;
                case PAUSED:
                // Pause and cancel show nothing and also skip the cleanup below.
                case CANCELED:
                    return;
                case NETWORK_UNAVAILABLE:
                case HTTP_DATA_ERROR:
                    errorMessage = getString(R.string.cant_download_base_check_network);
                    break;
                case HTTP_CODE_500_INTERNAL_ERROR:
                case HTTP_CODE_503_UNAVAILABLE:
                case HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT:
                case HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER:
                case HTTP_CODE_all_UNHANDLED_OTHER:
                case HTTP_CANNOT_RESUME:
                case TOO_MANY_REDIRECTS:
                    errorMessage = getString(R.string.cant_download_base_try_later);
                    break;
                case FILE_ERROR:
                    errorMessage = getString(R.string.cant_download_base_fs_error);
                    break;
                case STORAGE_NOT_FOUND:
                    errorMessage = getString(R.string.cant_download_base_ext_storage_not_accessible);
                    break;
                case STORAGE_INSUFFICIENT_SPACE:
                    errorMessage =
                        getString(R.string.cant_download_base_ext_storage_unsufficient_space);
                    break;
                case UNKNOWN_ERROR:
                    errorMessage = getString(R.string.cant_download_base);
                    break;
                case SUCCESSFULL:
                    // Success is acted on only for full or demo bases, and the item may be a
                    // different product from the one shown.
                    if (info.request.meta.get("type") ==
                        DictionaryType.DEMO_DICT ||
                        info.request.meta.get("type") ==
                        DictionaryType.DICT) {

                        // Определяем правильный тип словаря
                        DictionaryType dictionaryType = (PurchaseType.isPurchased(LaunchApplication.getInstance(), catalogItem) ||
                                catalogItem.isPromo())
                                ? DictionaryType.DICT : DictionaryType.DEMO_DICT;

                        final DictionaryState state = DictionaryDownloader.getInstance().getState(
                                catalogItem,
                                dictionaryType);
                        // The dictionary opens only if the base is now DOWNLOADED and
                        // resetIfPending reports that the item was pending, as
                        // DemoDownloadRunnable sets it.
                        if (state == DictionaryState.DOWNLOADED &&
                            ProductLauncher.resetIfPending(catalogItem)) {
                            ProductLauncher.openDictionary(getActivity(), catalogItem, state);
                        }
                    }
                    break;

                default:
                    // A status not listed in the cases above raises IllegalArgumentException.
                    throw new IllegalArgumentException();
            }
            // While the page is resumed, the download's notification is removed and the pending
            // product is cleared, after any auto-open above.
            if (isResumed()) {
                DictionaryDownloader.getInstance().removeNotification(info.request);
                ProductLauncher.clearPending();
            }
            // The error dialog opens only when info.consume() returns true. A dialog this fragment
            // already shows is dismissed first, so at most one is open.
            if (errorMessage != null && info.consume()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = DialogUtils.showMessage(getActivity(), errorMessage, new ErrorDialogClickListener(this, info));
                dialog.setOnDismissListener(new ErrorDialogDismissListener(this));
            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // Leaving the page clears the pending product that resetIfPending checks when a download
        // succeeds.
        ProductLauncher.clearPending();
    }

    @Override
    public void onResume() {

        super.onResume();
        if (
            Boolean.valueOf(TrialManager.getInstance().isActive()) != getView().getTag()) {
            refreshViews();
        }
    }

    @Override
    public void onStart() {

        super.onStart();
        // Registration here pairs with removal in onDestroy rather than onStop, so callbacks keep
        // arriving while the fragment is stopped; refreshViews guards against a missing view.
        DictionaryDownloader.getInstance().addListener(this);
        AccountLoginManager.getInstance().addListener(this);
        BillingManager.getInstance().addListener(this);
        TrialManager.getInstance().addListener(this);
        LanguageManager.getInstance().addListener(this);
        DictionaryDownloader.getInstance().addListener(this);
    }

    /**
     * Buy button: starts the purchase of the product.
     */
    static final class BuyClickListener implements View.OnClickListener {
        final ProductFragment fragment;
        final CatalogItem item;

        BuyClickListener(ProductFragment fragment, CatalogItem item) {
            this.fragment = fragment;
            this.item = item;
        }

        @Override
        public final void onClick(View view) {
            // Clears any pending auto-open before the purchase flow starts.
            ProductLauncher.clearPending();
            PurchaseLauncher.launchPurchase(fragment.getActivity(), item);
        }
    }

    /**
     * Launch button: opens the full base if it is still launchable, else redraws.
     */
    static final class LaunchClickListener implements View.OnClickListener {
        final ProductFragment fragment;
        final CatalogItem item;

        LaunchClickListener(ProductFragment fragment, CatalogItem item) {
            this.fragment = fragment;
            this.item = item;
        }

        @Override
        public final void onClick(View view) {
            // State is read again at tap time because the button can be stale. If the full base is
            // no longer launchable, the page is redrawn instead.
            DictionaryState state = DictionaryDownloader.getInstance().getState(item, DictionaryType.DICT);
            if (state == DictionaryState.ASSETS || state == DictionaryState.DOWNLOADED) {
                ProductLauncher.openDictionary(fragment.getActivity(), item, state);
            } else {
                fragment.refreshViews();
            }
        }
    }

    /**
     * Demo button: opens the demo base, or asks to download it first when it is missing.
     */
    static final class LaunchDemoClickListener implements View.OnClickListener {
        final ProductFragment fragment;
        final CatalogItem item;

        LaunchDemoClickListener(ProductFragment fragment, CatalogItem item) {
            this.fragment = fragment;
            this.item = item;
        }

        @Override
        public final void onClick(View view) {
            DictionaryState state = DictionaryDownloader.getInstance().getState(item, DictionaryType.DEMO_DICT);
            if (state == DictionaryState.ASSETS || state == DictionaryState.DOWNLOADED) {
                ProductLauncher.openDictionary(fragment.getActivity(), item, state);
            } else if (state == DictionaryState.MISSED) {
                DialogUtils.showConfirmDialog(fragment.getActivity(), fragment.getString(R.string.need_download_base_before_continue), new DemoDownloadRunnable(fragment, item));
            } else {
                fragment.refreshViews();
            }
        }
    }

    /**
     * Confirmed demo download: starts it when the checks pass and marks the product pending, so
     * it opens when the download succeeds.
     */
    static final class DemoDownloadRunnable implements Runnable {
        final ProductFragment fragment;
        final CatalogItem item;

        DemoDownloadRunnable(ProductFragment fragment, CatalogItem item) {
            this.fragment = fragment;
            this.item = item;
        }

        @Override
        public final void run() {
            // All three checks must pass: network, free space for the remaining bytes, and ready
            // external storage. If any check fails, nothing starts and no product is marked
            // pending.
            if (AppUtils.isNetworkAvailable(fragment.getActivity())
                    && AppUtils.hasEnoughSpace(fragment.getActivity(), DictionaryDownloader.getRemainingBytes(item, DictionaryType.DEMO_DICT))
                    && AppUtils.isExternalStorageReady(fragment.getActivity())) {
                DictionaryDownloader.getInstance().startDownload(item, DictionaryType.DEMO_DICT);
                // The product is marked after startDownload, so the SUCCESSFULL branch of
                // onDownloadChanged can open the demo.
                ProductLauncher.setPendingProduct(item);
            }
        }
    }

    /**
     * Download button: starts the full base download of a missing base, else redraws.
     */
    static final class DownloadClickListener implements View.OnClickListener {
        final ProductFragment fragment;
        final CatalogItem item;

        DownloadClickListener(ProductFragment fragment, CatalogItem item) {
            this.fragment = fragment;
            this.item = item;
        }

        @Override
        public final void onClick(View view) {
            DictionaryState state = DictionaryDownloader.getInstance().getState(item, DictionaryType.DICT);
            if (state == DictionaryState.MISSED) {
                // Same three checks as the demo download, but the product is not marked pending.
                if (AppUtils.isNetworkAvailable(fragment.getActivity())
                        && AppUtils.hasEnoughSpace(fragment.getActivity(), DictionaryDownloader.getRemainingBytes(item, DictionaryType.DICT))
                        && AppUtils.isExternalStorageReady(fragment.getActivity()))
                    DictionaryDownloader.getInstance().startDownload(item, DictionaryType.DICT);
            } else {
                fragment.refreshViews();
            }
        }
    }

    /**
     * Pause button: pauses the download the page shows (same type rule as refreshViews).
     */
    static final class PauseClickListener implements View.OnClickListener {
        final ProductFragment fragment;
        final CatalogItem item;

        PauseClickListener(ProductFragment fragment, CatalogItem item) {
            this.fragment = fragment;
            this.item = item;
        }

        @Override
        public final void onClick(View view) {
            DictionaryType dictionaryType = (PurchaseType.isPurchased(LaunchApplication.getInstance(), item) || item.isPromo()) ? DictionaryType.DICT : DictionaryType.DEMO_DICT;
            // Pauses only a download that is still running; in any other state the page is just
            // redrawn.
            if (DictionaryDownloader.getInstance().getState(item, dictionaryType) == DictionaryState.DOWNLOADING)
                DictionaryDownloader.getInstance().pauseDownload(item, dictionaryType);
            else
                fragment.refreshViews();
        }
    }

}
