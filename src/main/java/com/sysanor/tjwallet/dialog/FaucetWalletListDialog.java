/*
 * Shows a bottom sheet of wallets for a page in a WebView to choose from, and reports the outcome
 * through a DappWebListener or a JavaScript call into that page. The type code chooses the
 * subtitle. For an empty list it also chooses between an add-wallet row (types 1 and 3) and an
 * advert image (other types). The list passed in is shared: item taps flip each WalletInfo's
 * selected flag in place and track the single selected entry in walletInfo, which the OK button
 * hands to the listener.
 */
package com.sysanor.tjwallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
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
import com.sysanor.tjwallet.dappSDK.DappWebListener;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.List;

public class FaucetWalletListDialog extends Dialog {
    private Context context;
    private List<WalletInfo> walletInfoList;
    private ImageView img_ad_pic, img_close;
    private TextView tv_sub_title;
    private WalletInfo walletInfo;
    /**
     * Selects the subtitle and the empty-list view. Types 1, 2 and 3 each have their own subtitle,
     * and types 1 and 3 offer adding a wallet when the list is empty.
     */
    private int type;
    private String desc;
    private RelativeLayout rl_add_wallet;
    private FaucetWalletListAdapter adapter;
    private WebView webView;
    //控件
    private Button btn_ok;
    private RecyclerView recycler_wallet;
    //监听
    private DappWebListener listener;


    public FaucetWalletListDialog(Context context, int themeResId, List<WalletInfo> walletInfoList, WebView webView, int type,DappWebListener listener) {
        super(context, themeResId);
        this.walletInfoList = walletInfoList;
        this.context = context;
        this.webView = webView;
        this.listener = listener;
        this.type = type;
    }

    public FaucetWalletListDialog(Context context, int themeResId, List<WalletInfo> walletInfoList, WebView webView, String Desc, int type,DappWebListener listener) {
        super(context, themeResId);
        this.walletInfoList = walletInfoList;
        this.context = context;
        this.webView = webView;
        this.listener = listener;
        this.type = type;
        desc = Desc;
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
        img_ad_pic = findViewById(R.id.img_ad_pic);
        tv_sub_title = findViewById(R.id.tv_sub_title);

        //recycle设置
        ViewCommonUtils.recyclerViewNoSliding(WalletApplication.getApp(), recycler_wallet);

        // Default subtitle, kept for any type outside 1 to 3, since the switch below has no
        // default case.
        tv_sub_title.setText(R.string.faucet_only_hardware);
        //设置对话框位置
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //获得窗体布局参数
        WindowManager.LayoutParams params = window.getAttributes();
        //宽度填满
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //高度自适应
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = 0;
        window.setAttributes(params);

        //关闭监听
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the page the selection failed, with code 1 and a message saying the user
                // closed the selection window, before dismissing.
                webView.loadUrl("javascript:onGetWalletInfoFailed(1,'用户关闭了选择窗口')");
                dismiss();
            }
        });


        // A non-empty list starts with its first wallet selected, so OK works without a tap. An
        // empty list leaves walletInfo null.
        if (walletInfoList.size() > 0){
            rl_add_wallet.setVisibility(View.GONE);
            walletInfoList.get(0).setSelected(true);
            walletInfo= walletInfoList.get(0);
        } else {
            if (type == 1 || type == 3){
                rl_add_wallet.setVisibility(View.VISIBLE);
            } else {
                img_ad_pic.setVisibility(View.VISIBLE);

            }
        }

        switch (type){
            //本地水龙头需要单独设置txt
            case 1:
                tv_sub_title.setText(R.string.faucet_only_local);
                break;
            case 2:
                tv_sub_title.setText(R.string.faucet_only_hardware);
                break;
            case 3:
                // This is the last case, so it needs no break.
                tv_sub_title.setText(R.string.no_f3_tips);
        }

        img_ad_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdShow();
            }
        });

        rl_add_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddWallet();
            }
        });

        // OK forwards the selected wallet only when one exists and the list is non-empty, and it
        // does not dismiss in that case. Otherwise it just closes the dialog.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (walletInfo!=null){
                        if (walletInfoList.size()>0){
                            listener.onSelectWallet(walletInfo);
                        } else {
                            dismiss();
                        }
                } else {
                    dismiss();
                }
            }
        });



            // The adapter gets the same list object whose selected flags are changed below.
            adapter = new FaucetWalletListAdapter(context, walletInfoList);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position, Object o) {
                // Clearing every flag before setting the tapped one keeps exactly one wallet
                // selected. updateData then redraws the list with the new flags.
                for (int i = 0; i < walletInfoList.size(); i++) {
                    walletInfoList.get(i).setSelected(false);
                }
                walletInfoList.get(position).setSelected(true);
                adapter.updateData(walletInfoList);
                walletInfo = walletInfoList.get(position);
            }
        });
        recycler_wallet.setLayoutManager(new LinearLayoutManager(context));
        // Keeps up to 100 off-screen item views so they can be reused without being rebound.
        recycler_wallet.setItemViewCacheSize(100);
        recycler_wallet.setAdapter(adapter);
    }


}
