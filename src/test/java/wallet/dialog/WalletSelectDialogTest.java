/*
 * A Robolectric test of WalletSelectDialog with two ETH wallets, "Savings" marked and "Daily" not.
 * The test lays out the list by hand, taps the Daily row, then confirms. It checks that the tap
 * only moves the selected flag on the WalletInfo objects passed in, and that only confirm calls
 * onWalletSelected, with the wallet's name and position.
 */
package wallet.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.adapter.WalletAccountAdapter;
import app.wallet.model.coin.ChainType;

@RunWith(RobolectricTestRunner.class)
@Config(application = WalletApplication.class)
public class WalletSelectDialogTest {

    /** The paying wallet: a tapped row is only marked; confirm hands that wallet and its row over. */
    @Test
    public void tappedWalletIsHandedOverOnConfirm() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        List<WalletInfo> wallets = new ArrayList<>();
        // Savings starts out marked, so the tap below has to move the mark off it.
        wallets.add(wallet("Savings", "0x1111111111111111111111111111111111111111", true));
        wallets.add(wallet("Daily", "0x2222222222222222222222222222222222222222", false));
        List<String> chosen = new ArrayList<>();
        WalletSelectDialog dialog = new WalletSelectDialog(activity, "Select wallet", wallets, new WalletSelectListener() {
            @Override
            public void onWalletSelected(WalletInfo walletInfo, int position) {
                chosen.add(walletInfo.getWalletName() + "@" + position);
            }

            @Override
            public void onCancel() {
                chosen.add("cancel");
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.walletList;
        // A manual 720-wide layout pass binds the rows; findViewHolderForAdapterPosition finds
        // holders only for rows that have been laid out, and gives null before that.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());

        // Position 1 is Daily, the second wallet added.
        WalletAccountAdapter.WalletViewHolder daily =
                (WalletAccountAdapter.WalletViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Daily", daily.nameText.getText().toString());
        // The tap calls neither listener method. It only sets Daily as selected and clears Savings
        // in the caller's own list.
        daily.itemLayout.performClick();
        assertTrue(chosen.isEmpty());
        assertTrue(wallets.get(1).isSelected());
        assertFalse(wallets.get(0).isSelected());

        // Confirm reports the marked wallet and its position, "Daily@1", and onCancel is never
        // called.
        dialog.confirmButton.performClick();
        assertEquals(List.of("Daily@1"), chosen);
    }

    /**
     * Every wallet built here is on the ETH chain; selected sets the starting mark.
     */
    private static WalletInfo wallet(String name, String address, boolean selected) {
        WalletInfo info = new WalletInfo();
        info.setChain(ChainType.ETH);
        info.setWalletName(name);
        info.setAddress(address);
        info.setSelected(selected);
        return info;
    }
}
