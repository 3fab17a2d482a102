/*
 * Fetches one coin's transfer history for a wallet page by page from page 0, merges records not
 * yet stored into the local list, and saves after each page. start takes a per-wallet-and-coin
 * lock in RUNNING and loads the stored records; if history is already marked complete, those
 * records become stop keys. loadPage then requests the next page only from inside the previous
 * page's success callback. It ends on a stop key, a repeated or short page, the page cap or the
 * record cap. finish trims, saves with completed set and unlocks; failure only unlocks.
 */
package com.sysanor.tjwallet.utils;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.sharepreferences.AssetsDetailsSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 交易记录同步辅助类。
 * 负责从第一页开始向后翻页拉取，直到遇到本地已有记录或达到本地与页数上限。
 */
public final class TxHistorySync {
    /**
     * A page with fewer records than this is taken as the last one, even when nextData is true.
     */
    public static final int PAGE_SIZE = 50;
    /**
     * Pages 0 to 20 can be requested, so at most 21 × 50 = 1050 records arrive before the cap in
     * finish applies.
     */
    public static final int MAX_PAGES = 21;
    public static final int MAX_COUNT = 1000;
    /**
     * Holds the keys of syncs in progress; every path that ends a sync must call unlock, or later
     * start calls for that key return false.
     */
    public static final Set<String> RUNNING = Collections.synchronizedSet(new HashSet<String>());

    public interface Prepare {
        void prepare(TransferRecord record);
    }

    public interface PageLoader {
        void load(int page, PageResult result);
    }

    public interface PageResult {
        void success(List<TransferRecord> list, boolean nextData);

        void failure(VolleyError error);
    }

    public interface Ui {
        void onUpdate(List<TransferRecord> records, boolean completed);

        void onFailure(VolleyError error);
    }

    public static boolean start(final Context context, final String walletAddress,
                                final String coinName, final Prepare prepare,
                                PageLoader loader, final Ui ui) {
        // The newline separates address and coin, for example "addr\nUSDT"; the same key is later
        // passed to unlock.
        final String key = walletAddress + "\n" + coinName;
        // The check and the add happen under one lock, so two callers cannot both start the same
        // sync.
        synchronized (RUNNING) {
            if (RUNNING.contains(key)) {
                LogUtils.log("交易记录同步进行中，跳过 " + coinName);
                return false;
            }
            RUNNING.add(key);
        }

        AssetsDetailsSharedPreferences sp = AssetsDetailsSharedPreferences.getInstance(context);
        boolean completed = sp.isHistoryComplete(walletAddress, coinName);
        List<TransferRecord> current = new ArrayList<>();
        List<TransferRecord> local = sp.getCoinRecords(walletAddress, coinName);
        if (local != null) {
            current.addAll(local);
        }
        // 已经标记完成的币种，本地记录就是边界记录；翻页时只要碰到它们就停止。
        Set<String> stopKeys = new HashSet<>();
        if (completed) {
            for (int i = 0; i < current.size(); i++) {
                stopKeys.add(key(current.get(i)));
            }
        }
        // 尚无边界且本地已满时，直接标记完成。
        if (!completed && current.size() >= MAX_COUNT) {
            // Saving with completed true makes the next sync treat all of these records as stop
            // keys; the lock is released here because no page is loaded.
            sp.replaceCoin(walletAddress, coinName, current, true);
            ui.onUpdate(new ArrayList<>(current), true);
            unlock(key);
            LogUtils.log("交易记录同步 " + coinName + " 本地已满 " + current.size() + " 条，标记完成");
            return true;
        }
        LogUtils.log("交易记录同步开始 " + coinName + " 本地" + current.size() + "条 "
                + (completed ? "已有边界" : "尚无边界"));
        // Sync begins at page 0 with no previous signature and insertion point 0; the boolean
        // result only says a sync began, and the records arrive through ui.
        loadPage(context, key, walletAddress, coinName, 0, null, prepare, loader,
                ui, current, stopKeys, completed);
        return true;
    }

    // 从第0页逐页加载，新增尚未出现的记录；遇到已有记录即停止。
    public static void loadPage(final Context context, final String key, final String walletAddress,
                                final String coinName, final int page, final String lastSign,
                                final Prepare prepare, final PageLoader loader, final Ui ui,
                                final List<TransferRecord> current,
                                final Set<String> stopKeys, final boolean hadStop) {
        loadPage(context, key, walletAddress, coinName, page, lastSign, prepare, loader, ui,
                current, stopKeys, hadStop, 0);
    }

    // at 是上一页最后一条记录在 current 中的下一个位置，后续页的新记录插在它之后。
    private static void loadPage(final Context context, final String key, final String walletAddress,
                                 final String coinName, final int page, final String lastSign,
                                 final Prepare prepare, final PageLoader loader, final Ui ui,
                                 final List<TransferRecord> current,
                                 final Set<String> stopKeys, final boolean hadStop, final int at) {
        loader.load(page, new PageResult() {
            @Override
            public void success(List<TransferRecord> list, boolean nextData) {
                List<TransferRecord> now = list;
                if (now == null) {
                    now = new ArrayList<>();
                }
                String sign = signature(now);
                // 这一页与上一页相同时结束，避免把同一组数据继续追加。
                if (lastSign != null && sign.length() > 0 && lastSign.equals(sign)) {
                    finish(context, key, walletAddress, coinName, current, true, ui, "这一页和上一页相同");
                    return;
                }

                // 只加入本页里尚未出现过的记录；遇到边界就停止翻页。
                boolean stop = false;
                // pos starts just after the previous page's last record, so new records keep the
                // server's order across pages.
                int pos = at;
                String last = null;
                List<TransferRecord> old = new ArrayList<>();
                for (int i = 0; i < now.size(); i++) {
                    TransferRecord item = now.get(i);
                    if (prepare != null) {
                        prepare.prepare(item);
                    }
                    String itemKey = key(item);
                    // A boundary record replaces its stored copy with the freshly prepared one,
                    // and the rest of the page is ignored.
                    if (stopKeys.contains(itemKey)) {
                        replace(current, itemKey, item);
                        stop = true;
                        break;
                    }
                    last = itemKey;
                    int index = indexOf(current, itemKey);
                    // Stored records heading the page come before this page's new ones.
                    if (index >= 0 && old.isEmpty()) {
                        // For example, if the page starts with stored records at indexes 2 and 3
                        // and then has a new one, pos becomes 4.
                        pos = Math.max(pos, index + 1);
                    }
                    // Collects new records in page order, keeping only the first of any duplicates
                    // within the page.
                    if (index < 0 && !contains(old, itemKey)) {
                        old.add(item);
                    }
                }

                // 尚无边界时，超出上限就截断到上限并结束。
                if (!hadStop && current.size() + old.size() > MAX_COUNT) {
                    // free is negative if current already holds more than the cap, and Math.max
                    // clamps it to 0; with 980 stored and 30 new, only the first 20 are kept.
                    int free = MAX_COUNT - current.size();
                    List<TransferRecord> keep = free < old.size()
                            ? new ArrayList<>(old.subList(0, Math.max(free, 0))) : old;
                    // New records go after the records of earlier pages and in front of older
                    // stored ones. finish trims from the tail.
                    current.addAll(pos, keep);
                    finish(context, key, walletAddress, coinName, current, true, ui, "已补满1000条");
                    return;
                }
                current.addAll(pos, old);
                // Saved with completed false, so a sync cut off later does not leave a false
                // boundary.
                AssetsDetailsSharedPreferences.getInstance(context)
                        .replaceCoin(walletAddress, coinName, current, false);
                ui.onUpdate(new ArrayList<>(current), false);

                boolean fullPage = now.size() >= PAGE_SIZE;
                // The page cap stops after page 20, since 20 + 1 < 21 fails.
                if (!stop && nextData && fullPage && page + 1 < MAX_PAGES) {
                    LogUtils.log(new StringBuilder("交易记录同步 ").append(coinName)
                            .append(" 第").append(page).append("页新增").append(old.size())
                            .append("条，继续下一页").toString());
                    loadPage(context, key, walletAddress, coinName, page + 1, sign, prepare,
                            loader, ui, current, stopKeys, hadStop, indexOf(current, last) + 1);
                } else {
                    // If there was no stop and the page was full with nextData set, only the page
                    // cap can have ended the loop.
                    String reason = stop ? "碰到已有记录" : nextData && fullPage
                            ? "达到翻页上限" : "没有更早的记录";
                    finish(context, key, walletAddress, coinName, current, true, ui, reason);
                }
            }

            @Override
            public void failure(VolleyError e) {
                LogUtils.log(new StringBuilder("交易记录同步失败 ")
                        .append(coinName).append(" 第").append(page).append("页").toString());
                // Pages already merged stay saved but are not marked complete, so the next sync
                // has no boundary from them.
                unlock(key);
                ui.onFailure(e);
            }
        });
    }

    public static void finish(Context context, String key, String walletAddress,
                              String coinName, List<TransferRecord> current,
                              boolean completed, Ui ui, String reason) {
        // 保存前裁剪到上限。
        while (current.size() > MAX_COUNT) {
            current.remove(current.size() - 1);
        }
        AssetsDetailsSharedPreferences.getInstance(context)
                .replaceCoin(walletAddress, coinName, current, completed);
        LogUtils.log(new StringBuilder("交易记录同步结束 ").append(coinName).append(" ")
                .append(reason).append(" 本地").append(current.size()).append("条").toString());
        // The finally block releases the lock even if the ui callback throws.
        try {
            ui.onUpdate(new ArrayList<>(current), true);
        } finally {
            unlock(key);
        }
    }

    public static boolean contains(List<TransferRecord> list, String key) {
        return indexOf(list, key) >= 0;
    }

    /**
     * Linear scan, so each page item costs a pass over the whole list of up to 1000 records.
     */
    public static int indexOf(List<TransferRecord> list, String key) {
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(key(list.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only the first match is replaced; if the key is absent, the list is unchanged.
     */
    public static void replace(List<TransferRecord> list, String key, TransferRecord item) {
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(key(list.get(i)))) {
                list.set(i, item);
                return;
            }
        }
    }

    public static String key(TransferRecord item) {
        // Null fields become empty text, so records with the same hash, from, to and value are
        // treated as one.
        return text(item.getHash()) + "|" + text(item.getFrom())
                + "|" + text(item.getTo()) + "|" + text(item.getValue());
    }

    public static String signature(List<TransferRecord> list) {
        // Joins the item keys with commas in page order, so the same records in another order give
        // a different signature.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(key(list.get(i)));
        }
        return sb.toString();
    }

    public static String text(String value) {
        return value == null ? "" : value;
    }

    public static void unlock(String key) {
        synchronized (RUNNING) {
            RUNNING.remove(key);
        }
    }
}
