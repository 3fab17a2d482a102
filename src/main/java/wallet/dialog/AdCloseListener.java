/*
 * Click handler for the home ad dialog's ad area. It dismisses the dialog and logs the click.
 */
package wallet.dialog;

import android.view.View;

import com.sysanor.tjwallet.entity.HomeAdRecordEntity;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;
import com.sysanor.tjwallet.utils.LogUtils;

public class AdCloseListener implements View.OnClickListener {
    public final HomeAdDialog dialog;

    public AdCloseListener(HomeAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // When no-remind is ticked, a record built from the ad's time with false is first added to
        // CommonSharedPreferences for the dialog's context.
        if (this.dialog.noRemindCheck.isChecked()) {
            HomeAdRecordEntity record = new HomeAdRecordEntity(this.dialog.adEntity.getAdTime(), false);
            CommonSharedPreferences.getInstance(this.dialog.context).addAdRecord(record);
        }
        dialog.dismiss();
        LogUtils.log("HomeAdDialog 点击关闭按钮");
    }
}
