/*
 * Drives the address-book screens under Robolectric. One test saves an address through the edit
 * screen, reads it back from AddressSharedPreferences, then deletes it from the details screen.
 * Another checks the title bar's Add link, and a third types text that is not an address and
 * expects a toast and an empty store. FreshAppState.reset runs before each test, so the store
 * starts empty and a size of 1 means only the saved entry.
 */
package com.sysanor.tjwallet.activity.me.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.AddressEntity;
import com.sysanor.tjwallet.sharepreferences.AddressSharedPreferences;

import com.sysanor.tjwallet.FreshAppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The address book: add an address, refuse one of no chain, delete an entry. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
    /**
     * Runs before every test so an entry saved by one test cannot appear in another's list.
     */
    @Before
    public void freshApp() throws Exception {
        FreshAppState.reset();
    }


    @Test
    public void anAddedAddressIsSavedWithItsChainAndCanBeDeleted() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the text is typed.
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_address_name)).setText("Alice");
        ((EditText) edit.findViewById(R.id.et_address)).setText("0x9858EfFD232B4033E47d90003D41EC34EcaEda94");
        edit.findViewById(R.id.tv_save).performClick();
        List<AddressEntity> list = AddressSharedPreferences.getInstance(edit).getAddressList();
        assertEquals(1, list.size());
        assertEquals("Alice", list.get(0).getAddressName());
        // An 0x-prefixed address is stored with chain type 1.
        assertEquals(1, list.get(0).getChainType());

        // The details screen gets the stored entity and its list index 0 as extras.
        Intent details = new Intent(RuntimeEnvironment.getApplication(), AddressDetailsActivity.class)
                .putExtra("_addressEntity", list.get(0)).putExtra("_position", 0);
        AddressDetailsActivity activity = Robolectric.buildActivity(AddressDetailsActivity.class, details).setup().get();
        activity.findViewById(R.id.tv_delete).performClick();
        assertTrue(AddressSharedPreferences.getInstance(activity).getAddressList().isEmpty());
        // Delete both empties the store and finishes the details screen.
        assertTrue(activity.isFinishing());
    }

    /** The title bar's Add link reads on the bar and opens the edit screen. */
    @Test
    public void theAddLinkIsReadableAndOpensTheEditScreen() {
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        // The Add link is taken as the last child of the bar, so a view appended after it would
        // break this lookup.
        android.widget.TextView add = (android.widget.TextView) book.actionBarView.getChildAt(book.actionBarView.getChildCount() - 1);
        assertEquals(book.getString(R.string.add), add.getText().toString());
        // The text colour must differ from the bar's background colour, or the link could not be
        // seen.
        assertTrue(add.getCurrentTextColor() != book.getColor(R.color.bg_title_bar));
        add.performClick();
        assertEquals(EditAddressActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAddressOfNoKnownChainIsRefused() {
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_address_name)).setText("Bob");
        ((EditText) edit.findViewById(R.id.et_address)).setText("not-an-address");
        edit.findViewById(R.id.tv_save).performClick();
        // Save is refused with the address_error toast, and nothing reaches the store.
        assertEquals(edit.getString(R.string.address_error), ShadowToast.getTextOfLatestToast());
        assertTrue(AddressSharedPreferences.getInstance(edit).getAddressList().isEmpty());
    }
}
