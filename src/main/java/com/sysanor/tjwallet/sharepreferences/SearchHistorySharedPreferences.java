/*
 * Keeps recent search keywords as a list of strings saved through PreferenceHelper, newest first.
 * Each change reads the whole list, edits it and saves it back.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * The DApp search history, newest first, stored through PreferenceHelper under
 * "wallet_preference:search_history".
 */
public class SearchHistorySharedPreferences {

    /**
     * An entry name inside PreferenceHelper's file, where the part before the colon is only part
     * of the key text.
     */
    public static final String KEY = "wallet_preference:search_history";
    public static SearchHistorySharedPreferences instance;
    public PreferenceHelper helper;

    public SearchHistorySharedPreferences(Context context) {
        helper = PreferenceHelper.getInstance(context);
    }

    public static synchronized SearchHistorySharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistorySharedPreferences(context);
        }
        return instance;
    }

    public List<String> getHistory() {
        List<String> history = helper.readEntity(KEY, new TypeReference<List<String>>() {
        });
        // With no saved history this returns a new empty list, which addHistory can extend
        // directly.
        return history == null ? new ArrayList<>() : history;
    }

    /** Puts the keyword first, once; the last ten are kept. */
    public void addHistory(String keyword) {
        List<String> history = getHistory();
        // Removing any existing copy first keeps each keyword only once: with [a, b, c], adding b
        // gives [b, a, c]. An eleventh distinct keyword pushes the oldest one off the end, and
        // matching is exact and case-sensitive.
        history.remove(keyword);
        history.add(0, keyword);
        while (history.size() > 10) {
            history.remove(history.size() - 1);
        }
        helper.saveEntity(KEY, history);
    }

    public void removeHistory(String keyword) {
        List<String> history = getHistory();
        // Saves only when the keyword was present.
        if (history.remove(keyword)) {
            helper.saveEntity(KEY, history);
        }
    }
}
