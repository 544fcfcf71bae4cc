package com.torvibex.dictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrivo.brand.DictionaryBrand;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryController;
import com.evrivo.core.DictionaryHost;
import com.evrivo.core.Session;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.AdapterItem;
import com.evrivo.core.data.DatabaseHelper;
import com.evrivo.core.history.HistoryEntry;
import com.evrivo.core.search.SearchType;
import com.evrivo.mode.SearchMode;
import com.mw.dictionaries.R;

import java.util.ArrayList;

/**
 * The word list of the open dictionary: typing in the search field finds the word in the list,
 * the menu starts the special searches through an input dialog, and a tapped word opens its
 * article in TranslateActivity.
 */
public class DictionaryActivity extends Activity implements DictionaryHost, TextWatcher,
        AdapterView.OnItemClickListener {

    private static final int REQUEST_TRANSLATE = 1;

    /**
     * Special searches offered in the menu, in menu order.
     */
    private static final SearchType[] SPECIAL_SEARCHES = {SearchType.FULL_TEXT, SearchType.ANAGRAM,
            SearchType.SPELLING, SearchType.WILL_CARD, SearchType.FUZZY};

    /**
     * Handles a chosen row of the list (posted through ResultSelectRunnable).
     */
    interface ItemHandler {
        void handle(int index, AdapterItem item);
    }

    /**
     * The list the special searches run in.
     */
    interface ListState {
        int getId();
    }

    /**
     * Row of a word in the shown list; -1 when the list does not hold it.
     */
    interface WordPositions {
        int positionOf(String word);
    }

    ListView listView;
    EditText searchField;
    /**
     * Row the list was last positioned on for the typed word; -1 for none.
     */
    int selectedPosition = -1;
    /**
     * The special-search input dialog while one is open.
     */
    AlertDialog inputDialog;
    final ItemHandler itemHandler = new OpenWordHandler(this);
    final ListState dictionaryState = new CurrentListState(this);
    private final WordPositions wordPositions = new DictionaryWordPositions(this);
    private final WordSearchListener wordSearchListener = new WordSearchListener(this);
    /**
     * The controller's events: a special search reloads the list, a word to scroll to positions it.
     */
    private final RefreshCallback refreshCallback = new RefreshCallback(this);
    private final WordIndexListener wordIndexListener = new WordIndexListener(this);

    DictionaryController controller;
    private WordEntry wordEntry;
    /**
     * DEFAULT while the plain word list is shown; the special search's type after its dialog.
     */
    private SearchType searchType = SearchType.DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = ((LaunchApplication) getApplication()).getController(this);
        // The engine is opened by Start; without it there is no list to show.
        if (!controller.isReady()) {
            finish();
            return;
        }
        setContentView(R.layout.dictionary);
        listView = (ListView) findViewById(R.id.word_list);
        searchField = (EditText) findViewById(R.id.search_field);
        findViewById(R.id.find).setOnClickListener(new FindClickListener(this));
        listView.setOnScrollListener(new ScrollStateListener(this));
        listView.setOnItemClickListener(this);
        searchField.addTextChangedListener(this);
        setTitle(DictionaryBrand.getInstance().getSubtitle(getDictionary(), this));
        showList(getDictionary().getCurrentList(), false);
        controller.getEventHub().addListeners(refreshCallback, wordIndexListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.getEventHub().removeListeners(refreshCallback, wordIndexListener);
            controller.saveWordList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listView != null) {
            // Rows may show other states after the article screen (e.g. favourites).
            listView.post(new RefreshRunnable(this));
        }
    }

    final Dictionary getDictionary() {
        return controller.getActiveDictionary();
    }

    final WordPositions getWordPositions() {
        return wordPositions;
    }

    final ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    /**
     * Shows the given list; with find set, the typed word is then looked up in it.
     */
    final void showList(int list, boolean find) {
        final Dictionary dictionary = getDictionary();
        if (dictionary.getCurrentList() != list) {
            dictionary.selectList(list);
        }
        reload();
        if (find) {
            updateSearch(searchField.getText().toString());
        }
    }

    /**
     * Builds the adapter again for the current list: the word list, or the special search's
     * results.
     */
    final void reload() {
        final Dictionary dictionary = getDictionary();
        wordEntry = new WordEntry(searchField.getText().toString(), selectedPosition, dictionary.getWordCount(),
                String.valueOf(dictionary.getCurrentList()));
        if (searchType == SearchType.DEFAULT) {
            listView.setAdapter(new DictionaryListAdapter(this, this, dictionary, wordEntry, true));
        } else {
            listView.setAdapter(new DictionaryHostAdapter(this, this, dictionary, wordEntry, controller, false));
        }
    }

    /**
     * Redraws the visible rows.
     */
    final void refresh() {
        listView.invalidateViews();
    }

    /**
     * Stores the query and the row of its exact word; true when the list holds the word.
     */
    final boolean applyQuery(String query) {
        wordEntry.query = query;
        selectedPosition = getWordPositions().positionOf(query);
        return selectedPosition != -1;
    }

    /**
     * Finds the typed word in the list and scrolls to it; a null query clears the search field.
     */
    final void updateSearch(String query) {
        if (query == null) {
            selectedPosition = -1;
            searchField.setText("");
            return;
        }
        wordSearchListener.onWord(query);
        if (selectedPosition >= 0) {
            listView.setSelection(selectedPosition);
        }
    }

    /**
     * Leaves the special search: the dictionary drops its results and the word list comes back.
     */
    final void resetSearch() {
        searchType = SearchType.DEFAULT;
        inputDialog = null;
        getDictionary().clearSearch();
        reload();
        listView.post(new ClearSearchRunnable(this));
    }

    final void hideKeyboard(EditText field) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(field.getWindowToken(), 0);
    }

    /**
     * Opens the article of the given word (intent type 100, a query word).
     */
    final void lookUp(String word) {
        startActivityForResult(new Intent(this, TranslateActivity.class)
                .putExtra("type", 100)
                .putExtra("word", word)
                .putExtra("dictId", getDictionary().getCurrentList())
                .putExtra("dict", true), REQUEST_TRANSLATE);
    }

    /**
     * Opens the article of the word at the given row of the current list.
     */
    final void openWord(int index) {
        selectedPosition = index;
        startActivityForResult(new Intent(this, TranslateActivity.class)
                .putExtra("type", 100)
                .putExtra("word", getDictionary().getWord(index))
                .putExtra("dictId", getDictionary().getCurrentList())
                .putExtra("wordId", index)
                .putExtra("dict", true), REQUEST_TRANSLATE);
    }

    /**
     * The input dialog of a special search: OK sends the text (enabled only for non-blank text),
     * cancel and back leave the special search, the help button explains it.
     */
    final void showInputDialog(SearchMode mode) {
        searchType = mode.getType();
        final View view = getLayoutInflater().inflate(R.layout.search_input, null);
        final EditText input = (EditText) view.findViewById(R.id.search_input);
        view.findViewById(R.id.search_help).setOnClickListener(new HelpClickListener(this, input, this, mode));
        inputDialog = new AlertDialog.Builder(this)
                .setTitle(getSearchTitleResId(mode.getType()))
                .setView(view)
                .setPositiveButton(android.R.string.ok, new ConfirmSendListener(this, input, mode))
                .setNegativeButton(android.R.string.cancel, new ClearDialogClickListener(this, input))
                .setOnCancelListener(new ResetOnCancelListener(this))
                .create();
        inputDialog.show();
        inputDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        input.addTextChangedListener(new SearchTextWatcher(this));
    }

    private static int getSearchTitleResId(SearchType type) {
        int resId;
        switch (SearchModeMap.SEARCH_TYPE_CASES[type.ordinal()]) {
            case 2:
                resId = R.string.search_title_full_text;
                break;
            case 3:
                resId = R.string.search_title_anagram;
                break;
            case 4:
                resId = R.string.search_title_spelling;
                break;
            case 5:
                resId = R.string.search_title_wildcard;
                break;
            case 6:
                resId = R.string.search_title_fuzzy;
                break;
            default:
                resId = R.string.search_title_default;
                break;
        }
        return resId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (SearchType type : SPECIAL_SEARCHES) {
            // Full text search only where the brand has it.
            if (type != SearchType.FULL_TEXT || DictionaryBrand.getInstance().hasFullTextSearch()) {
                menu.add(Menu.NONE, type.ordinal(), Menu.NONE, getSearchTitleResId(type));
            }
        }
        menu.add(Menu.NONE, R.id.share_app, Menu.NONE, R.string.share_app);
        menu.add(Menu.NONE, R.id.links_dialog, Menu.NONE, R.string.links_dialog);
        menu.add(Menu.NONE, R.id.history_dialog, Menu.NONE, R.string.history_dialog);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share_app) {
            listView.post(new ShareAppRunnable(this));
            return true;
        }
        if (item.getItemId() == R.id.links_dialog) {
            final ArrayList links = Session.getLinks() != null ? (ArrayList) Session.getLinks() : new ArrayList();
            showListDialog(R.string.links_dialog, links, new OpenItemClickListener(this, links), new CancelDismissListener(this));
            return true;
        }
        if (item.getItemId() == R.id.history_dialog) {
            final ArrayList words = readHistory();
            showListDialog(R.string.history_dialog, words, new LookupItemClickListener(this, words), new DialogCancelListener(this));
            return true;
        }
        hideKeyboard(searchField);
        showInputDialog(new SearchMode(SearchType.values()[item.getItemId()]));
        return true;
    }

    /** Rows in list order, as the listeners index them. */
    private void showListDialog(int title, ArrayList items, DialogInterface.OnClickListener click,
            DialogInterface.OnCancelListener cancel) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems((CharSequence[]) items.toArray(new CharSequence[items.size()]), click)
                .setOnCancelListener(cancel)
                .show();
    }

    private ArrayList readHistory() {
        final ArrayList words = new ArrayList();
        final DatabaseHelper db = new DatabaseHelper(this);
        db.open();
        final Cursor cursor = db.getHistory();
        while (cursor.moveToNext()) {
            final HistoryEntry entry = DictionaryBrand.getInstance().readEntry(cursor);
            if (entry != null) {
                words.add(entry.word);
            }
        }
        cursor.close();
        db.close();
        return words;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideKeyboard(searchField);
        final Object item = parent.getItemAtPosition(position);
        listView.post(new ResultSelectRunnable(this, position, item instanceof AdapterItem ? (AdapterItem) item : null));
    }

    /**
     * Back from an article (RESULT_CODE_RESTORE): the list goes to the entry that was shown last, else
     * to the word looked up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TRANSLATE && resultCode == TranslateActivity.RESULT_CODE_RESTORE && data != null) {
            final WordItem item = (WordItem) data.getSerializableExtra("item");
            wordIndexListener.onWord(item != null ? item.getWord() : data.getStringExtra("word"));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Every change of the search field finds the typed word.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        updateSearch(editable.toString());
    }

    /**
     * A chosen row opens its word.
     */
    static final class OpenWordHandler implements ItemHandler {

        final DictionaryActivity activity;

        OpenWordHandler(DictionaryActivity dictionaryActivity) {
            activity = dictionaryActivity;
        }

        @Override
        public final void handle(int index, AdapterItem item) {
            activity.openWord(index);
        }
    }

    /**
     * The special searches run in the dictionary's current list.
     */
    static final class CurrentListState implements ListState {

        final DictionaryActivity activity;

        CurrentListState(DictionaryActivity dictionaryActivity) {
            activity = dictionaryActivity;
        }

        @Override
        public final int getId() {
            return activity.getDictionary().getCurrentList();
        }
    }

    /**
     * Rows of the word list are the dictionary's word indexes; a word not listed gives the row
     * typing scrolls to (the nearest word).
     */
    static final class DictionaryWordPositions implements WordPositions {

        final DictionaryActivity activity;

        DictionaryWordPositions(DictionaryActivity dictionaryActivity) {
            activity = dictionaryActivity;
        }

        @Override
        public final int positionOf(String word) {
            return activity.getDictionary().findMatchIndex(word);
        }
    }
}
