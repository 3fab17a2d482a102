/*
 * Caches one news list per language under its own key. Each add writes the whole
 * InformationListEntity as Gson JSON, and each get parses a new copy.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sysanor.tjwallet.entity.InformationListEntity;

/**
 * The last news list of each language (1 Chinese, 2 English), as Gson JSON in the
 * "information_list_sp" preferences file.
 */
public class InformationListSharedPreferences {

    public static final String INFORMATION_LIST_SP_KEY = "information_list_sp";
    private static final String CN = "information_list_1";
    private static final String EN = "information_list_2";
    public static InformationListSharedPreferences instance;
    public SharedPreferences mSharedPrefernces;
    public Gson gson = new Gson();

    public InformationListSharedPreferences(Context context) {
        mSharedPrefernces = context.getSharedPreferences(INFORMATION_LIST_SP_KEY, Activity.MODE_PRIVATE);
    }

    public static synchronized InformationListSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new InformationListSharedPreferences(context);
        }
        return instance;
    }

    public void addInformationListCn(InformationListEntity entity) {
        // Overwrites the Chinese list kept before, and commit finishes the write before returning.
        mSharedPrefernces.edit().putString(CN, gson.toJson(entity)).commit();
    }

    public void addInformationListEn(InformationListEntity entity) {
        mSharedPrefernces.edit().putString(EN, gson.toJson(entity)).commit();
    }

    /** The kept Chinese list, or null. */
    public InformationListEntity getInformationListCn() {
        return read(CN);
    }

    public InformationListEntity getInformationListEn() {
        // The kept English list, or null when none was stored or it has been removed.
        return read(EN);
    }

    /** Drops the kept list of language 1 (Chinese) or 2 (English). */
    public void removeInformationList(int language) {
        // Any value other than 1 removes the English list, so 0 or 3 clears it just as 2 does.
        mSharedPrefernces.edit().remove(language == 1 ? CN : EN).commit();
    }

    private InformationListEntity read(String key) {
        String json = mSharedPrefernces.getString(key, "");
        // A missing key reads as an empty string and comes back as null rather than an empty
        // entity.
        return json.isEmpty() ? null : gson.fromJson(json, InformationListEntity.class);
    }
}
