/*
 * Shows a dialog pinned to the bottom of the screen that lists wallets for the user to pick one
 * from, and reports the pick or an add-wallet request through WalletListListener. The dialog does
 * not copy the list it is given: item clicks change the selected flags directly on those
 * WalletInfo objects. initView runs from onCreate and again on every show. upData either refreshes
 * the existing adapter or rebuilds the views.
 */
package com.sysanor.tjwallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.adapter.basic.OnItemClickListener;
import com.sysanor.tjwallet.adapter.recyclerView.FaucetWalletListAdapter;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.List;

public class WalletSelectDialog extends Dialog {

    private Context context;
    private ImageView img_close;
    private RecyclerView recycler_wallet;
    private List<WalletInfo> walletInfoList;
    private FaucetWalletListAdapter adapter;
    /**
     * Switches the OK button into its second mode: when true, OK refreshes the list instead of
     * confirming. It starts false, and item clicks reset it to false.
     */
    private boolean isSelected = false;
    private Button btn_ok;
    private WalletListListener listener;
    private String title;
    private TextView tv_title;
    /**
     * The wallet handed to onClickOk; it stays null if no wallet is flagged selected and no item
     * has been clicked.
     */
    private WalletInfo walletInfoRecord;
    private RelativeLayout rl_add_wallet;

    public WalletSelectDialog(Context context, int themeResId, String title, List<WalletInfo> walletInfoList, WalletListListener listener) {
        super(context, themeResId);
        this.walletInfoList = walletInfoList;
        this.context = context;
        this.listener = listener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_faucet_wallet_list);
        initView();
    }

    private void initView() {
        img_close = findViewById(R.id.img_close);
        recycler_wallet = findViewById(R.id.recycler_wallet);
        btn_ok = findViewById(R.id.btn_ok);
        rl_add_wallet = findViewById(R.id.rl_add_wallet);
        tv_title = findViewById(R.id.tv_title);
        ViewCommonUtils.recyclerViewNoSliding(WalletApplication.getApp(), recycler_wallet);
        if (title != null){
            tv_title.setText(title);
        }
        // Pins the dialog to the bottom of the screen at full width and content height; y = 0
        // leaves no gap above that edge.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = 0;
        window.setAttributes(params);

        //关闭dialog
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //是否存在钱包
        if (walletInfoList.size() > 0) {
            btn_ok.setVisibility(View.VISIBLE);
            rl_add_wallet.setVisibility(View.GONE);
            //获取选中钱包
            for (int i = 0; i < walletInfoList.size(); i++) {
                if (walletInfoList.get(i).isSelected()) {
                    walletInfoRecord = walletInfoList.get(i);
                }
            }

            //判断是否全部显示未选中状态
            boolean isAllNotSelect = false;
            for (int i = 0; i < walletInfoList.size(); i++) {
                if (walletInfoList.get(i).isSelected()) {
                    isAllNotSelect = true;
                }
            }

            if (isAllNotSelect) {
                //更新按钮显示状态
                btn_ok.setBackgroundResource(R.drawable.btn_collect_copy);
                btn_ok.setEnabled(true);
            } else {
                //更新按钮显示状态
                btn_ok.setBackgroundResource(R.drawable.radius_btn_noenabled);
                btn_ok.setEnabled(false);
            }

            adapter = new FaucetWalletListAdapter(context, walletInfoList);
            adapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object object) {
                    // Clears every flag before setting the clicked one, so exactly one wallet is
                    // selected afterwards, and the caller's list shows the same state.
                    for (int i = 0; i < walletInfoList.size(); i++) {
                        walletInfoList.get(i).setSelected(false);
                    }
                    walletInfoList.get(position).setSelected(true);
                    adapter.updateData(walletInfoList);

                    walletInfoRecord = walletInfoList.get(position);

                    isSelected = false;
                    //更新按钮显示状态
                    btn_ok.setBackgroundResource(R.drawable.btn_collect_copy);
                    btn_ok.setEnabled(true);
                    btn_ok.setText(R.string.ok);
                }
            });
            recycler_wallet.setLayoutManager(new LinearLayoutManager(context));
            recycler_wallet.setItemViewCacheSize(100);
            recycler_wallet.setAdapter(adapter);
        } else {
            // With an empty list no adapter is built and adapter stays null; upData checks for
            // that to decide whether to rebuild the views.
            btn_ok.setVisibility(View.GONE);
            rl_add_wallet.setVisibility(View.VISIBLE);
        }
        //添加钱包
        rl_add_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddWallet();
            }
        });

        //确定按钮
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isSelected is true, the tap only refreshes the list and resets the label;
                // otherwise the recorded wallet, which may be null, is passed to onClickOk without
                // dismissing the dialog.
                if (isSelected) {
                    adapter.updateData(walletInfoList);
                    btn_ok.setText(R.string.ok);
                    isSelected = false;
                } else {
                    listener.onClickOk(walletInfoRecord);
                }
            }
        });
    }

    @Override
    public void show() {
        // On first use, super.show creates the dialog and runs onCreate with its initView, so this
        // second call finds the views; each show rebuilds the adapter from the current list and
        // rebinds the listeners.
        super.show();
        initView();
    }

    public void upData(List<WalletInfo> walletInfoList) {
        // A non-null adapter means the list was non-empty at the last initView, so swapping in the
        // new data is enough; otherwise the layout is inflated again so the empty-list panel can
        // become a list.
        if (adapter != null) {
            LogUtils.logError("upData 更新数据 =" + walletInfoList.size());
            this.walletInfoList = walletInfoList;
            adapter.updateData(walletInfoList);
        } else {
            this.walletInfoList = walletInfoList;
            setContentView(R.layout.dialog_faucet_wallet_list);
            initView();
        }
    }
}
