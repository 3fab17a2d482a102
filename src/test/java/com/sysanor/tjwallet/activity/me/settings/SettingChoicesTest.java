/*
 * Checks three Me settings screens, each built through resume after FreshAppState.reset. On the
 * currency screen the stored value changes only on save. In the NFT display list a tap sets
 * WalletApplication.showType and closes the page. On the about page the developer entry depends on
 * WalletApplication.testMode.
 */
package com.sysanor.tjwallet.activity.me.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.me.aboutus.AboutUsActivity;
import com.sysanor.tjwallet.activity.me.aboutus.DeveloperActivity;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me settings pages: currency, NFT display type, about us and developer mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingChoicesTest {
    @Before
    public void freshApp() throws Exception {
        FreshAppState.reset();
    }

    @Test
    public void theCurrencyIsKeptOnlyWhenSaved() {
        CurrencyActivity activity = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        // The default currency is the one marked by the CNY check.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_cny_check).getVisibility());
        activity.findViewById(R.id.rl_usd).performClick();
        android.widget.ImageView check = activity.findViewById(R.id.iv_usd_check); // a mark the user sees, in the row chosen
        assertTrue(check.isShown() && check.getDrawable() != null && check.getParent() == activity.findViewById(R.id.rl_usd));
        // Tapping USD only moves the mark; the stored currency stays 1 until save.
        assertEquals(1, CommonSharedPreferences.getInstance(activity).getCurrency());
        activity.findViewById(R.id.tv_save).performClick();
        // Save stores 2 for USD, copies it into WalletApplication.currencyType and closes the
        // page.
        assertEquals(2, CommonSharedPreferences.getInstance(activity).getCurrency());
        assertEquals(2, WalletApplication.instance.currencyType);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingPixelSetsTheNftDisplayType() {
        ShowTypeActivity activity = Robolectric.buildActivity(ShowTypeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        // Tapping position 1 sets showType to 2 and closes the list.
        list.performItemClick(null, 1, 1);
        assertEquals(2, WalletApplication.instance.showType);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void developerModeIsOfferedOnlyInTestMode() {
        AboutUsActivity release = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // With testMode left false, the developer entry is hidden.
        assertEquals(View.GONE, release.findViewById(R.id.tv_developer).getVisibility());
        // The flag is set before the second page is built, so that page shows the entry, and a
        // click on it opens DeveloperActivity.
        WalletApplication.instance.testMode = true;
        AboutUsActivity test = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        test.findViewById(R.id.tv_developer).performClick();
        assertEquals(DeveloperActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
    }
}
