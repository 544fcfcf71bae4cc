/*
 * Coordinates the dictionary engine for the app's screens. initEngine opens the library through
 * the loader, releases readyLatch, applies the registration mode, loads installed sound sources,
 * starts the cached translator and creates or restarts the worker thread. Lookups flow from
 * lookUpItem or handleWordItem into fillWordItem, which activates the shared dictionary on the
 * item's list and queues a DictionaryOpenTask on the worker while the progress activity shows
 * progress. Results and navigation reach the UI as Messages posted to uiHandler. Many calls switch
 * the shared or active dictionary's list, so that list is whatever the last activate call set.
 * shutdown closes the library, quits the worker and stops both executors.
 */
package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torvibex.dictionary.DownloadSelectedActivity;
import com.torvibex.dictionary.TranslateActivity;
import com.torvibex.dictionary.TranslateProgressActivity;
import com.evrivo.brand.DictionaryBrand;
import com.evrivo.core.data.DatabaseHelper;
import com.evrivo.core.data.EventHub;
import com.evrivo.core.loadbase.LoadBaseHelper;
import com.evrivo.core.loadbase.LoadBaseItem;
import com.evrivo.core.loadbase.LoadBaseManager;
import com.evrivo.core.loadbase.LoadBaseType;
import com.evrivo.core.search.Query;
import com.evrivo.core.ui.SearchResult;
import com.evrivo.errors.DictionaryEngineException;
import com.evrivo.errors.WordLookupException;
import com.evrivo.jni.engine.Native;
import com.evrivo.sound.SoundEngine;
import com.evrivo.sound.SoundSource;
import com.evrivo.translation.CachedTranslation;
import com.evrivo.translation.SearchMode;
import com.evrivo.translation.api.Translator;
import com.evrivo.wrappers.engine.AlphabetType;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DictionaryController
{
  private final       EventHub                           eventHub         = new EventHub();
  /**
   * Screen that receives filled word items; fillWordItem and startTranslationTask read it without
   * a null check, so setProgressActivity must run before a lookup.
   */
  TranslateProgressActivity          progressActivity;
  DictionaryLibrary                  library;
  Activity hostActivity;
  /**
   * Stopped by shutdownNow in shutdown and not recreated afterwards.
   */
  ExecutorService                                executor         = Executors.newSingleThreadExecutor();
  /**
   * Released once, by initEngine after a successful open; isReady reads it and setStateWhenReady
   * waits on it. It is never re-armed, so a forced reload finds it already at zero.
   */
  private CountDownLatch                                          readyLatch       = new CountDownLatch(1);
  private             Dictionary                         activeDictionary;
  final Object lock = new Object();
  /**
   * Runs sound playback tasks one at a time, off the caller's thread.
   */
  private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
  private             DatabaseHelper                     helper;
  /**
   * Target of every message this controller posts; initEngine also hands it to the library's list
   * and state observers, and loadSounds to a new sound engine.
   */
  Handler                            uiHandler        = new UiHandler(this);
  /**
   * initEngine sets this and translator to the same CachedTranslation; fillWordItem casts this
   * field to that type.
   */
  Translator                         cachedTranslation;
  Translator                         translator;
  DictionaryLoader                   loader;
  /**
   * Registration mode as a RegistrationMode ordinal; fillWordItem also stores a dictionary's
   * previous mode here before forcing regSuper.
   */
  int                                position;
  /**
   * Created on the first successful initEngine and restarted on later ones; runOnWorker needs it.
   */
  private WorkerThread worker;
  Context appContext;

  /**
   * Dispatches a prepared query to the search that matches its type and returns that search's
   * result, or -1 for any other type; with a null dictionary the wildcard branch returns -1.
   */
  static int runQuery(Dictionary dictionary, Query query)
  {
    query.prepare();
    String text = query.text;
    int result;
    switch (query.type)
    {
      case WILL_CARD:
      {
        int options = query.options;
        String pattern;
        if (dictionary != null)
        {
          // The dictionary may build its own pattern from the text and options; a null return
          // falls back to toWildcardPattern.
          pattern = dictionary.buildWildcardPattern(text, options);
          if (pattern == null)
          {
            pattern = toWildcardPattern(text);
          }
        }
        else
        {
          pattern = toWildcardPattern(text);
        }
        result = dictionary != null ? dictionary.searchWildcard(pattern) : -1;
        break;
      }
      case FUZZY:
        result = dictionary.searchFuzzy(text);
        break;
      case ANAGRAM:
        result = dictionary.searchAnagram(text);
        break;
      case SPELLING:
        result = dictionary.searchSpelling(text);
        break;
      case FULL_TEXT:
        result = dictionary.searchFullText(text);
        break;
      default:
        result = -1;
        break;
    }
    return result;
  }

  private Message buildMessage(final String query, final int dictId, final int wordId)
  {
    // Only obtained here, not sent; callers add an optional label and send it themselves.
    Message viewMessage = Message.obtain(uiHandler, 13);
    viewMessage.getData().putString("word", query);
    viewMessage.getData().putInt("dictId", dictId);
    viewMessage.getData().putInt("wordId", wordId);
    return viewMessage;
  }

  /**
   * With bases present the dictionary screen starts and the caller finishes only when forceCheck
   * is true. Otherwise the download screen starts for result with request code 10 and force_check
   * set to the inverse, so openDownloadScreen's true arrives there as false.
   */
  public static void openDictionaryOrDownload(final Activity activity, final boolean forceCheck)
  {
    if (LoadBaseHelper.hasBases())
    {
      activity.startActivity(LoadBaseHelper.getStartIntent(activity));
      if(forceCheck)
          activity.finish();
    }
    else
    {
      Intent downloadActivity = new Intent(activity, DownloadSelectedActivity.class);
      downloadActivity.putExtra("force_check", !forceCheck);
      activity.startActivityForResult(downloadActivity, 10);
    }
  }

  private void startTranslationTask(Dictionary dict, int index)
  {
    // While a task is running the request is dropped, not queued.
    if (!progressActivity.isTaskRunning())
    {
      progressActivity.showProgress();
      runOnWorker(new DictionaryOpenTask(this, dict, index));
    }
  }

  /**
   * Blocks until readyLatch is released, then applies the mode; after an interrupt the trace is
   * printed and the mode is set anyway. In initEngine the latch is released just before, so that
   * call does not block.
   */
  private void setStateWhenReady(final RegistrationMode r)
  {
    try
    {
      readyLatch.await();
    }
    catch (final InterruptedException e)
    {
      e.printStackTrace();
    }
    setPosition(r.ordinal());
  }

  private void playSoundAsync(SoundSource source, int soundIndex)
  {
    // Called only so that activeDictionary is filled from the library if still unset.
    getActiveDictionary();
    if (source != null)
    {
      Runnable task = null;
      // Only SDC sources get a PlaySoundTask; other types and a null source play nothing.
      switch (source.getType())
      {
        case SDC:
          task = new PlaySoundTask(this, source, soundIndex);
          break;
        default:
          break;
      }
      if (task != null)
      {
        backgroundExecutor.execute(task);
      }
    }
  }

  /**
   * Blank input becomes "*"; text without any of * ? | or space is wrapped, so "cat" gives
   * "*cat*", while "c?t" and "big cat" pass unchanged. The word must not be null, since trim is
   * called on it.
   */
  private static String toWildcardPattern( final String word)
  {
    String pattern = word.trim().equals("") ? "*" : word;
    if (pattern.length() > 0 && pattern.indexOf('*') == -1 && pattern.indexOf('?') == -1 &&
        pattern.indexOf('|') == -1 && pattern.indexOf(' ') == -1)
      pattern = "*" + pattern + "*";
    return pattern;
  }

  private void playSound(int dictId, int soundIndex)
  {
    // getDictionaryAt switches the active dictionary to dictId before its sound source is read.
    playSoundAsync(getDictionaryAt(dictId).getSoundSource(), soundIndex);
  }

  static void recordAndFill(DictionaryController controller, WordItem item)
  {
    if (item != null)
    {
      // A null item is ignored; otherwise it is recorded in Session before being filled.
      Session.recordWord(item);
      controller.fillWordItem(item);
    }
  }

  static void refreshTranslateActivity(DictionaryController controller)
  {
    TranslateProgressActivity progress = controller.progressActivity;
    // Only a TranslateActivity is refreshed; other progress screens and null are left alone.
    if (progress != null && progress instanceof TranslateActivity)
    {
      ((TranslateActivity) progress).refresh();
    }
  }

  private boolean isDictionaryLoaded( final int dictId)
  {
    return library.getLoadedLists().contains(dictId);
  }

  /**
   * Returns the library's one shared dictionary after switching it to dictId, so a later activate
   * elsewhere changes what every earlier returned reference points at.
   */
  private Dictionary selectDictionary(final int dictId)
  {
    Dictionary dict = library.getSharedDictionary();
    dict.activate(dictId);
    return dict;
  }

  final void handleWordItem(WordItem item)
  {
    // An item is usable when it has a word index or details; otherwise an attached progress screen
    // returns result code 2 with the word and its source list id, then closes.
    if (item != null && (item.getWordIndex() != -1 || item.getDetails() != null))
    {
      Session.recordWord(item);
      Session.recordLinks(item.getReferences());
      // Lists that are not installed need no lookup. Other items are re-resolved and stored in
      // the word database only when their list is loaded.
      if (item.handled || !isDictionaryInstalled(item.getListId()))
      {
        item.handled = true;
      }
      else
      {
        // resolveWord only re-looks up regular-search items; others come back unchanged.
        WordItem item2 = resolveWord(item);
        if(isDictionaryLoaded(item2.getListId()))
        {
            DatabaseHelper db = getDbHelper();
            // The helper is opened on every store and the CJK-normalised copy is saved; SQLite
            // failures are swallowed so the item is still filled below.
            try
            {
                db.open();
                db.addWord(normalizeWordItem(item2));
            }
            catch(SQLiteException ex)
            {
            }
        }
        else {
          item.handled = true;
        }
      }

      // The original item is filled, not the resolved copy, whichever branch ran above.
      fillWordItem(item);
    }
    else
    {
      TranslateProgressActivity progress = progressActivity;
      if (progress != null && item != null)
      {
        progress.setResult(2, (new Intent()).putExtra("word", item.getWord()).putExtra("listId", item.getSourceListId()));
        progress.finish();
      }
    }
  }

  /**
   * Synchronised on the controller, the same monitor used by getDictionaryAt and
   * getActiveDictionary. Nothing happens once the progress screen is closed.
   */
  final synchronized void fillWordItem(WordItem item)
  {
    if (!progressActivity.isClosed())
    {
      WordItem wordItem = item;
      progressActivity.setWordItem(item);
      wordItem.setListAvailable(DictionaryBrand.getInstance().isListAvailable(library, wordItem.getListId()));
      ((CachedTranslation)cachedTranslation).setWordItem(wordItem);
      Dictionary dictionary = library.getSharedDictionary();
      dictionary.activate(item.getListId());
      dictionary.refresh();
      // For a list that is neither free nor full, the dictionary's current mode is saved in
      // position and regSuper is set.
      if (!library.getFreeLists().contains(wordItem.getListId()) && !library.getFullLists().contains(wordItem.getListId()))
      {
        position = dictionary.getMode();
        dictionary.setMode(RegistrationMode.regSuper.ordinal());
      }
      // Details with an article index that are not external open that article. Otherwise the
      // item's article index is used, unless a hierarchy path exists: then the path is set and the
      // word index is opened instead, e.g. path [3, 7] with word index 12 opens 12 under that
      // path.
      if (item.getDetails() != null && item.getDetails().articleIndex != -1 && !item.getDetails().external)
      {
        startTranslationTask(dictionary, item.getDetails().articleIndex);
      }
      else
      {
        int articleIndex = item.getArticleIndex();
        List path = item.getPath();
        if (path != null && !path.isEmpty()) {
          dictionary.setPath(path);
          articleIndex = item.getWordIndex();
        }
        startTranslationTask(dictionary, articleIndex);
      }
    }
  }

  static void openDownloadScreen(DictionaryController controller)
  {
    // Passing true finishes the host after the dictionary screen starts, or gives the download
    // screen force_check false.
    openDictionaryOrDownload(controller.hostActivity, true);
  }

  /**
   * The saved list id is read before Session is initialised and cleared; -1 skips restoring. An
   * unloaded saved list resets the active dictionary to the library's main one.
   */
  private void restoreState()
  {
    int savedListId = Session.getSavedId();
    if (savedListId != -1)
    {
      if (library.getLoadedLists().contains(savedListId))
      {
        getActiveDictionary().activate(savedListId);
      }
      else
      {
        activeDictionary = library.getMainDictionary();
      }
    }
    Session.init(appContext);
    Session.clear(appContext);
  }

  /**
   * Created lazily under the application context's monitor so concurrent callers get one helper;
   * setContext must have run first.
   */
  private DatabaseHelper getDbHelper()
  {
    synchronized (appContext)
    {
      if (helper == null)
      {
        helper = new DatabaseHelper(appContext);
      }
      return helper;
    }
  }

  public final int getPosition()
  {
    return position;
  }

  public final DictionaryController attachActivity( final Activity activity)
  {
    // An existing host is kept unless it is finishing; returns this for chaining.
    if (hostActivity == null|| hostActivity.isFinishing())
    {
      hostActivity = activity;
    }
    return this;
  }

  /**
   * The mode reaches both the active and the shared dictionary; with no library only the field
   * changes.
   */
  public final void setPosition(final int position)
  {
    this.position = position;
    if (getActiveDictionary() != null)
    {
      getActiveDictionary().setMode(this.position);
      library.getSharedDictionary().setMode(this.position);
    }
  }

  public final void queueSearch( final int dictId, final int pos)
  {
    // The list is activated now on the caller's thread; the search itself runs later on the
    // worker.
    Dictionary dictionary = getDictionaryAt(dictId);
    runOnWorker(new WordSearchTask(this, dictionary, pos));
  }

  public final void searchOrOpen( final int dictId, final int position, final boolean mayOpen)
  {
    // Position -1 is ignored; with mayOpen and a sound source the entry is played, otherwise
    // searched.
    if (position != -1)
    {
      if (mayOpen && getDictionaryAt(dictId).getSoundSource() != null)
      {
        playSound(dictId, position);
      }
      else
      {
        queueSearch(dictId, position);
      }
    }
  }

  public final void openSearchResult(final int dictid, final SearchResult result)
  {
    if (result != null && result.index != -1)
    {
      Dictionary dict = getDictionaryAt(dictid);
      SoundSource source = dict.getSoundSource();
      // Sound-link results play only when the list has a sound source; all others are searched.
      if (result.soundLink && source != null)
      {
        new ResultTask(this, result);
        playSound(dictid, result.index);
      }
      else
      {
        queueSearch(dictid, result.index);
      }
    }
  }

  public final void scrollToWord(final int dictId, final String query)
  {
    // Uses the shared dictionary; the scroll message with code 14 is sent only when the word is
    // found.
    Dictionary dictionary = selectDictionary(dictId);
    int index = dictionary.findWordIndex(query);
    if (index != -1)
    {
      Message m = Message.obtain(uiHandler, 14);
      m.getData().putInt("position", index);
      m.getData().putInt("dictId", dictId);
      uiHandler.sendMessage(m);
    }
  }

  /**
   * Must precede initEngine, which needs appContext and the loader created here.
   */
  public final void setContext(final Context context)
  {
    appContext = context;
    Session.attach(context);
    loader = new DictionaryLoader(context);
  }

  public final void loadDictionariesAsync(final Handler completionHandler, final boolean urgent)
  {
    new LoadDictionariesTask(this, urgent).execute(new Handler[] {
      completionHandler
    });
  }

  public final void setProgressActivity(final TranslateProgressActivity progressActivity)
  {
    this.progressActivity = progressActivity;
  }

  public final void postWordUpdate(final WordItem item)
  {
    Message.obtain(uiHandler, 12, item).sendToTarget();
  }

  /**
   * The active dictionary's search is cleared before the query is posted with code 3.
   */
  public final void postQuery( final Query query)
  {
    Dictionary dictionary = getActiveDictionary();
    dictionary.clearSearch();
    Message.obtain(uiHandler, 3, query).sendToTarget();
  }

  public final void runOnWorker( final Runnable run)
  {
    // worker exists only after a successful initEngine.
    worker.post(run);
  }

  /**
   * Takes the active dictionary's item for the word, clears its availability, translation,
   * selection, state and indexes to -1, then fills it again.
   */
  public final void reloadWord( final String word)
  {
    Dictionary d = getActiveDictionary();
    WordItem item = d.getWordItem(word, true);
    item.setListAvailable(false);
    item.clearTranslation();
    item.clearSelection();
    item.setWordIndex(-1);
    ItemDetails itemDetails = item.getDetails();
    if (itemDetails != null) {
      itemDetails.index = -1;
    }
    item.clearState();
    fillWordItem(item);
  }

  public final void postWordMessage(final String word, final int dictId, final int index, final String reference)
  {
    Message m = buildMessage(word, dictId, index);
    // The label is added only when a reference is given.
    if (reference != null) {
      m.getData().putString("label", reference);
    }
    uiHandler.sendMessage(m);
  }

  public final boolean openWordResult(final int dictId, final int pos, final SearchMode searchMode, final String reference, final Activity activity)
  {
    // Negative list ids or positions are rejected and return false with no effect.
    boolean isValid = dictId >= 0 && pos >= 0;
    if (isValid)
    {
      Dictionary dictionary = getActiveDictionary();
      int wordIndex = dictionary.openListItem(dictId, pos, searchMode.ordinal());
      // When openListItem yields -1, the caller finishes with result code 4 carrying the list id
      // and the dictionary's current path; otherwise a word message with the label is sent.
      if (wordIndex == -1)
      {
        ArrayList hierarchyPath = dictionary.getCurrentPath();
        Intent intent = new Intent();
        intent.putExtra("listId", dictId);
        intent.putIntegerArrayListExtra("path", hierarchyPath);
        activity.setResult(4, intent);
        activity.finish();
      }
      else
      {
        Message m = buildMessage(null, dictId, wordIndex);
        m.getData().putString("label", reference);
        uiHandler.sendMessage(m);
      }
    }
    return isValid;
  }

  public final boolean searchByDictionaryId(String query, final String id)
  {
    boolean isValid = false;
    // A null, blank query or null id returns false; a non-numeric id prints the trace and also
    // returns false.
    if (query != null && !query.trim().equals("") && id != null)
    {
      Dictionary dictionary = getActiveDictionary();
      try
      {
        int index = library.findListIndex(Integer.parseInt(id));
        if (index != -1)
        {
          dictionary.activate(index);
          // A negative result keeps the list found by id, e.g. id "42" maps through findListIndex
          // to its list, which stays active when no other list holds the word.
          int dictId = Utils.findListForWord(dictionary, index, query);
          if (dictId < 0)
          {
            dictId = index;
          }
          else
          {
            dictionary.activate(dictId);
          }
          Message m = buildMessage(query, dictId, -1);
          uiHandler.sendMessage(m);
          isValid = true;
        }
      }
      catch (final NumberFormatException e)
      {
        e.printStackTrace();
      }
    }
    return isValid;
  }

  public final boolean initEngine(final boolean isSuperMode, final boolean forceReload)
  {
    boolean loaded = false;
    // When already ready and no reload is forced, only the mode and saved state are reapplied.
    if (isReady() && !forceReload)
    {
      setStateWhenReady(isSuperMode ? RegistrationMode.regSuper : RegistrationMode.regDemo);
      restoreState();
      loaded = true;
    }
    else
    {
      switch (loader.open())
      {
        case ERROR_NO:
        {
          DictionaryLibrary newLibrary = loader.getLibrary();
          // Released before setStateWhenReady so that call does not block; isReady stays false
          // until library is set on the next line.
          readyLatch.countDown();
          library = newLibrary;
          setStateWhenReady(isSuperMode ? RegistrationMode.regSuper : RegistrationMode.regDemo);
          loadSounds();
          // Cleared before restoreState so getActiveDictionary takes the new library's main
          // dictionary.
          activeDictionary = null;
          restoreState();
          EngineInitializer.init(appContext.getApplicationContext());
          library.getListObserver().setHandler(uiHandler);
          library.getStateObserver().setHandler(uiHandler);
          cachedTranslation = new CachedTranslation(appContext);
          startTranslation();
          translator = cachedTranslation;
          if (worker == null) {
            worker = new WorkerThread(this);
          } else {
            worker.restart();
          }
          loaded = true;
          break;
        }
        case ERROR_JNI:
        {
          // On a native failure the error is shown and the host finished on the UI thread; this
          // and any other result return false.
          hostActivity.runOnUiThread(new ErrorExitTask(this));
          break;
        }
        default:
          break;
      }
    }
    return loaded;
  }

  /**
   * Only Chinese, Japanese and Korean items change, and then a copy is returned. When the list's
   * alphabet is not the native script, such as a Chinese list whose alphabet is not
   * EAlphabet_Chin_Hierogliph, the word is replaced by its transliteration if that is non-empty.
   */
  public final WordItem normalizeWordItem( final WordItem item)
  {
    WordItem result = item;
    String code = item.getDirection().getLanguage().code;
    if (Language.Chinese.code.equals(code) ||
      Language.Japanese.code.equals(code) ||
      Language.Korean.code.equals(code))
    {
      result = new WordItem(item);
      if (!isDictionaryLoaded(result.getListId()))
      {
        // An unloaded list is swapped for the best matching list of the item's language before its
        // alphabet is read.
        result.setListId(findDictionaryFor(result));
      }
      Dictionary dict = selectDictionary(result.getListId());
      AlphabetType alphaType = dict.getAlphabet(result.getListId());
      if (Language.Chinese.code.equals(code))
      {
        if (alphaType != AlphabetType.EAlphabet_Chin_Hierogliph)
        {
          if (!TextUtils.isEmpty(result.getTransliteration()))
          {
            result.setWord(result.getTransliteration());
          }
        }
      }
      else
      {
        if (Language.Korean.code.equals(code))
        {
          if (alphaType != AlphabetType.EAlphabet_Kore_Hangul)
          {
            if (!TextUtils.isEmpty(result.getTransliteration()))
            {
              result.setWord(result.getTransliteration());
            }
          }
        }
        else
        {
          if (Language.Japanese.code.equals(code))
          {
            if (alphaType != AlphabetType.EAlphabet_Japa_Kana &&
              alphaType != AlphabetType.EAlphabet_Japa_Kanji)
            {
              if (!TextUtils.isEmpty(result.getTransliteration()))
              {
                result.setWord(result.getTransliteration());
              }
            }
          }
        }
      }
    }
    return result;
  }

  public final DictionaryLoader getLoader()
  {
    return loader;
  }

  public final void playSoundLink(final int dictId, final String url)
  {
    Dictionary dictionary = getActiveDictionary();
    SoundSource source = dictionary.getSoundSource(dictId);
    if (source != null)
    {
      // The sound index is looked up by URL alone, with a null name.
      playSoundAsync(source, source.findIndex(null, url));
    }
  }

  public final boolean isDictionaryInstalled(final int id)
  {
    // Installed means present in the free or the full lists.
    return library.getFreeLists().contains(id) || library.getFullLists().contains(id);
  }

  public final Translator getTranslation()
  {
    return translator;
  }

  public final void lookUpItem(final WordItem wordItem)
  {
    if (wordItem != null)
    {
      WordItem item = wordItem;
      // Shared items are copied first so setting details leaves the shared instance untouched.
      if (wordItem.isShared())
      {
        item = new WordItem(wordItem);
      }
      if (item.getDetails() == null && !item.isExternal())
      {
        try
        {
          ItemDetails details = getDictionaryFor(item).getDetails(item.getWord());
          item.setDetails(details);
        }
        catch (final WordLookupException e)
        {
          e.printStackTrace();
        }
        catch (final DictionaryEngineException e)
        {
          e.printStackTrace();
        }
      }
      handleWordItem(item);
    }
  }

  public final boolean isDictionaryLocked(final int listIndex)
  {
    // Free lists count as locked, since only full lists are checked.
    return !library.getFullLists().contains(listIndex);
  }

  /**
   * Activates the index on the active dictionary under the controller monitor; returns null while
   * no library is loaded.
   */
  public final Dictionary getDictionaryAt(final int index)
  {
    synchronized (DictionaryController.this)
    {
      Dictionary dict = getActiveDictionary();
      if (dict != null)
      {
        dict.activate(index);
      }
      else
      {
        dict = null;
      }
      return dict;
    }
  }

  public final Dictionary getDictionaryFor( final WordItem word)
  {
    return word == null ? null : selectDictionary(word.getListId());
  }

  public final void loadSounds()
  {
    List list = LoadBaseManager.getInstance(appContext).getItems(LoadBaseType.SOUND);
    SoundEngine sound = library.getSoundEngine();
    // The library's engine is reused when present; only installed sound bases are added as
    // sources.
    if (sound == null) {
      sound = new SoundEngine(appContext, uiHandler);
    }
    Iterator listIter = list.iterator();
    while (listIter.hasNext()) {
      LoadBaseItem loadItem = (LoadBaseItem)listIter.next();
      if (loadItem.isInstalled(appContext)) {
        sound.addSource(loadItem);
      }
    }
    library.setSoundEngine(sound);
  }

  /**
   * With one candidate list that list is returned. Otherwise candidates are tried in order and the
   * first holding the exact word wins, else the first id; e.g. for ids [5, 8], 8 when only 8 has
   * the word, 5 when neither does. The shared dictionary stays on the last list tried.
   */
  public final int findDictionaryFor( final WordItem item)
  {
    int dictionaryCode = Utils.getLanguageId(item.getDirection().getLanguage().tag);
    LinkedList dictionaries = new LinkedList(library.getDictionaryIds(dictionaryCode));
    int candidateIndex;
    if (dictionaries.size() != 1)
    {
      final Dictionary testDict = library.getSharedDictionary();
      while (true)
      {
        candidateIndex = (Integer)dictionaries.remove();
        testDict.activate(candidateIndex);
        if (testDict.findExactWord(item.getWord()) != -1)
        {
          break;
        }
        if (dictionaries.isEmpty())
        {
          candidateIndex = ((Integer)library.getDictionaryIds(Utils.getLanguageId(item.getDirection().getLanguage().tag)).get(0)).intValue();
          break;
        }
      }
    }
    else
    {
      candidateIndex = (Integer)dictionaries.get(0);
    }
    return candidateIndex;
  }

  public final void startTranslation()
  {
    if (cachedTranslation instanceof CachedTranslation) {
      ((CachedTranslation)cachedTranslation).start();
    }
  }

  public final TranslateProgressActivity getProgressActivity()
  {
    return progressActivity;
  }

  public final WordItem resolveWord(final WordItem word)
  {
    WordItem item = null;
    if (word != null) {
      item = word;
      if (word.getWordListType() == JNIEngine.eWordListType.REGULAR_SEARCH) {
        Dictionary dictionary = selectDictionary(findDictionaryFor(word));
        // A non-empty sort key is searched together with the word; otherwise an exact-word search
        // is used.
        int index = TextUtils.isEmpty(word.getSortKey()) ? dictionary.findExactWord(word.getWord()) : dictionary.findWord(word.getSortKey(), word.getWord());
        WordItem actual = dictionary.getWordItem(word.getWord(), index, false);
        item = actual;
      }
    }
    return item;
  }

  public final boolean isReady()
  {
    // Both the released latch and a loaded library are required, so shutdown makes this false.
    return readyLatch.getCount() == 0L && library != null;
  }

  public final DictionaryLibrary getLibrary()
  {
    return library;
  }

  /**
   * The morphology (word forms) of the item's word, read by the brand before it offers the forms:
   * the word's entries in the linked dictionaries other than its own list, none when there are
   * none. The shared dictionary's selection is put back afterwards.
   */
  public final Object getMorphoData(final WordItem item)
  {
    List forms = new ArrayList();
    Dictionary dictionary = library.getSharedDictionary();
    int selection = dictionary.getSelection();
    for (Object id : library.getLinkedDictIds())
    {
      if ((Integer) id != item.getListId())
      {
        dictionary.activate((Integer) id);
        int index = dictionary.findExactWord(item.getWord());
        if (index != -1)
        {
          forms.add(dictionary.getWordItem(item.getWord(), index, false));
        }
      }
    }
    dictionary.select(selection);
    return forms;
  }

  public final synchronized Dictionary getActiveDictionary()
  {
    Dictionary dictionary;
    // Lazily taken from the library's main dictionary; null while no library is loaded.
    if (activeDictionary == null)
    {
      if (library == null)
      {
        dictionary = null;
      }
      else
      {
        dictionary = library.getMainDictionary();
        activeDictionary = dictionary;
      }
    }
    else
    {
      dictionary = activeDictionary;
    }
    return dictionary;
  }

  public final Dictionary getWorkingDictionary()
  {
    return library.getSharedDictionary();
  }

  public final void shutdown()
  {
    if (library != null)
    {
      library.close();
      // Cleared so isReady turns false; the latch stays released for a later initEngine.
      library = null;
    }
    if (worker != null) {
      worker.quit();
    }
    executor.shutdownNow();
    backgroundExecutor.shutdownNow();
    // The native index is cleared last, after the library is closed and the threads stopped.
    Native.clearIndex();
  }

  public final synchronized EventHub getEventHub()
  {
    return eventHub;
  }

  public final void saveWordList()
  {
    // The helper stays assigned, so getDbHelper returns the same instance and handleWordItem
    // reopens it.
    if (helper != null)
    {
      helper.close();
    }
  }
}
