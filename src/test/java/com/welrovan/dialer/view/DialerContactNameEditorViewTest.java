/*
 * Checks that a name prefix entered while the name editor is toggled to its other mode is still
 * written after toggling back. The editor is taken from the inflated edit-contact layout, values
 * are set through getValues instead of typing, and applyNameOperation writes them into an insert
 * builder that is then read back.
 */
package com.welrovan.dialer.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.LayoutInflater;

import com.welrovan.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialerContactNameEditorViewTest {

    @Test
    public void aPrefixTypedInFullNameModeIsSavedAfterCollapsing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialerContactNameEditorView editor = (DialerContactNameEditorView) LayoutInflater.from(activity)
                .inflate(R.layout.dialer_edit_contacts_activity, null).findViewById(R.id.dialer_name_editor);
        // The arrow button switches modes; this first click switches to the mode where the prefix
        // is edited.
        editor.findViewById(R.id.btn_append_arrow).performClick();
        // Writes directly into the editor's values instead of typing into fields.
        editor.getValues().put(StructuredName.GIVEN_NAME, "Ann");
        editor.getValues().put(StructuredName.PREFIX, "Dr");
        // The second click switches back before saving.
        editor.findViewById(R.id.btn_append_arrow).performClick();

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        editor.applyNameOperation(builder);
        // With no back references to resolve, an empty result array yields the values the insert
        // would write.
        ContentValues saved = builder.build().resolveValueBackReferences(new ContentProviderResult[0], 0);
        assertEquals("Ann", saved.getAsString(StructuredName.GIVEN_NAME));
        assertEquals("Dr", saved.getAsString(StructuredName.PREFIX));
    }
}
