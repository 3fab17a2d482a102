/*
 * Keeps a single growing list of page records as Gson JSON under one fixed key in a private
 * preferences file. addPageRecord appends to the stored list, getPageRecord returns the raw JSON
 * text, and removePageRecord deletes the key so the next add starts a new list.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysanor.tjwallet.entity.PageRecordEntity;
import com.sysanor.tjwallet.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PostMsgSharedPreferences {

    public SharedPreferences mSharedPrefernces;
    public Gson gson;
    public static PostMsgSharedPreferences instance;
    public static final String POST_MSG_SP_KEY = "post_msg_sp_key";
    public SharedPreferences.Editor mSharedPreferncesEditor;

    /**
     * Fixed key that holds the whole page-record list; the three public methods use only this key.
     */
    public static final String PAGE_KEY = "page_key";

    public PostMsgSharedPreferences(Context context) {
        mSharedPrefernces = context.getSharedPreferences(POST_MSG_SP_KEY, Activity.MODE_PRIVATE);
        mSharedPreferncesEditor = mSharedPrefernces.edit();
        gson = new Gson();
    }

    public static PostMsgSharedPreferences getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PostMsgSharedPreferences(context);
        }
        return instance;
    }

    /**
     * 通过key獲取記錄
     */
    private String getRecord(String key) {
        return mSharedPrefernces.getString(key, "");
    }

    /**
     * 添加页面记录
     *
     * @param entity 页面记录
     */
    public void addPageRecord(PageRecordEntity entity) {
        List<PageRecordEntity> list;
        String json = getRecord(PAGE_KEY);
        if (CommonUtils.isEmpty(json)) {
            list = new ArrayList<>();
            list.add(entity);
        } else {
            list = gson.fromJson(json, new TypeToken<List<PageRecordEntity>>() {
            }.getType());
            // Entries are appended without a duplicate check, so a record added twice is stored
            // twice.
            list.add(entity);
        }
        String newRecord = gson.toJson(list);
        mSharedPreferncesEditor.putString(PAGE_KEY, newRecord).commit();
    }

    /**
     * 获取页面记录
     * @return 页面记录
     */
    public String getPageRecord() {
        // Returns the JSON text, not parsed objects; an empty string means nothing has been
        // recorded.
        return getRecord(PAGE_KEY);
    }

    /**
     * 删除页面记录
     */
    public void removePageRecord() {
        mSharedPreferncesEditor.remove(PAGE_KEY).commit();
    }
}
