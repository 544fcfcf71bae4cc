package com.evrivo.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrivo.core.search.Query;
import com.evrivo.jni.engine.Native;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The controller's handler on the UI thread. 3: a special search query, 12: a word item to look
 * up, 13: a word to open (word, dictId, wordId), 14: a list position to scroll to, 15: the article
 * screen's refresh after a translation. Other messages come from the engine and go on to the
 * progress activity's handler.
 */
final class UiHandler extends Handler {
    /** A web link; the article's own sound: and link: hrefs are the article screen's. */
    private static final Pattern LINK = Pattern.compile("href=\"(http[^\"]*)\"");
    final DictionaryController controller;

    UiHandler(DictionaryController controller) {
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                runQuery((Query) msg.obj);
                break;
            case 12:
                controller.lookUpItem((WordItem) msg.obj);
                break;
            case 13:
                openWord(msg.getData());
                break;
            case 14:
                scrollTo(msg.getData().getInt("dictId"), msg.getData().getInt("position"));
                break;
            case 15:
                DictionaryController.refreshTranslateActivity(controller);
                break;
            default:
                if (controller.progressActivity != null && controller.progressActivity.getHandler() != null) {
                    if (msg.what == Native.MSG_TRANSLATION) {
                        onTranslation((String) msg.obj);
                    }
                    controller.progressActivity.getHandler().sendMessage(Message.obtain(msg));
                    if (msg.what == Native.MSG_TRANSLATION) {
                        // The article screen updates its buttons once it holds the article.
                        sendEmptyMessage(15);
                    }
                }
                break;
        }
    }

    /**
     * A word id of -1 means the word is looked up by its text; a null word is read at the id.
     */
    private void openWord(Bundle data) {
        String word = data.getString("word");
        int wordId = data.getInt("wordId", -1);
        Dictionary dictionary = controller.getDictionaryAt(data.getInt("dictId"));
        int index = wordId != -1 ? wordId : dictionary.findExactWord(word);
        if (word == null && index != -1) {
            word = dictionary.getWord(index);
        }
        controller.lookUpItem(dictionary.getWordItem(word, index, false));
    }

    /**
     * An article that defines collapseAll has parts that fold, so its item gets the collapse button.
     * The article's web links become the item's references, recorded for the links dialog.
     */
    private void onTranslation(String article) {
        WordItem item = Session.currentItem();
        if (item != null) {
            item.collapsible = article != null && article.contains("function collapseAll");
            item.references = new ArrayList<String>();
            Matcher links = LINK.matcher(article != null ? article : "");
            while (links.find()) {
                item.references.add(links.group(1).replace("&amp;", "&"));
            }
            Session.recordLinks(item.getReferences());
        }
    }

    /**
     * Runs the special search on the active dictionary; the word list screen then shows its hits.
     */
    private void runQuery(Query query) {
        DictionaryController.runQuery(controller.getActiveDictionary(), query);
        controller.getEventHub().notifyChange();
    }

    /**
     * The word list screen scrolls to the word at the position of that list.
     */
    private void scrollTo(int dictId, int position) {
        controller.getEventHub().notifyWord(controller.getDictionaryAt(dictId).getWord(position));
    }
}
