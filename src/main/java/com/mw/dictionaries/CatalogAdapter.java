/*
 * Binds catalog entries to list rows. Section entries become a language-results header, and every
 * other entry becomes a product row showing icon, name, promo and tag marks, price, and controls
 * that depend on purchase and download state. Each control gets a new listener object holding this
 * adapter and the row's item. Those listeners reach the fragment's activity, launch listener,
 * popup field and refreshList through the adapter's fragment field. On tablets a product row shows
 * a single state text in place of the button set.
 */
package com.mw.dictionaries;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.brand.DictionaryBrand;

import java.util.List;
import java.util.Locale;

final class CatalogAdapter extends ArrayAdapter<CatalogItem> {
    /**
     * Owning fragment; the click listeners built here read its activity, strings, launch listener,
     * popup and list refresh through this field.
     */
    final CatalogFragment fragment;
    final Resources resources;
    private LayoutInflater inflater;
    /**
     * These view fields are reassigned on every getView call, so between calls they point at the
     * views of whichever row was bound last, not at a fixed item.
     */
    private Button buyButton;
    private Button launchDemoButton;
    private Button downloadButton;
    private Button pauseButton;
    private Button launchAppButton;
    private ProgressBar progressBar;
    private TextView statusLeftText;
    private TextView statusRightText;
    private TextView stateText;
    private View buttonsContainer;

    CatalogAdapter(CatalogFragment fragment, Context context, List<CatalogItem> items, Resources resources) {
        super(context, R.layout.mcatalog_item, items);
        this.fragment = fragment;
        this.resources = resources;
        // Uses the fragment's activity, so the fragment must already be attached to an activity
        // when the adapter is built.
        inflater = fragment.getActivity().getLayoutInflater();
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused only if it has an R.id.icon child, which marks it as a product
        // row rather than a section header; otherwise a new product row is inflated. Section
        // headers are always inflated fresh.
        final CatalogItem catalogItem = getItem(position);

        // Language search result item

        if (catalogItem instanceof SectionItem) {
            // The id "lang_not_found" selects the no-match header; any other section id gets a
            // header naming the language searched for.
            if ("lang_not_found".equals(catalogItem.id)) {
                view = inflater.inflate(R.layout.mcatalog_item_lang_not_found, parent, false);
            } else {
                view = inflater.inflate(R.layout.mcatalog_item_lang_found_for, parent, false);
                // Falls back to altLang when lang is null; the value "_all_languages" uses the
                // generic all-languages label instead of a language-name lookup.
                final String langCode = catalogItem.lang != null ? catalogItem.lang : catalogItem.altLang;
                ((TextView) view.findViewById(android.R.id.text1)).setText(fragment.getString(R.string.lang_results, fragment.getString("_all_languages".equals(langCode) ? R.string.lang_all : AppUtils.getLanguageNameResId(resources, langCode))));
            }
        } else {

            // Catalog item

            // Init view

            if (view == null || view.findViewById(R.id.icon) == null)
                view = inflater.inflate(R.layout.mcatalog_item, parent, false);

            // Update icon

            ((ImageView) view.findViewById(R.id.icon)).setImageResource(catalogItem.getIconResId(fragment.adapter.getContext().getResources(), fragment.adapter.getContext().getPackageName()));

            // Update name

            final String name = catalogItem.getName();
            TextView textView = (TextView) view.findViewById(R.id.name);
            // Names containing "&" are parsed as HTML so entities such as &amp; display as
            // characters.
            textView.setText(name.contains("&") ? Html.fromHtml(name) : name);
            // Accessibility reads the item's toString() rather than the displayed name.
            textView.setContentDescription(catalogItem.toString());

            // Update purchase button and status button

            view.findViewById(R.id.menu).setOnClickListener(new MenuClickListener(this, catalogItem, view));

            // Every optional view is hidden first and the branches below show only what applies,
            // because a recycled row would otherwise keep buttons, progress or texts from the item
            // it showed before.
            stateText = (TextView) view.findViewById(R.id.state);
            stateText.setVisibility(View.GONE);

            buyButton = (Button) view.findViewById(R.id.buy);
            buyButton.setVisibility(View.GONE);

            launchAppButton = (Button) view.findViewById(R.id.launch_app);
            launchAppButton.setVisibility(View.GONE);

            launchDemoButton = (Button) view.findViewById(R.id.launch_app_demo);
            launchDemoButton.setVisibility(View.GONE);

            downloadButton = (Button) view.findViewById(R.id.download);
            downloadButton.setVisibility(View.GONE);

            pauseButton = (Button) view.findViewById(R.id.pause);
            pauseButton.setVisibility(View.GONE);

            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.GONE);

            statusLeftText = (TextView) view.findViewById(R.id.status_left);
            statusLeftText.setVisibility(View.GONE);

            statusRightText = (TextView) view.findViewById(R.id.status_right);
            statusRightText.setVisibility(View.GONE);

            buttonsContainer = view.findViewById(R.id.buttonsc);
            buttonsContainer.setVisibility(View.GONE);

            // Update promo mark views

            View promoContainer = view.findViewById(R.id.promoc);
            TextView promoText = (TextView) promoContainer.findViewById(R.id.promo);
            // Promo mark stays hidden unless the item is promotional; its text is the brand's
            // free-until text built from the trial end date.
            promoContainer.setVisibility(View.GONE);

            if (catalogItem.isPromo()) {
                promoText.setText(DictionaryBrand.getInstance().getFreeUntilText(fragment.adapter.getContext().getResources(), TrialManager.getInstance().getEndDate()));
                promoContainer.setVisibility(View.VISIBLE);
            }

            // Update price

            PriceComparison priceComparison = PurchaseType.getPriceComparison(fragment.adapter.getContext(), catalogItem);

            // Update new tag view

            View tagsContainer = view.findViewById(R.id.tags);
            // The tags container is shown only when at least one of the new, bestseller or
            // discount tags is made visible below.
            tagsContainer.setVisibility(View.GONE);

            ImageView tagNewImage = (ImageView) tagsContainer.findViewById(R.id.tag_new);
            tagNewImage.setVisibility(View.GONE);

            if (catalogItem.isNew) {
                tagNewImage.setImageResource(DictionaryBrand.getInstance().getNewTagResId(fragment.adapter.getContext(), fragment.adapter.getContext().getResources()));
                tagNewImage.setVisibility(View.VISIBLE);
                tagsContainer.setVisibility(View.VISIBLE);
            }

            View tagBestsellerFrame = tagsContainer.findViewById(R.id.tag_bestseller);
            tagBestsellerFrame.setVisibility(View.GONE);

            // Bestseller mark needs both the brand's info-tab setting and the item's bestseller
            // flag for the current default locale.
            if (DictionaryBrand.getInstance().showsInfoTabs() && catalogItem.isBestseller(Locale.getDefault())) {
                tagBestsellerFrame.setVisibility(View.VISIBLE);
                tagsContainer.setVisibility(View.VISIBLE);
            }

            TextView discountTagText = (TextView) tagsContainer.findViewById(R.id.tag_discount_text);
            discountTagText.setVisibility(View.GONE);

            ImageView discountTagImage = (ImageView) tagsContainer.findViewById(R.id.tag_discount_image);
            discountTagImage.setVisibility(View.GONE);

            // Discount tag only for unpurchased items with a positive discount; with
            // discountPercent 30 the text form reads "-30%", used when the brand's
            // showsPanelShadow is true, otherwise an image is shown.
            if (!PurchaseType.isPurchased(LaunchApplication.getInstance(), catalogItem) && priceComparison.discountPercent > 0) {
                if (DictionaryBrand.getInstance().showsPanelShadow()) {
                    discountTagText.setText("-" + priceComparison.discountPercent + "%");
                    discountTagText.setVisibility(View.VISIBLE);
                } else {
                    // The drawable is resolved by the name "tag_discount" in the activity's
                    // package and set only when the image view has none yet, so recycled rows skip
                    // the lookup.
                    if (discountTagImage.getDrawable() == null)
                        discountTagImage.setImageResource(fragment.getResources().getIdentifier("tag_discount", "drawable", fragment.getActivity().getPackageName()));
                    discountTagImage.setVisibility(View.VISIBLE);
                }

                tagsContainer.setVisibility(View.VISIBLE);
            }

            // Update button text

            if (LayoutUtils.isTablet()) {
                // Purchased or promo items are tracked as the full dictionary, all others as the
                // demo; MenuClickListener and StopDownloadClickListener apply the same rule.
                DictionaryType dictionaryTypeToCheckState = (PurchaseType.isPurchased(LaunchApplication.getInstance(), catalogItem) || catalogItem.isPromo()) ? DictionaryType.DICT : DictionaryType.DEMO_DICT;

                // State text priority: a running download, then the bought label, then price.
                // Price text is the formatted comparison when there is a discount, the not-bought
                // label when the actual price is the Price.ZERO constant, and otherwise the actual
                // price text.
                if (DictionaryDownloader.getInstance().getState(catalogItem, dictionaryTypeToCheckState) == DictionaryState.DOWNLOADING)
                    stateText.setText(fragment.adapter.getContext().getString(R.string.downloading).toLowerCase(Locale.ENGLISH));
                else if (PurchaseType.isPurchased(LaunchApplication.getInstance(), catalogItem))
                    stateText.setText(R.string.in_app_buyed);
                else
                    stateText.setText(priceComparison.discountPercent > 0 ? AppUtils.formatPrice(priceComparison) : (priceComparison.actual == Price.ZERO) ? fragment.adapter.getContext().getString(R.string.in_app_not_buyed) : priceComparison.actual.text);

                // The name is set in italics when this item's adapter position equals the fragment
                // list's checked position, and plain otherwise.
                stateText.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.name)).setTypeface(null, fragment.listView.getCheckedItemPosition() == fragment.adapter.getPosition(catalogItem) ? Typeface.ITALIC : Typeface.NORMAL);
            } else {
                // The buy button starts the purchase flow through ProductInfoClickListener.
                buyButton.setOnClickListener(new ProductInfoClickListener(this, catalogItem));

                if (!PurchaseType.isPurchased(LaunchApplication.getInstance(), catalogItem)) {
                    // Same price rule as the tablet text, except that a Price.ZERO price shows the
                    // buy label.
                    buyButton.setText(priceComparison.discountPercent > 0 ? AppUtils.formatPrice(priceComparison) : (priceComparison.actual == Price.ZERO) ? fragment.adapter.getContext().getString(R.string.in_app_buy) : priceComparison.actual.text);
                    buyButton.setVisibility(View.VISIBLE);
                }

                // All four listeners are attached on every bind, but only the buttons made visible
                // below can be tapped.
                launchAppButton.setOnClickListener(new LaunchClickListener(this, catalogItem));
                launchDemoButton.setOnClickListener(new DemoLaunchClickListener(this, catalogItem));
                downloadButton.setOnClickListener(new DownloadClickListener(this, catalogItem));
                pauseButton.setOnClickListener(new StopDownloadClickListener(this, catalogItem));
                buttonsContainer.setVisibility(View.VISIBLE);
                // Setting a listener makes the container clickable, so taps between buttons are
                // consumed by it and do not fall through to the row.
                view.findViewById(R.id.buttonsc).setOnClickListener(new EmptyClickListener(this));

                DictionaryType dictionaryTypeToCheckState = (PurchaseType.isPurchased(LaunchApplication.getInstance(), catalogItem) || catalogItem.isPromo()) ? DictionaryType.DICT : DictionaryType.DEMO_DICT;
                DictionaryState state = DictionaryDownloader.getInstance().getState(catalogItem, dictionaryTypeToCheckState);

                // Full dictionary: a missing one offers download, assets or downloaded files offer
                // launch, and a running download shows progress with a pause button.
                if (dictionaryTypeToCheckState == DictionaryType.DICT) {
                    switch (state) {
                        case MISSED:
                            downloadButton.setVisibility(View.VISIBLE);
                            break;
                        case ASSETS:
                        case DOWNLOADED:
                            launchAppButton.setVisibility(View.VISIBLE);
                            break;
                        case DOWNLOADING:
                            // A running download hides the buy button, even for a promo item that
                            // is not purchased.
                            buyButton.setVisibility(View.GONE);
                            DownloadInfo downloadInfo = DictionaryDownloader.getInstance().getDownloadInfo(catalogItem, dictionaryTypeToCheckState);
                            if (DownloadInfo.canShowProgress(downloadInfo)) {
                                statusLeftText.setText(fragment.getString(R.string.download_size_of, AppUtils.formatSize(downloadInfo.currentBytes), AppUtils.formatSize(downloadInfo.request.fileSize)));
                                // Float division keeps fractions. For example, 5,000,000 of
                                // 20,000,000 bytes gives 0.25 × 100 = 25, shown as "25%". Integer
                                // division would stay at 0 until the download completes.
                                int progress = (int) ((downloadInfo.currentBytes / (float) downloadInfo.request.fileSize) * 100);
                                statusRightText.setText(progress + "%");
                                statusRightText.setVisibility(View.VISIBLE);
                                progressBar.setIndeterminate(false);
                                progressBar.setProgress(progress);
                            } else {
                                // When canShowProgress rejects the info, the row shows a generic
                                // downloading label and an indeterminate bar with no percentage.
                                statusLeftText.setText(R.string.downloading);
                                progressBar.setIndeterminate(true);
                            }
                            statusLeftText.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            pauseButton.setVisibility(View.VISIBLE);
                            break;
                        // Any other state throws, so a new DictionaryState constant needs a case
                        // here, in the demo switch and in MenuClickListener.
                        default:
                            throw new IllegalArgumentException();
                    }
                } else if (dictionaryTypeToCheckState == DictionaryType.DEMO_DICT) {
                    switch (state) {
                        // A missing demo still shows the demo launch button;
                        // DemoLaunchClickListener then asks to confirm the download.
                        case MISSED:
                        case ASSETS:
                        case DOWNLOADED:
                            launchDemoButton.setVisibility(View.VISIBLE);
                            break;
                        case DOWNLOADING:
                            buyButton.setVisibility(View.GONE);
                            DownloadInfo downloadInfo = DictionaryDownloader.getInstance().getDownloadInfo(catalogItem, dictionaryTypeToCheckState);
                            if (DownloadInfo.canShowProgress(downloadInfo)) {
                                statusLeftText.setText(fragment.getString(R.string.download_size_of, AppUtils.formatSize(downloadInfo.currentBytes), AppUtils.formatSize(downloadInfo.request.fileSize)));
                                int progress = (int) ((downloadInfo.currentBytes / (float) downloadInfo.request.fileSize) * 100);
                                statusRightText.setText(progress + "%");
                                statusRightText.setVisibility(View.VISIBLE);
                                progressBar.setIndeterminate(false);
                                progressBar.setProgress(progress);
                            } else {
                                statusLeftText.setText(R.string.downloading);
                                progressBar.setIndeterminate(true);
                            }
                            statusLeftText.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            pauseButton.setVisibility(View.VISIBLE);
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                } else {
                    throw new IllegalArgumentException();
                }
            }
        }
        return view;
    }
}
