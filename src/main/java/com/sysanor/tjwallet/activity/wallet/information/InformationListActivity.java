/*
 * Lists the stored messages for the current language, unread ones first, and lets the user open
 * one or mark all of them as read. The list lives in InformationListSharedPreferences as a Cn or
 * an En copy, chosen on each access by whether WalletApplication.language is empty. The item click
 * and the mark-all action both change readed flags on a freshly loaded copy and write it back by
 * removing the stored list and then adding the changed one. onResume reloads from storage every
 * time, so flags changed before the detail screen opens show up when the user returns.
 */
package com.sysanor.tjwallet.activity.wallet.information;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.InformationEntity;
import com.sysanor.tjwallet.entity.InformationListEntity;
import com.sysanor.tjwallet.sharepreferences.InformationListSharedPreferences;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.adapter.InformationAdapter;
import app.ui.adapter.OnChildClickListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 消息列表
 */

public class InformationListActivity extends BasicConnectShowActivity {

    /**
     * Only one of listView and emptyView is made visible by onResume: emptyView when no list is
     * stored, listView otherwise.
     */
    public RecyclerView listView;
    public RelativeLayout emptyView;

    public TextView markAllReadView;

    /**
     * Created on the first onResume that finds a stored list, then reused by replacing its items
     * and calling notifyDataSetChanged.
     */
    public InformationAdapter adapter;

    /**
     * Rebuilds the shown order from storage: messages are split by isReaded, each half is sorted
     * by id with higher ids first, and the unread half is placed before the read half. Example:
     * unread ids 3 and 7 with read ids 5 and 9 give the order 7, 3, 9, 5.
     */
    @Override
    public void onResume() {
        super.onResume();
        InformationListEntity informationListEntity = null;
        List<InformationEntity> listNot = new ArrayList<>();
        List<InformationEntity> listAlready = new ArrayList<>();
        List<InformationEntity> listAll = new ArrayList<>();
        listNot.clear();
        listAlready.clear();
        listAll.clear();
        if (WalletApplication.language.equals("")) {
            informationListEntity = InformationListSharedPreferences.getInstance(this).getInformationListCn();
        } else {
            informationListEntity = InformationListSharedPreferences.getInstance(this).getInformationListEn();
        }
        // A stored list whose content is empty still takes this branch, so the RecyclerView is
        // shown with no rows instead of emptyView.
        if (informationListEntity != null) {
            for (int i=0; i<informationListEntity.getContent().size(); i++) {
                if (informationListEntity.getContent().get(i).isReaded()) {
                    listAlready.add(informationListEntity.getContent().get(i));
                } else {
                    listNot.add(informationListEntity.getContent().get(i));
                }
            }

            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // List.sort is only available from API 24, hence the check for a level above M (23);
            // on older devices each half keeps its stored order.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                listNot.sort(new Comparator() {
                    @Override
                    public int compare(Object first, Object second) {
                        Integer firstId = ((InformationEntity)first).getId();
                        Integer secondId = ((InformationEntity)second).getId();
                        // Comparing the second id to the first gives descending order, so for ids
                        // 3 and 7 the result puts 7 first.
                        return Integer.valueOf(secondId).compareTo(firstId);
                    }
                });
                listAlready.sort(new Comparator() {
                    @Override
                    public int compare(Object first, Object second) {
                        Integer firstId = ((InformationEntity)first).getId();
                        Integer secondId = ((InformationEntity)second).getId();
                        return Integer.valueOf(secondId).compareTo(firstId);
                    }
                });
            }
            listAll.addAll(listNot);
            listAll.addAll(listAlready);
            // The first time, the adapter gets itemClickListener and a vertical
            // LinearLayoutManager; later resumes swap the item list on the same adapter, so the
            // listener stays attached.
            if (adapter == null) {
                adapter = new InformationAdapter(this, listAll);
                adapter.childClickListener = itemClickListener;
                listView.setLayoutManager(new LinearLayoutManager(this));
                listView.setAdapter(adapter);
            } else {
                adapter.items.size();
                adapter.items = listAll;
                adapter.notifyDataSetChanged();
            }

        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

        }
    }

    /**
     * Builds the action bar with a back button and a single-line, right-aligned white text view as
     * its end view, then looks up the list and empty views that onResume fills.
     */
    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.msg_center));
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        markAllReadView = new TextView(this);
        markAllReadView.setTextColor(Color.WHITE);
        markAllReadView.setText(getResources().getString(R.string.mark_all_read_yet));
        markAllReadView.setEllipsize(TextUtils.TruncateAt.END);
        markAllReadView.setMaxLines(1);
        markAllReadView.setGravity(Gravity.RIGHT);
        // Marks every stored message as read, saves the list back and shows it sorted by id,
        // highest first; there is no unread-first split because every entry is now read. Nothing
        // happens when no list is stored for the current language, and the adapter is only
        // refreshed if onResume has already created it.
        markAllReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformationListEntity informationListEntity = null;
                if (WalletApplication.language.equals("")) {
                    informationListEntity = InformationListSharedPreferences.getInstance(InformationListActivity.this).getInformationListCn();
                } else {
                    informationListEntity = InformationListSharedPreferences.getInstance(InformationListActivity.this).getInformationListEn();
                }
                if (informationListEntity != null) {
                    for (int i=0; i<informationListEntity.getContent().size(); i++) {
                        informationListEntity.getContent().get(i).setReaded(true);
                    }
                    // removeInformationList is called with 1 alongside the Cn list and with 2
                    // alongside the En list before the changed copy is added back;
                    // itemClickListener uses the same pairing.
                    if (WalletApplication.language.equals("")) {
                        InformationListSharedPreferences.getInstance(InformationListActivity.this).removeInformationList(1);
                        InformationListSharedPreferences.getInstance(InformationListActivity.this).addInformationListCn(informationListEntity);
                    } else {
                        InformationListSharedPreferences.getInstance(InformationListActivity.this).removeInformationList(2);
                        InformationListSharedPreferences.getInstance(InformationListActivity.this).addInformationListEn(informationListEntity);

                    }
                    List<InformationEntity> lists = new ArrayList<>();
                    lists.addAll(informationListEntity.getContent());
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        lists.sort(new Comparator() {
                            @Override
                            public int compare(Object first, Object second) {
                                Integer firstId = ((InformationEntity)first).getId();
                                Integer secondId = ((InformationEntity)second).getId();
                                return Integer.valueOf(secondId).compareTo(firstId);
                            }
                        });
                    }
                    if (adapter != null) {
                        adapter.items.size();
                        adapter.items = lists;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        actionBarView.addEndView(markAllReadView);
        listView = findViewById(R.id.lv_message_list);
        emptyView = findViewById(R.id.layout_empty);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already true while the base class's onCreate
        // runs.
        this.isInitialized = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_list);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Handles a row tap: it finds the stored message whose id equals the tapped item's id, marks
     * it read, saves the list for the current language and opens InfomationDetailsActivity. Rows
     * only exist after onResume found a stored list, so a stored list is expected here. The
     * adapter's items are not edited; the new read state reaches the screen through onResume when
     * the user comes back.
     */
    public OnChildClickListener itemClickListener = new OnChildClickListener() {
        @Override
        public void onChildClick(View view, int position, Object item) {
            InformationListEntity informationListEntity = null;
            if (WalletApplication.language.equals("")) {
                informationListEntity = InformationListSharedPreferences.getInstance(InformationListActivity.this).getInformationListCn();
            } else {
                informationListEntity = InformationListSharedPreferences.getInstance(InformationListActivity.this).getInformationListEn();
            }
            InformationEntity entity = (InformationEntity) item;
            for (int i=0; i<informationListEntity.getContent().size(); i++) {
                if (informationListEntity.getContent().get(i).getId() == entity.getId()) {
                    informationListEntity.getContent().get(i).setReaded(true);
                }
            }
            if (WalletApplication.language.equals("")) {
                InformationListSharedPreferences.getInstance(InformationListActivity.this).removeInformationList(1);
                InformationListSharedPreferences.getInstance(InformationListActivity.this).addInformationListCn(informationListEntity);
            } else {
                InformationListSharedPreferences.getInstance(InformationListActivity.this).removeInformationList(2);
                InformationListSharedPreferences.getInstance(InformationListActivity.this).addInformationListEn(informationListEntity);

            }
            // The tapped adapter item, not the updated stored copy, is sent as a Serializable
            // extra under the key that InfomationDetailsActivity reads.
            Intent intent = new Intent(InformationListActivity.this, InfomationDetailsActivity.class);
            intent.putExtra("_informationEntity", entity);
            InformationListActivity.this.startActivity(intent);
        }
    };
}
