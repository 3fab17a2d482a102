/*
 * Bottom-anchored dialog that lists wallets, lets the user flag one and reports it to a
 * WalletSelectListener. Selection lives in each WalletInfo's selected flag. A tap moves the flag
 * and records pendingIndex, confirm commits it to selectedIndex and calls onWalletSelected, and
 * cancel dismisses and restores the flags to selectedIndex. setupViews rebuilds everything from
 * the wallets list and runs in onCreate and again after every show, so changes to the list are
 * picked up each time the dialog opens.
 */
package wallet.dialog;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WalletAccountAdapter;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.List;

public class WalletSelectDialog extends Dialog {

    public ImageView cancelButton;

    public RecyclerView walletList;

    public Button confirmButton;

    public Context context;

    public RelativeLayout emptyView;

    public TextView titleView;

    public String title;

    public List<WalletInfo> wallets;

    public WalletAccountAdapter walletAdapter;

    public WalletSelectListener selectListener;

    public WalletInfo selectedWallet;

    public int pendingIndex;

    public boolean pendingConfirm = false;

    public int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wallet_select);

        // On the first show this runs here and then again from show(), so the setup must stay
        // repeatable.
        setupViews();

    }

    public WalletSelectDialog(@NonNull Context context, String title, List<WalletInfo> wallets, WalletSelectListener selectListener) {
        super(context, R.style.MyDialog);
        this.wallets = wallets;
        this.context = context;
        this.selectListener = selectListener;
        this.title = title;
    }


    public final void setupViews() {

        cancelButton = findViewById(R.id.mCloseView);
        walletList = findViewById(R.id.mWalletsList);
        confirmButton = findViewById(R.id.mConfirmView);
        emptyView = findViewById(R.id.mEmptyView);
        titleView = findViewById(R.id.message);

        ViewCommonUtils.recyclerViewNoSliding(WalletApplication.instance, walletList);
        if (title != null) {
            titleView.setText(title);
        }

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 0; //设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // Tapped rows change the flags before confirm, so cancel clears them all and
                // re-flags the committed index; if nothing was ever committed, selectedIndex is 0
                // and the first wallet gets flagged.
                for (int i = 0; i < wallets.size(); i++) {
                    wallets.get(i).setSelected(false);
                }
                if (!wallets.isEmpty()) {
                    wallets.get(selectedIndex).setSelected(true);
                }
            }
        });

        if (wallets.size()>0) {
            confirmButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // If several wallets are flagged, both loops settle on the last one.
            for (int i = 0; i < wallets.size(); i++) {
                if (wallets.get(i).isSelected()) {
                    selectedWallet = wallets.get(i);
                }
            }

            boolean existSelectedWallet = false;
            for (int i = 0; i < wallets.size(); i++) {
                if (wallets.get(i).isSelected()) {
                    selectedIndex = i;
                    pendingIndex = i;
                    existSelectedWallet = true;
                }
            }

            // Confirm is usable only when some wallet is already flagged; otherwise it stays gray
            // until a row is tapped.
            if (existSelectedWallet) {
                confirmButton.setBackgroundResource(R.drawable.kt_btn_blue_400);
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setBackgroundResource(R.drawable.kt_btn_gray);
                confirmButton.setEnabled(false);
            }

            walletAdapter = new WalletAccountAdapter(context, wallets);
            // A tap makes the tapped row the only flagged wallet, redraws the list and arms
            // confirm, but selectedIndex keeps the last confirmed choice until confirm is pressed.
            walletAdapter.childClickListener = (view, position, obj) -> {
                for (int i = 0; i < wallets.size(); i++) {
                    wallets.get(i).setSelected(false);
                }
                wallets.get(position).setSelected(true);
                walletAdapter.setItems(wallets);
                selectedWallet = wallets.get(position);

                pendingIndex = position;
                pendingConfirm = false;
                confirmButton.setBackgroundResource(R.drawable.kt_btn_blue_400);
                confirmButton.setEnabled(true);
                confirmButton.setText(R.string.confirm);
            };

            walletList.setLayoutManager(new LinearLayoutManager(context));
            walletList.setItemViewCacheSize(100);
            walletList.setAdapter(walletAdapter);

        } else {
            // With no wallets, confirm is hidden and the empty view shows; tapping it reports
            // onCancel.
            confirmButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        emptyView.setOnClickListener(v -> selectListener.onCancel());


        confirmButton.setOnClickListener(v -> {
            if (pendingConfirm) {
                walletAdapter.setItems(wallets);
                confirmButton.setText(R.string.confirm);
                pendingConfirm = false;
            }else {
                // Commits the tapped row and reports it; the dialog stays open, so dismissing is
                // up to the listener.
                selectedIndex = pendingIndex;
                selectListener.onWalletSelected(selectedWallet, selectedIndex);
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // Rebuilding after super.show re-reads the wallets and their flags, and builds a fresh
        // adapter each time.
        setupViews();
    }
}
