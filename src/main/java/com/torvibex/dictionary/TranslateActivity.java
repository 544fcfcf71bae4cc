/*
 * Shows one dictionary entry at a time in a WebView that lives inside a two-view ViewSwitcher, and
 * lets the user step or swipe to neighbouring entries. It also drives the toolbar buttons
 * (favourite, sound, morphology, collapse, arrows, search) and the demo, trial and purchase
 * prompts. showPage asks the controller for an entry according to the launching intent or a swipe
 * direction. The result arrives in onArticleLoaded, which caches the article HTML by list or
 * search index, and refreshViews then sets every button from the current item and that cached
 * HTML. Session.currentItem, the translator's state and the articles map are shared by these
 * steps, so the article must be cached before the sound and morphology buttons can read it.
 */
package com.torvibex.dictionary;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mw.dictionaries.BillingManager;
import com.mw.dictionaries.CatalogItem;
import com.mw.dictionaries.FeatureGate;
import com.mw.dictionaries.Price;
import com.mw.dictionaries.PriceComparison;
import com.mw.dictionaries.PurchaseType;
import com.mw.dictionaries.R;
import com.mw.dictionaries.TrialManager;
import com.evrivo.brand.DictionaryBrand;
import com.evrivo.core.AppSettings;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryController;
import com.evrivo.core.RegistrationMode;
import com.evrivo.core.Session;
import com.evrivo.core.ThemeStyle;
import com.evrivo.core.WordItem;
import com.evrivo.core.favorites.FavoritesHelper;
import com.evrivo.morpho.MorphoItem;
import com.evrivo.translation.TranslateImpl;
import com.evrivo.translation.TranslationHandler;
import com.evrivo.widget.NavigationPanel;
import com.evrivo.widget.SwitcherLayout;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hosts the article screen and makes the switcher's pages through makeView; button clicks other
 * than morphology all arrive in onClick.
 */
public class TranslateActivity extends TranslateProgressActivity implements View.OnClickListener, ViewSwitcher.ViewFactory
{
    /**
     * Result code sent back to the caller by setRestoreResult, with the query and the displayed
     * item as extras.
     */
    static final int RESULT_CODE_RESTORE = 3;
    /**
     * Request code whose result onActivityResult handles by restoring the current item and opening
     * a returned URL.
     */
    private static final int REQUEST_CODE_BROWSER = 201;

    DictionaryController controller;
    TranslateImpl translator;

    /**
     * Kept only until onCreate has used it to restore the last item, then set to null so
     * hasSavedState is false from then on.
     */
    private Bundle savedState;
    private FavoritesHelper favoritesHelper;

    private ImageButton favoriteButton;
    private ImageButton morphoButton;
    private ImageButton arrowLeftButton;
    private ImageButton arrowRightButton;
    private ImageButton soundButton;
    private ImageButton collapseButton;

    /**
     * The six buttons that share onClick and are enabled and disabled together by
     * setButtonsDisabled.
     */
    private ImageButton[] actionButtons;
    ViewSwitcher switcher;
    /**
     * MORPHO mode hides the favourite, sound and arrow buttons, and onCreate finishes it when the
     * engine is not ready.
     */
    ViewMode mode = ViewMode.ARTICLE;
    private FillingListener fillingListener;
    GestureDetector gestureDetector;
    Handler handler = new Handler();
    PagerHelper pageHelper;
    boolean searchEnabled;
    private boolean openedFromDict;
    /**
     * Active dictionary selection recorded when an article loads, so onResume can select it again;
     * -1 means nothing recorded yet.
     */
    private int savedDictIndex = -1;
    /**
     * Target of the first morphology link found in the current article whose dictionary is in the
     * linked list, or -1.
     */
    int linkWordId = -1;
    /**
     * True only when the current item has no sound of its own and its cached article holds exactly
     * one sound link, which onClick then plays.
     */
    private boolean soundAvailable = false;
    int linkDictId = -1;
    /**
     * True when the active dictionary's word list is a regular search, which makes getItemIndex
     * use search indices rather than list indices.
     */
    private boolean regularSearch;
    NavigationPanel navigationPanel;
    /**
     * Article HTML keyed by item index; onArticleLoaded trims it to the previously shown page and
     * the newly loaded one.
     */
    private HashMap articles = new HashMap();
    /**
     * Index of the resolved current item taken in showPage before a page change, so the previous
     * page's article survives the trim in onArticleLoaded.
     */
    private int currentIndex = -1;

    /**
     * Reads the view mode and makes sure the engine is ready. It then builds the translator and
     * pager helper and shows the first page, either the saved item or the one the intent asks for.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and initViews.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        mode = getIntent().hasExtra("mode")
                ? (ViewMode) getIntent().getSerializableExtra("mode")
                : ViewMode.ARTICLE;

        controller = ((LaunchApplication) getApplication()).getController(this);

        // A morphology page cannot be built without a ready engine, so the activity closes instead
        // of starting the engine.
        if (!controller.isReady() && mode == ViewMode.MORPHO)
        {
            finish();
            return;
        }

        savedState = savedInstanceState;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        gestureDetector = new GestureDetector(this, new GestureListener(this));
        fillingListener = new FillingListener(this);
        favoritesHelper = new FavoritesHelper(this);
        favoritesHelper.open();
        initViews();
        showRegistrationPrompt();
        showPromoBanner();

        if (!controller.isReady())
        {
            // The first flag is true only when saved state holds an item and its stored
            // dictRegMode equals regSuper's ordinal; a missing key counts as regDemo. If the
            // engine fails to start, the activity closes.
            if (!controller.initEngine(hasSavedState() &&
                                   savedState.getInt("dictRegMode",
                                                     RegistrationMode.regDemo.ordinal()) == RegistrationMode.regSuper.ordinal(),
                                   false))
            {
                finish();
                return;
            }
        }

        // The last argument is true only for ARTICLE mode.
        translator = new TranslateImpl(this, controller, mode == ViewMode.ARTICLE);
        controller.setProgressActivity(this);
        // Setting the factory makes the switcher build its child pages through makeView, each with
        // the gesture detector and filling listener.
        switcher.setFactory(this);
        translator.setListener(new TranslatorListener(this));

        // API 16 and later get PagerHelperApi16; older devices use the legacy pager helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            pageHelper = new PagerHelperApi16(this);
        }
        else
        {
            pageHelper = new PagerHelperLegacy(this);
        }

        regularSearch = controller.getActiveDictionary().getWordListType() == JNIEngine.eWordListType.REGULAR_SEARCH;
        // Swiping and the search panel follow the dictionary's own search switch.
        searchEnabled = controller.getActiveDictionary().isSearchEnabled();

        // A restored instance rewrites its intent as type 101 with the saved item, so showPage
        // redisplays that item instead of repeating the original word lookup.
        if (hasSavedState())
        {
            final Intent intent = new Intent();
            intent.putExtra("type", 101);
            intent.putExtra("item", savedState.getSerializable("itemState"));
            setIntent(intent);
            showPage(PageDirection.CURRENT);
            savedState = null;
        }
        else
        {
            showPage(PageDirection.CURRENT);
        }
    }

    /**
     * True only while savedState is kept and holds the item stored by onSaveInstanceState.
     */
    private boolean hasSavedState()
    {
        return savedState != null && savedState.containsKey("itemState");
    }

    /**
     * Brings every control in line with the current item once an entry is shown. It hides the
     * progress spinner, re-enables the buttons, sets each button's state and visibility, and
     * updates the navigation panel, the web settings and the demo banner.
     */
    final void refreshViews()
    {
        setProgressBarIndeterminateVisibility(false);
        setButtonsDisabled(false);
        updateFavoriteButton();
        updateSoundButton();
        updateArrowButtons();

        // Morphology is offered only when the feature is on, an item is shown, and the item's
        // dictionary is not locked.
        if (FeatureGate.isMorphoEnabled(LaunchApplication.getCatalogItem()) &&
            !translator.getCurrentItem().empty &&
            !controller.isDictionaryLocked(controller.resolveWord(translator.getCurrentItem()).getDictId()))
        {
            morphoButton.setVisibility(DictionaryBrand.getInstance().isMorphoAvailable(translator.getCurrentItem(), controller) ? View.VISIBLE : View.GONE);

            // When linked dictionaries exist, the visibility set just above is replaced: the
            // button shows only if the cached article links into one of them.
            if (hasLinks())
            {
                // The article must already be cached by onArticleLoaded; with none cached, hasLink
                // stays false and the button is hidden.
                String article = (String) articles.get(getItemIndex(Session.currentItem()));
                boolean hasLink = false;

                if (article != null)
                {
                    // links to morphology articles of other dictionaries: group 1 is the dictionary, group 2 the word
                    final Pattern pattern = Pattern.compile("<a\\sshdd-onclick=\\\"window\\.location=\\'link:\\/(\\d+)\\?id=(\\d+)\\S+\\'\\\"><\\/a>");
                    final Matcher matcher = pattern.matcher(article);
                    final List list = controller.getLibrary().getLinkedDictIds();

                    while (matcher.find())
                    {
                        // For an anchor whose target starts link:/12?id=345 followed by more
                        // characters, group 1 gives 12 and group 2 gives 345; only the first match
                        // whose dictionary is in the linked list is taken.
                        final int dictId = Integer.parseInt(matcher.group(1));

                        if (list.contains(dictId))
                        {
                            linkDictId = dictId;
                            linkWordId = Integer.parseInt(matcher.group(2));
                            hasLink = true;
                            break;
                        }
                    }
                }

                morphoButton.setVisibility(hasLink && !isMorphoMode() ? View.VISIBLE : View.GONE);
            }
        }
        else
        {
            morphoButton.setVisibility(View.GONE);
        }

        // A collapsible item shows the button, and its state comes from the translator's own state
        // first. Failing that, the session default applies unless the item's collapse state is
        // fixed, in which case it stays expanded.
        if (translator.getCurrentItem().isCollapsible())
        {
            collapseButton.setVisibility(View.VISIBLE);
            boolean collapsed = false;

            if (translator.getState().collapsed != null)
            {
                collapsed = translator.getState().collapsed;
            }
            else if (!translator.getCurrentItem().isCollapseFixed())
            {
                collapsed = Session.isCollapsedByDefault();
            }

            updateCollapseButton(collapsed);
        }
        else
        {
            collapseButton.setVisibility(View.GONE);
        }

        final WordItem currentItem = Session.currentItem();
        final int position = getItemIndex(currentItem);
        // The panel gets the dictionary of the current item and that item's position in the list
        // or search.
        navigationPanel.update(controller.getDictionaryAt(currentItem.getDictId()), position, this);

        // Web settings are applied on each refresh, because the translator's WebView changes
        // whenever the switcher flips pages.
        AppSettings.applyWebSettings(translator.getWebView());
        showDemoBanner();
    }

    /**
     * The favourite button is enabled only for a non-empty item that is not already a favourite,
     * and its image switches to the black variant when disabled.
     */
    private void updateFavoriteButton()
    {
        final WordItem currentItem = controller.normalizeWordItem(translator.getCurrentItem());
        final boolean enabled = !currentItem.empty && !favoritesHelper.isFavorite(currentItem);
        favoriteButton.setImageResource(enabled ? R.drawable.btn_add_to_favorite : R.drawable.button_add_favourite_black);
        favoriteButton.setEnabled(enabled);
        favoriteButton.setVisibility(isMorphoMode() ? View.GONE : View.VISIBLE);
    }

    /**
     * The button is hidden for an empty item, a locked dictionary or item, or a brand with extra
     * features. Otherwise it shows when the item has a sound id other than -1 with sound, or
     * failing that when the cached article contains exactly one sound link.
     */
    private void updateSoundButton()
    {
        final WordItem currentItem = translator.getCurrentItem();
        // Set again below only for an item without its own sound, so onClick never replays the
        // sound link of an earlier entry's article.
        this.soundAvailable = false;

        if (!currentItem.empty &&
            !controller.isDictionaryLocked(controller.resolveWord(currentItem).getDictId()) &&
            !DictionaryBrand.getInstance().hasExtraFeatures() &&
            !currentItem.isLocked())
        {
            boolean audio = currentItem.getSoundId() != -1 && currentItem.hasSound();

            if (!audio)
            {
                // Depends on onArticleLoaded having stored the article first, which is why that
                // method calls here again after caching.
                String article = (String) articles.get(getItemIndex(Session.currentItem()));
                final boolean soundAvailable;

                if (article != null)
                {
                    // the button plays the article's sound only when it has exactly one
                    final Pattern pattern = Pattern.compile("sound:/(\\d)\\?id=(\\d+)");
                    final Matcher matcher = pattern.matcher(article);
                    int soundCount = 0;

                    while (matcher.find())
                    {
                        soundCount++;
                    }

                    // Two or more links, or none, hide the button: with links to sound:/1?id=7 and
                    // sound:/2?id=9 the count is 2 and the button stays hidden.
                    soundAvailable = soundCount == 1;
                }
                else
                {
                    soundAvailable = false;
                }

                this.soundAvailable = soundAvailable;
                audio = soundAvailable;
            }

            soundButton.setVisibility(audio && !isMorphoMode() ? View.VISIBLE : View.GONE);
        }
        else
        {
            soundButton.setVisibility(View.GONE);
        }
    }

    /**
     * The translator decides whether each arrow is enabled; the images only mirror that, showing
     * the black variant when an arrow is disabled.
     */
    private void updateArrowButtons()
    {
        translator.updateArrows(arrowLeftButton, arrowRightButton);
        arrowLeftButton.setImageResource(
                arrowLeftButton.isEnabled() ? R.drawable.btn_arrow_left : R.drawable.button_arrow_left_black);
        arrowRightButton.setImageResource(
                arrowRightButton.isEnabled() ? R.drawable.btn_arrow_right : R.drawable.button_arrow_right_black);
        arrowLeftButton.setVisibility(isMorphoMode() ? View.GONE : View.VISIBLE);
        arrowRightButton.setVisibility(!isMorphoMode() ? View.VISIBLE : View.GONE);
    }

    /**
     * False both when the library returns no list and when the list is empty.
     */
    final boolean hasLinks()
    {
        final List linksList = controller.getLibrary().getLinkedDictIds();
        return linksList != null && linksList.size() > 0;
    }

    /**
     * Writes the new state into both the button's tag and the translator state; onClick reads the
     * tag back as a Boolean to toggle. The icon shows the action a tap will take, so a collapsed
     * article shows the expand image. The HARRAP theme has its own images.
     */
    private void updateCollapseButton(boolean collapse)
    {
        collapseButton.setTag(translator.getState().collapsed = collapse);
        if (collapse)
        {
            translator.collapseAll();
            int imageId;
            switch (ThemeStyle.of(AppSettings.load(getApplicationContext())))
            {
                case HARRAP:
                    imageId = R.drawable.button_expand_all_harrap;
                    break;
                default:
                    imageId = R.drawable.button_expand_abc;
                    break;
            }
            collapseButton.setImageResource(imageId);
            collapseButton.setContentDescription("expand");
        }
        else
        {
            translator.expandAll();
            int imageId;
            switch (ThemeStyle.of(AppSettings.load(getApplicationContext())))
            {
                case HARRAP:
                    imageId = R.drawable.button_collapse_all_harrap;
                    break;
                default:
                    imageId = R.drawable.button_collapse_abc;
                    break;
            }
            collapseButton.setImageResource(imageId);
            collapseButton.setContentDescription("collapse");
        }
    }

    /**
     * Null until onCreate has built the translator, so the pause and resume hooks can run after an
     * early finish.
     */
    private WebView currentWebView()
    {
        return translator != null ? translator.getWebView() : null;
    }

    /**
     * Prepares the switcher's hidden view and either reuses the entry it already holds or asks the
     * controller for a new one, then flips to that view. The WebView's tag holds the item last
     * shown in it.
     */
    private void showPage(PageDirection direction)
    {
        final SwitcherLayout view = (SwitcherLayout) switcher.getNextView();

        // An open search panel is closed before any page change.
        if (pageHelper.isOpen())
        {
            pageHelper.close();
        }

        final WebView webView = (WebView) view.findViewById(R.id.translate_web);
        WordItem item = (WordItem) webView.getTag();
        translator.attachWebView(webView);

        // A view that has never shown an item is detached again and stretched to fill its parent.
        if (item == null)
        {
            translator.detachWebView(webView);
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }

        view.setGestureDetector(gestureDetector);

        // Records the index of the page being left, so onArticleLoaded can keep that page's
        // article next to the new one.
        if (controller.resolveWord(Session.currentItem()) != null)
        {
            currentIndex = getItemIndex(controller.resolveWord(Session.currentItem()));
        }

        // the next view already holds the requested entry only if its index matches
        if (item == null || getItemIndex(item) != getAdjacentIndex(direction))
        {
            // Otherwise the translator is cleared and the entry is requested; the reply arrives in
            // onArticleLoaded.
            translator.reset();

            if (direction == PageDirection.CURRENT)
            {
                final Intent intent = getIntent();
                // Intent type defaults to 100. Type 100 looks up a word by text, dictionary id,
                // word id and label, and also sets the restore result. Type 101 shows a given
                // item, and type 102 queues a search at the item's dictionary and word index.
                int type = intent.getIntExtra("type", 100);
                final int dictId = intent.getIntExtra("dictId", -1);
                final int wordId = intent.getIntExtra("wordId", -1);
                switch (type)
                {
                    case 100:
                        final String word = intent.getStringExtra("word");
                        final String label = intent.getStringExtra("label");
                        setRestoreResult(word, translator.getDisplayedItem());
                        controller.postWordMessage(word, dictId, wordId, label);
                        break;
                    case 101:
                        item = (WordItem) intent.getSerializableExtra("item");
                        updateTitle(item);
                        controller.postWordUpdate(item);
                        break;
                    case 102:
                        item = (WordItem) intent.getSerializableExtra("item");
                        controller.queueSearch(item.getDictId(), item.getWordIndex());
                }

            }
            else
            {
                // A swipe asks for the entry one index forward or back in the same dictionary; for
                // example, index 5 swiped forward requests 6.
                item = translator.getCurrentItem();
                final int position = getAdjacentIndex(direction);
                // The neighbour in the list the word was picked from, a search's hits included.
                controller.postWordMessage(null, item.getDictId(), position, "");
            }
        }
        else
        {
            // The hidden view already shows the wanted entry, so it is only made current and the
            // controls refreshed, with nothing reloaded.
            Session.setCurrentItem(item);
            translator.bindItem(item);
            translator.unbindItem(item);
            refreshViews();
        }

        // Flips to the prepared view, using whatever in and out animations animateSwipe set last.
        switcher.showNext();
    }

    /**
     * Returns −1 when there is no current item. Any direction other than FORWARD, CURRENT
     * included, steps back one, so index 5 gives 6 forward and 4 otherwise.
     */
    private int getAdjacentIndex(PageDirection direction)
    {
        final WordItem wordItem = translator.getCurrentItem();
        int index = -1;

        if (wordItem != null)
        {
            index = getItemIndex(wordItem);
            if (direction == PageDirection.FORWARD)
            {
                index += 1;
            }
            else
            {
                index -= 1;
            }
        }

        return index;
    }

    /**
     * Picks the search index in regular-search lists and the list index otherwise, so every index
     * in this class uses the same numbering.
     */
    private int getItemIndex(WordItem item)
    {
        return regularSearch ? item.getSearchIndex() : item.getListIndex();
    }

    /**
     * Whether a swipe may move to the next (forward) or previous entry of the word list.
     */
    boolean canSwipe(boolean forward)
    {
        boolean allowed = true;

        // Swiping is refused while a load is in progress, when search is disabled, or when the
        // current item's list is not one of the library's lists.
        if (!isInProgress() && searchEnabled &&
            controller.getLibrary().getListIds().contains(translator.getCurrentItem().getListId()))
        {
            final WordItem item = controller.resolveWord(translator.getCurrentItem());
            final int index = getItemIndex(item);
            final Dictionary dictionary = controller.getWorkingDictionary();
            // Selecting the item's dictionary changes the working dictionary's selection as a side
            // effect, so getWordCount counts that dictionary.
            dictionary.select(item.getDictId());
            int count = dictionary.getWordCount();

            if (forward)
            {
                // The pre-decrement turns the count into the last valid index: with 10 words,
                // index 9 gives 9 >= 9 and forward is refused. Backward is refused at index 0.
                if (index >= --count)
                {
                    allowed = false;
                }
            }
            else if (index <= 0)
            {
                allowed = false;
            }
        }
        else
        {
            allowed = false;
        }

        return allowed;
    }

    /**
     * Finishes a swipe from where the drag left off, then shows the neighbouring page.
     */
    public final void animateSwipe(PageDirection direction, float dx)
    {
        final boolean forward = direction == PageDirection.FORWARD;
        // The drag as a fraction of screen width, capped at 1.
        float distance = Math.abs(dx) / getResources().getDisplayMetrics().widthPixels;

        if (distance > 1.0f)
        {
            distance = 1.0f;
        }

        final float inStart;
        final float inEnd;
        final float outStart;
        final float outEnd;

        // Offsets are fractions of each view's own width. A forward drag of 270 of 1080 pixels
        // gives 0.25, so the new page slides from 0.75 to 0 and the old one from -0.25 to -1. A
        // backward drag mirrors this.
        if (forward)
        {
            inStart = 1.0f - distance;
            inEnd = 0.0f;
            outStart = -distance;
            outEnd = -1.0f;
        }
        else
        {
            inStart = distance - 1.0f;
            inEnd = 0.0f;
            outStart = distance;
            outEnd = 1.0f;
        }

        final TranslateAnimation inAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, inStart, Animation.RELATIVE_TO_SELF, inEnd,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        final TranslateAnimation outAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, outStart, Animation.RELATIVE_TO_SELF, outEnd,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        // The remaining part of a 500 ms slide: 0.25 gives 375 ms, and a full-width drag gives 0.
        final long duration = (long) (500 * (1.0f - distance));

        inAnim.setDuration(duration);
        outAnim.setDuration(duration);
        switcher.setInAnimation(inAnim);
        switcher.setOutAnimation(outAnim);

        showPage(direction);
    }

    /**
     * Switcher callback that builds one page, wiring the gesture detector, the filling listener
     * and the brand's background for the current mode.
     */
    @Override
    public View makeView()
    {
        final SwitcherLayout view = (SwitcherLayout) getLayoutInflater().inflate(R.layout.theme_web_view, null);
        view.setGestureDetector(gestureDetector);
        view.setFillingListener(fillingListener);
        DictionaryBrand.getInstance().applyWebTranslateBackground(this, view, isMorphoMode());
        return view;
    }

    @Override
    public final void onItemSelected(WordItem item)
    {
        updateTitle(item);
    }

    /**
     * Receives a loaded entry's HTML. It records the active dictionary for onResume, caches the
     * HTML, shows it, and refreshes the sound button and the banners. Nothing is done once the
     * activity is finishing.
     */
    @Override
    public final void onArticleLoaded(String article)
    {
        savedDictIndex = controller.getActiveDictionary().getSelection();

        if (!isFinishing())
        {
            // Cached before the sound button is updated, since that button reads the article from
            // this map.
            articles.put(getItemIndex(Session.currentItem()), article);
            // Keeps only the previous page and the new one. With currentIndex 4 and the new
            // article at 5, the map becomes {4, 5}, and an article still held at 3 is dropped.
            final HashMap copiedArticles = new HashMap(2);

            if (articles.containsKey(currentIndex))
            {
                copiedArticles.put(currentIndex, articles.get(currentIndex));
            }

            if (articles.containsKey(getItemIndex(Session.currentItem())))
            {
                copiedArticles.put(getItemIndex(Session.currentItem()), articles.get(getItemIndex(Session.currentItem())));
            }

            articles = copiedArticles;
            translator.setArticle(article);
            updateSoundButton();
            showRegistrationPrompt();
            showDemoBanner();
            showPromoBanner();
        }
    }

    public final boolean isMorphoMode()
    {
        return mode == ViewMode.MORPHO;
    }

    /**
     * Clears the translator, re-enables the buttons, and sets the arrows from the now empty
     * translator.
     */
    public final void resetView()
    {
        setButtonsDisabled(false);
        translator.clear();
        updateArrowButtons();
    }

    /**
     * Titles the screen with the brand's subtitle for the item's dictionary. In morphology mode it
     * uses the morphology title instead.
     */
    private void updateTitle(WordItem item)
    {
        Dictionary dict = controller.getWorkingDictionary();
        // A regular-search item carrying matched text or a label may come from another dictionary,
        // so the controller looks up its dictionary; otherwise the item's own dictionary id is
        // used.
        dict.select(item.getWordListType() == JNIEngine.eWordListType.REGULAR_SEARCH &&
                    (item.getMatchedText() != null || item.getMatchedLabel() != null)
                    ? controller.findDictionaryFor(item) : item.getDictId());
        String title = DictionaryBrand.getInstance().getSubtitle(dict, this);
        if (isMorphoMode())
        {
            // A forms article takes the brand's morphology title, named by the product's source
            // language (a language code, hence list type -1).
            title = DictionaryBrand.getInstance().getMorphTitle(this, new MorphoItem(LaunchApplication.getCatalogItem().sourceLanguage, -1));
        }
        setTitle(title);
    }

    /**
     * True disables the morpho button and all action buttons, and false enables them.
     */
    private synchronized void setButtonsDisabled(boolean disabled)
    {
        morphoButton.setEnabled(!disabled);
        for (ImageButton button : actionButtons)
        {
            button.setEnabled(!disabled);
        }
    }

    /**
     * RESULT_CODE_RESTORE, carrying the query and item, and also the caller's "restore" extra when it
     * was passed in.
     */
    private void setRestoreResult(String query, WordItem item)
    {
        // Also sent on the back key, with a null word.
        final Intent intent = new Intent().putExtra("word", query).putExtra("item", item);
        if (getIntent().hasExtra("restore"))
        {
            intent.putExtra("restore", getIntent().getSerializableExtra("restore"));
        }
        setResult(RESULT_CODE_RESTORE, intent);
    }

    /**
     * Reads the "dict" extra, inflates the layout, finds the buttons, and builds the switcher and
     * navigation panel before the brand theme is applied.
     */
    private void initViews()
    {
        openedFromDict = getIntent().getBooleanExtra("dict", false);
        setContentView(R.layout.translate);
        favoriteButton = (ImageButton) findViewById(R.id.btn_add_to_favorite_id);
        morphoButton = (ImageButton) findViewById(R.id.btn_morphoforms);
        morphoButton.setOnClickListener(new MorphoClickListener(this));
        arrowLeftButton = (ImageButton) findViewById(R.id.btn_arrow_left);
        arrowRightButton = (ImageButton) findViewById(R.id.btn_arrow_right);
        soundButton = (ImageButton) findViewById(R.id.btn_sound);
        collapseButton = (ImageButton) findViewById(R.id.btn_collapse);
        // Every button here shares this activity's click handler. The morpho button has its own
        // listener and is enabled separately in setButtonsDisabled.
        actionButtons = new ImageButton[]{arrowLeftButton,
                arrowRightButton,
                soundButton,
                favoriteButton,
                collapseButton,
                (ImageButton) findViewById(R.id.select_search)};
        // Each of the six action buttons reports to onClick, which tells them apart by view id.
        for (ImageButton button : actionButtons)
        {
            button.setOnClickListener(this);
        }
        switcher = (ViewSwitcher) findViewById(R.id.switcher);
        navigationPanel = new NavigationPanel(findViewById(R.id.navigation_panel));
        DictionaryBrand.getInstance().applyActivityTheme(this);
    }

    /**
     * In demo mode the banner appears only over a locked item. It fills the product icon, the name
     * and the message, and sets a buy button labelled with the price.
     */
    private void showDemoBanner()
    {
        if (LaunchApplication.isDemo())
        {
            final CatalogItem catalogItem = LaunchApplication.getCatalogItem();
            final View view = findViewById(R.id.demo);

            if (!Session.currentItem().isLocked())
            {
                view.setVisibility(View.GONE);
            }
            else
            {
                ImageView imageView = (ImageView) view.findViewById(R.id.icon);

                if (imageView != null)
                {
                    imageView.setImageResource(catalogItem.getIconResId(getResources(), getPackageName()));
                }

                TextView textView = (TextView) view.findViewById(R.id.name);

                if (textView != null)
                {
                    textView.setText(Html.fromHtml(catalogItem.getName()));
                }

                final TextView messageView = (TextView) view.findViewById(R.id.message);
                final String purchase = getString(R.string.in_app_buy);
                // message2 is looked up by name because some layouts lack it; getIdentifier
                // returns 0 then, and the whole message goes into the single text view.
                final int message2Id = getResources().getIdentifier("message2", "id", getPackageName());
                TextView message2 = null;
                if (message2Id != 0)
                {
                    message2 = (TextView) view.findViewById(message2Id);
                }

                if (message2 == null)
                {
                    messageView.setText(getString(R.string.demo_entry_buy_info_part1, purchase) + " " +
                                        getString(R.string.demo_entry_buy_info_part2));
                }
                else
                {
                    messageView.setText(getString(R.string.demo_entry_buy_info_part1, purchase));
                    message2.setText(getString(R.string.demo_entry_buy_info_part2));
                }

                final PriceComparison comparison = PurchaseType.getPriceComparison(this, catalogItem);
                final Button button = (Button) view.findViewById(R.id.buy);
                // Price.ZERO is compared by reference; when it matches, the generic buy label is
                // shown in place of a price.
                button.setText(comparison.actual == Price.ZERO ? purchase : comparison.actual.text);
                button.setOnClickListener(new DemoBuyListener(this, catalogItem));
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In trial mode an expired trial opens the purchase screen; an active one shows the promo
     * banner with its buy button.
     */
    private void showPromoBanner()
    {
        if (LaunchApplication.isTrial())
        {
            final CatalogItem catalogItem = LaunchApplication.getCatalogItem();
            if (!TrialManager.getInstance().isActive())
            {
                AppSettings.openPurchase(this);
            }
            else
            {
                final View promoView = findViewById(R.id.promo);
                final TextView messageView = (TextView) promoView.findViewById(R.id.message);
                // More than 7 days left shows the end date; 7 or fewer shows the day count, so 10
                // days shows the date and 7 shows the count.
                messageView.setText(TrialManager.getInstance().getDaysLeft() > 7 ?
                                    DictionaryBrand.getInstance().getFreeUntilSpecText(getResources(), TrialManager.getInstance().getEndDate()) :
                                    getString(R.string.free_days_left, TrialManager.getInstance().getDaysLeft()));
                final PriceComparison comparison = PurchaseType.getPriceComparison(this, catalogItem);
                final Button button = (Button) promoView.findViewById(R.id.buy);
                final String purchase = getString(R.string.in_app_buy);
                button.setText(comparison.actual == Price.ZERO ? purchase : comparison.actual.text);
                promoView.findViewById(R.id.buy).setOnClickListener(new PromoBuyListener(this, catalogItem));
                promoView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the purchase screen when the product needs purchasing and has not been bought; runs in
     * onCreate and on every loaded article.
     */
    private void showRegistrationPrompt()
    {
        if (LaunchApplication.requiresPurchase())
        {
            final CatalogItem catalogItem = LaunchApplication.getCatalogItem();
            if (!PurchaseType.isPurchased(LaunchApplication.getInstance(), catalogItem))
            {
                AppSettings.openPurchase(this);
            }
        }
    }

    /**
     * Every result goes to the billing manager first. The browser's result then re-registers this
     * activity for progress, restores the current item when one is returned, and opens any
     * returned URL.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The store's purchase screen of the demo and promo banners answers here too.
        BillingManager.getInstance().onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_CODE_BROWSER:
                if (controller != null)
                {
                    controller.setProgressActivity(this);
                }

                if (data != null)
                {
                    if (data.hasExtra("restore"))
                    {
                        Session.setCurrentItem((WordItem) data.getSerializableExtra("restore"));
                    }

                    if (data.getStringExtra("url") != null && translator != null)
                    {
                        translator.openUrl(this, data.getStringExtra("url"));
                    }
                }

                break;
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view)
    {
        // The ids here belong to the buttons wired in initViews.
        switch (view.getId())
        {
            case R.id.btn_add_to_favorite_id:
                // The item is resolved and then normalized before saving, matching the normalized
                // form updateFavoriteButton checks, so the button disables right after adding.
                final WordItem currentItem = controller.normalizeWordItem(controller.resolveWord(translator.getCurrentItem()));
                favoritesHelper.add(currentItem);
                AppSettings.showToast(this, getString(R.string.toast_info_favorites));
                updateFavoriteButton();
                break;
            case R.id.btn_arrow_left:
                translator.showPrevious();
                break;
            case R.id.btn_arrow_right:
                translator.showNext();
                break;
            case R.id.select_search:
                onSearchRequested();
                break;
            case R.id.btn_collapse:
                // The tag always holds a Boolean once refreshViews has run updateCollapseButton,
                // which it does whenever the button is visible.
                final boolean collapse = !(Boolean) collapseButton.getTag();
                updateCollapseButton(Session.setCollapsed(collapse));
                // An open search panel is toggled as well, so it follows the collapse change.
                if (pageHelper.isOpen())
                {
                    pageHelper.toggle();
                }
                break;
            case R.id.btn_sound:
                // Re-parses the cached article for its single sound link: group 1 is one digit and
                // group 2 the id, both passed on to the controller.
                if (soundAvailable)
                {
                    final String article = (String) articles.get(getItemIndex(Session.currentItem()));
                    final Pattern pattern = Pattern.compile("sound:/(\\d)\\?id=(\\d+)");
                    final Matcher matcher = pattern.matcher(article);
                    matcher.find();
                    controller.searchOrOpen(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), true);
                }
                else
                {
                    // Otherwise the item's own sound id and key are played from the dictionary
                    // found for the item.
                    final WordItem item = translator.getCurrentItem();
                    controller.searchOrOpen(controller.findDictionaryFor(item), item.getSoundId(), item.getSoundKey());
                }

                break;
        }
    }

    /**
     * Called when the current Configuration of the device has changed.
     *
     * @param newConfig Current device configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The pager helper is notified before the base class handles the new configuration.
        pageHelper.onConfigChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called to retrieve per-instance state from an activity before being killed
     * so that the state can be restored in {@link #onCreate} or
     * {@link #onRestoreInstanceState} (the {@link Bundle} populated by this method
     * will be passed to both).
     *
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // These two keys are read back in onCreate: the item to show again and the value compared
        // against regSuper when starting the engine.
        super.onSaveInstanceState(outState);
        outState.putSerializable("itemState", translator.getCurrentItem());
        outState.putInt("dictRegMode", controller.getPosition());
    }

    /**
     * Handler of the translator, which isPagerActive casts to TranslationHandler.
     */
    @Override
    public final Handler getHandler()
    {
        return translator.getHandler();
    }

    /**
     * Back first closes an open search panel, then gives the translation a chance to consume it.
     * Only after that does it set the restore result and let the base class finish the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (pageHelper.isOpen())
            {
                pageHelper.close();
                return true;
            }

            if (controller.getTranslation() != null && controller.getTranslation().handleBack())
            {
                return true;
            }

            setRestoreResult(null, translator.getDisplayedItem());
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called as part of the activity lifecycle when an activity is going into
     * the background, but has not (yet) been killed.
     */
    @Override
    protected void onPause()
    {
        // WebView.onPause is invoked through reflection, and any exception from the lookup or the
        // call is swallowed so pausing continues.
        super.onPause();
        final WebView webView = currentWebView();

        if (webView != null)
        {
            try
            {
                Class.forName("android.webkit.WebView").getMethod("onPause", new Class[0]).invoke(webView, (Object[]) null);
            }
            catch (Exception e)
            {
                ;
            }
        }
    }

    /**
     * Called when the activity is finishing or being destroyed by the system.
     */
    @Override
    protected void onDestroy()
    {
        // Closes the favourites store and tears down the WebView in each switcher page: stops
        // loading, clears it, and removes it from its parent before destroying it.
        super.onDestroy();
        if (favoritesHelper == null)
        {
            // onCreate finished before the views were created
            return;
        }
        favoritesHelper.close();
        for (int i = 0; i < switcher.getChildCount(); i++)
        {
            View child = switcher.getChildAt(i);
            if (child instanceof SwitcherLayout)
            {
                SwitcherLayout switcherLayout = (SwitcherLayout) child;
                View webView = switcherLayout.findViewById(R.id.translate_web);

                if (webView instanceof WebView)
                {
                    WebView webViewItem = (WebView) webView;
                    webViewItem.stopLoading();
                    webViewItem.clearView();
                    switcherLayout.removeView(webViewItem);
                    webViewItem.destroy();
                }
            }
        }
    }

    /**
     * Called when search requested from user.
     */
    @Override
    public boolean onSearchRequested()
    {
        // Toggles the search panel only when the dictionary allows search. Returns true in every
        // case, so the request counts as handled even when search is disabled.
        if (searchEnabled)
        {
            if (!pageHelper.isOpen())
            {
                pageHelper.open();
            }
            else
            {
                pageHelper.close();
            }
        }

        return true;
    }

    @Override
    public final boolean isSearchSuppressed()
    {
        return false;
    }

    /**
     * Selects the dictionary recorded at the last article load again if another one became active
     * meanwhile. It re-registers for progress, shows the spinner until refreshViews hides it, and
     * resumes the WebView through reflection.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (savedDictIndex != -1 && savedDictIndex != controller.getActiveDictionary().getSelection())
        {
            controller.getActiveDictionary().select(savedDictIndex);
        }

        controller.setProgressActivity(this);
        setProgressBarIndeterminateVisibility(true);
        final WebView webView = currentWebView();

        if (webView != null)
        {
            try
            {
                Class.forName("android.webkit.WebView").getMethod("onResume", new Class[0]).invoke(webView, (Object[]) null);
            }
            catch (Exception e)
            {
                ;
            }
        }
    }

    /**
     * True while the translator's handler reports it is running.
     */
    @Override
    public final boolean isPagerActive()
    {
        return ((TranslationHandler) getHandler()).isRunning();
    }
}
