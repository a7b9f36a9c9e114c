/*
 * Edits a contact's structured name and nickname as a list of text fields in a RecyclerView, all
 * backed by one ContentValues map that is also handed to the adapter. buildFieldList chooses which
 * fields appear based on which keys hold text, the display mode toggled by the arrow button, and
 * the expanded flag set by the more-fields button. It also sets those two buttons' visibility. The
 * map is later written out either into ContentProviderOperation builders or through direct
 * ContentResolver updates and inserts keyed by raw contact id. onFinishInflate must run before any
 * method that touches the adapter or the buttons.
 */
package com.welrovan.dialer.view;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.LauncherLogs;
import com.welrovan.dialer.R;
import com.welrovan.dialer.util.BitmapHelper;
import com.welrovan.dialer.widget.TintImageView;

import java.util.ArrayList;
import java.util.List;

public class DialerContactNameEditorView extends LinearLayout {
    /**
     * DEFAULT lists only the name parts that hold text. FULL_NAME also shows empty prefix, middle
     * and suffix fields.
     */
    enum NameDisplayMode {DEFAULT, FULL_NAME}

    private RecyclerView recyclerView;
    private TintImageView arrowButton;
    private TextView moreFieldsButton;

    /**
     * Null until initDefaults runs, which is after bindListeners has already built the first field
     * list; the FULL_NAME checks treat null like DEFAULT.
     */
    private NameDisplayMode displayMode;
    /**
     * Set only by the more-fields button. When true, buildFieldList adds every phonetic and
     * nickname field, and applyNameOperation writes the phonetic columns.
     */
    private boolean expanded;
    private Drawable arrowDownDrawable;
    private Drawable arrowUpDrawable;

    /**
     * The map that every read and write in this view goes through. setData replaces it wholesale;
     * it starts empty so the first field list can be built before data arrives.
     */
    private ContentValues values;
    private ContactNameViews.ContactNameAdapter adapter;

    public DialerContactNameEditorView(Context context) {
        this(context, null);
    }

    public DialerContactNameEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialerContactNameEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpViews();
    }

    private void setUpViews() {
        // Order matters: bindListeners finds both buttons before it builds the first list, because
        // buildFieldList changes their visibility.
        bindListeners();
        initDefaults();
    }

    private void bindListeners() {
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, an enclosing scrolling parent scrolls the list instead of the
        // RecyclerView handling it.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ContactNameViews.ContactNameAdapter(getContext());
        recyclerView.setAdapter(adapter);
        arrowButton = (TintImageView) findViewById(R.id.btn_append_arrow);
        arrowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDisplayMode();
            }
        });
        moreFieldsButton = (TextView) findViewById(R.id.btn_more_fields);
        moreFieldsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, passes it to the adapter and rebuilds the list. Once expanded,
                // the button hides itself, so through this view the flag only ever goes from false
                // to true.
                expanded = !expanded;

                adapter.setExpanded(expanded);
                adapter.setFields(buildFieldList(values));
                if (expanded) {
                    moreFieldsButton.setVisibility(GONE);
                }
            }
        });
        values = new ContentValues();
        adapter.setValues(values);
        adapter.setFields(buildFieldList(values));
    }

    private void initDefaults() {
        displayMode = NameDisplayMode.DEFAULT;
        expanded = false;
        arrowDownDrawable = getResources().getDrawable(R.drawable.dialer_edit_contact_arrow_down);
        // The up arrow is the down drawable rotated 180 degrees, so the two icons always match.
        arrowUpDrawable = BitmapHelper.createRotatedDrawable(
                getResources(), R.drawable.dialer_edit_contact_arrow_down, 180.0F);
    }

    /**
     * Each branch switches the mode, swaps the arrow icon and rebuilds the list from the current
     * map.
     */
    private void toggleDisplayMode() {
        if (displayMode == NameDisplayMode.DEFAULT) {
            showFullNameMode();
        } else if (displayMode == NameDisplayMode.FULL_NAME) {
            showDefaultMode();
        }
    }

    private void showDefaultMode() {
        displayMode = NameDisplayMode.DEFAULT;
        arrowButton.setImageDrawable(arrowDownDrawable);
        adapter.setFields(buildFieldList(values));
    }

    private void showFullNameMode() {
        displayMode = NameDisplayMode.FULL_NAME;
        arrowButton.setImageDrawable(arrowUpDrawable);
        adapter.setFields(buildFieldList(values));
    }

    public boolean hasFields() {
        return adapter.hasFields();
    }

    public void setData(ContentValues values) {
        this.values = values;
        // The field list is built from the new map before the adapter receives it, and building it
        // also updates both buttons.
        List<ContactNameFields.NameField> fields = buildFieldList(values);
        adapter.setValues(this.values);
        adapter.setFields(fields);
    }

    /**
     * Builds the ordered list in three stages: name parts, then phonetic parts, then nickname.
     * Each field instance is created once per call, so the contains checks find the instances
     * added earlier in the same call.
     */
    private List<ContactNameFields.NameField> buildFieldList(@NonNull ContentValues values) {
        // This config flag decides whether given or family name comes first. Prefix and middle are
        // then inserted relative to that pair.
        boolean isGivenNameFirs = getContext().getResources().getBoolean(R.bool.config_editor_field_order_primary);
        boolean allNameFieldsPresent = false;
        boolean allNickNameFieldsPresent = false;
        List<ContactNameFields.NameField> list = new ArrayList<>();


        ContactNameFields.NameField givenNameField = createField(values, StructuredName.GIVEN_NAME, R.string.dialer_first_name);
        ContactNameFields.NameField familyNameField = createField(values, StructuredName.FAMILY_NAME, R.string.dialer_last_name);
        if (isGivenNameFirs) {
            list.add(givenNameField);
            list.add(familyNameField);
        } else {
            list.add(familyNameField);
            list.add(givenNameField);
        }

        ContactNameFields.NameField prefixField = createField(values, StructuredName.PREFIX, R.string.dialer_name_prefix);
        ContactNameFields.NameField middleNameField = createField(values, StructuredName.MIDDLE_NAME, R.string.dialer_middle_name);
        ContactNameFields.NameField suffixField = createField(values, StructuredName.SUFFIX, R.string.dialer_name_suffix);

        if (hasValue(values, StructuredName.PREFIX)) {
            list.add(0, prefixField);
        }
        // Middle goes right after the first name of the pair. With given-first order and no
        // prefix, [given, family] becomes [given, middle, family]. With a prefix, [prefix, given,
        // family] becomes [prefix, given, middle, family].
        if (hasValue(values, StructuredName.MIDDLE_NAME)) {
            if (list.contains(prefixField)) {
                list.add(2, middleNameField);
            } else {
                list.add(1, middleNameField);
            }
        }
        if (hasValue(values, StructuredName.SUFFIX)) {
            list.add(suffixField);
        }




        // Five entries means given, family, prefix, middle and suffix all hold text. The arrow is
        // then made invisible, keeping its layout space, because FULL_NAME would add nothing.
        allNameFieldsPresent = list.size() == 5;
        updateArrowVisibility(allNameFieldsPresent);

        // In FULL_NAME each missing part is added at the same slot it takes when populated, so the
        // order matches a fully filled name.
        if (!allNameFieldsPresent && displayMode == NameDisplayMode.FULL_NAME) {
            if (!list.contains(prefixField)) {
                list.add(0, prefixField);
            }
            if (!list.contains(middleNameField)) {
                if (list.contains(prefixField)) {
                    list.add(2, middleNameField);
                } else {
                    list.add(1, middleNameField);
                }
            }
            if (!list.contains(suffixField)) {
                list.add(suffixField);
            }
        }
        ContactNameFields.NameField phoneticFamilyNameField = createField(values, StructuredName.PHONETIC_FAMILY_NAME, R.string.dialer_phonetic_last_name);
        ContactNameFields.NameField phoneticMiddleNameField = createField(values, StructuredName.PHONETIC_MIDDLE_NAME, R.string.dialer_phonetic_middle_name);
        ContactNameFields.NameField phoneticGivenNameField = createField(values, StructuredName.PHONETIC_GIVEN_NAME, R.string.dialer_phonetic_first_name);
        ContactNameFields.NameField nick4NameField = createField(values, Nickname.NAME, R.string.dialer_nick_name);
        // Text in any one phonetic part brings in all three, in family, middle, given order.
        if (hasValue(values, StructuredName.PHONETIC_FAMILY_NAME) || hasValue(values, StructuredName.PHONETIC_MIDDLE_NAME)
                || hasValue(values, StructuredName.PHONETIC_GIVEN_NAME)) {
            list.add(phoneticFamilyNameField);
            list.add(phoneticMiddleNameField);
            list.add(phoneticGivenNameField);
            allNickNameFieldsPresent = true;
        }

        // The more-fields button is hidden and the adapter expanded only when a phonetic part and
        // the nickname both hold text. Nothing in this class makes that button visible again.
        boolean nickPresent = hasValue(values, Nickname.NAME);
        if (nickPresent && allNickNameFieldsPresent) {
            allNickNameFieldsPresent = true;
        } else {
            allNickNameFieldsPresent = false;
        }
        updateMoreFieldsVisibility(allNickNameFieldsPresent);

        // When expanded, any missing phonetic fields and the nickname are appended after the
        // fields already listed.
        if (!allNickNameFieldsPresent && expanded) {
            if (!list.contains(phoneticFamilyNameField)) {
                list.add(phoneticFamilyNameField);
            }
            if (!list.contains(phoneticMiddleNameField)) {
                list.add(phoneticMiddleNameField);
            }
            if (!list.contains(phoneticGivenNameField)) {
                list.add(phoneticGivenNameField);
            }
            if (!list.contains(nick4NameField)) {
                list.add(nick4NameField);
            }
        }

        // A nickname with text is shown even when collapsed. The contains check prevents a second
        // copy when the expanded branch has already added it.
        if (nickPresent || expanded) {


            if (!list.contains(nick4NameField)) {
                list.add(nick4NameField);
            }

        }

        return list;
    }

    private void updateMoreFieldsVisibility(boolean allNickPresent) {
        // Acts only on true; false leaves the button and the adapter state as they were.
        if (allNickPresent) {
            moreFieldsButton.setVisibility(GONE);
            adapter.setExpanded(true);
        }
    }

    private void updateArrowVisibility(boolean allNamePresent) {
        if (allNamePresent) {
            arrowButton.setVisibility(INVISIBLE);
        } else {
            arrowButton.setVisibility(VISIBLE);
        }
    }

    private ContactNameFields.NameField createField(ContentValues values, String key, int hint) {
        // The hint is resolved from its string resource, and an absent key gives the field a null
        // value. The cast assumes stored values are strings.
        return new ContactNameFields.NameField(key, (String) values.get(key), getResources().getString(hint));
    }

    private boolean hasValue(ContentValues values, String key) {
        // An absent key and an empty string both count as having no value. Stored values must be
        // CharSequences, or the cast throws.
        return !TextUtils.isEmpty((CharSequence) values.get(key));
    }

    /**
     * Given and family names are always written. Prefix, middle and suffix are written in
     * FULL_NAME or when any of them is in the values, phonetic ones likewise when expanded, so
     * fields that were never shown are left out.
     */
    public void applyNameOperation(ContentProviderOperation.Builder builder) {
        String first = (String) values.get(StructuredName.GIVEN_NAME);
        String last = (String) values.get(StructuredName.FAMILY_NAME);
        builder
                .withValue(StructuredName.GIVEN_NAME, first)
                .withValue(StructuredName.FAMILY_NAME, last)
                .build();
        // The test is containsKey, not hasValue, so a key mapped to null or an empty string still
        // causes all three columns to be written, and a cleared field writes its empty value.
        if (displayMode == NameDisplayMode.FULL_NAME || values.containsKey(StructuredName.PREFIX)
                || values.containsKey(StructuredName.MIDDLE_NAME) || values.containsKey(StructuredName.SUFFIX)) {
            builder.withValue(StructuredName.PREFIX, values.get(StructuredName.PREFIX));
            builder.withValue(StructuredName.MIDDLE_NAME, values.get(StructuredName.MIDDLE_NAME));
            builder.withValue(StructuredName.SUFFIX, values.get(StructuredName.SUFFIX));
        }
        if (expanded || values.containsKey(StructuredName.PHONETIC_FAMILY_NAME)
                || values.containsKey(StructuredName.PHONETIC_MIDDLE_NAME)
                || values.containsKey(StructuredName.PHONETIC_GIVEN_NAME)) {
            builder.withValue(StructuredName.PHONETIC_FAMILY_NAME, values.get(StructuredName.PHONETIC_FAMILY_NAME));
            builder.withValue(StructuredName.PHONETIC_MIDDLE_NAME, values.get(StructuredName.PHONETIC_MIDDLE_NAME));
            builder.withValue(StructuredName.PHONETIC_GIVEN_NAME, values.get(StructuredName.PHONETIC_GIVEN_NAME));
        }

    }

    /**
     * Copies all eight structured name columns, with absent keys becoming null, into the existing
     * StructuredName row of the given raw contact. If no row matches, nothing is inserted and only
     * the error is logged.
     */
    public void updateName(long id) {
        ContentValues values = new ContentValues();
        values.put(StructuredName.FAMILY_NAME, (String) this.values.get(StructuredName.FAMILY_NAME));
        values.put(StructuredName.GIVEN_NAME, (String) this.values.get(StructuredName.GIVEN_NAME));
        values.put(StructuredName.PREFIX, (String) this.values.get(StructuredName.PREFIX));
        values.put(StructuredName.MIDDLE_NAME, (String) this.values.get(StructuredName.MIDDLE_NAME));
        values.put(StructuredName.SUFFIX, (String) this.values.get(StructuredName.SUFFIX));
        values.put(StructuredName.PHONETIC_FAMILY_NAME, (String) this.values.get(StructuredName.PHONETIC_FAMILY_NAME));
        values.put(StructuredName.PHONETIC_MIDDLE_NAME, (String) this.values.get(StructuredName.PHONETIC_MIDDLE_NAME));
        values.put(StructuredName.PHONETIC_GIVEN_NAME, (String) this.values.get(StructuredName.PHONETIC_GIVEN_NAME));
        int result = getContext().getContentResolver().update(
                ContactsContract.Data.CONTENT_URI,
                values,
                ContactsContract.Data.RAW_CONTACT_ID
                        + "= ? AND "
                        + ContactsContract.Data.MIMETYPE
                        + " = ?",
                new String[]{String.valueOf(id), StructuredName.CONTENT_ITEM_TYPE});
        if (result <= 0) {
            LauncherLogs.Logger2.e("DialerContactNameEditor", "updateName failed: result = " + result + ", rowContactId = "+id);
        }
    }

    public void updateNickName(long id) {
        ContentValues values = new ContentValues();
        values.put(Nickname.NAME, (String) this.values.get(Nickname.NAME));
        // Querying first decides whether to update the existing Nickname row or insert a new one.
        // The cursor is closed in both branches before the write.
        Cursor cursor = getContext().getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{Nickname.NAME},
                ContactsContract.Data.RAW_CONTACT_ID
                        + "=? AND "
                        + ContactsContract.Data.MIMETYPE
                        + " = ?",
                new String[]{String.valueOf(id), Nickname.CONTENT_ITEM_TYPE}, null);
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            int result = getContext().getContentResolver().update(
                    ContactsContract.Data.CONTENT_URI,
                    values,
                    ContactsContract.Data.RAW_CONTACT_ID
                            + "= ? AND "
                            + ContactsContract.Data.MIMETYPE
                            + " = ?",
                    new String[]{String.valueOf(id), Nickname.CONTENT_ITEM_TYPE});
            if (result <= 0) {
                LauncherLogs.Logger2.e("DialerContactNameEditor", "updateNickName failed: result = " + result + ", rowContactId = "+id);
            }

        } else {
            if (cursor != null) {
                cursor.close();
            }
            // An insert needs the MIME type and raw contact id as column values, whereas the
            // update path carries them in its selection.
            values.put(ContactsContract.Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            Uri result = getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            if(result == null){
                LauncherLogs.Logger2.e("DialerContactNameEditor", "updateNickName failed: insert uri is null, rowContactId = " + id);
            }
        }
    }

    /**
     * True when the map is null or none of the nine name, phonetic and nickname keys holds text.
     */
    public boolean isNameEmpty() {
        return values == null ||
                (!hasValue(values, StructuredName.FAMILY_NAME)
                        && !hasValue(values, StructuredName.GIVEN_NAME)
                        && !hasValue(values, StructuredName.PREFIX)
                        && !hasValue(values, StructuredName.MIDDLE_NAME)
                        && !hasValue(values, StructuredName.SUFFIX)

                        && !hasValue(values, StructuredName.PHONETIC_FAMILY_NAME)
                        && !hasValue(values, StructuredName.PHONETIC_MIDDLE_NAME)
                        && !hasValue(values, StructuredName.PHONETIC_GIVEN_NAME)

                        && !hasValue(values, Nickname.NAME)
                );
    }

    public void applyNickNameOperation(ContentProviderOperation.Builder builder) {
        // Writes the stored nickname as is, including null, without checking that it exists;
        // callers can check hasNickName first.
        builder.withValue(Nickname.NAME, values.get(Nickname.NAME));
    }

    public boolean hasNickName() {
        // Equivalent to values != null && hasValue(values, Nickname.NAME).
        return !(values == null || !hasValue(values, Nickname.NAME));
    }

    public ContentValues getValues() {
        // Returns the field itself, not a copy, so changes made through it appear in later writes.
        return values;
    }

    public void setIsNewContact(boolean isNewContact) {
        adapter.setIsNewContact(isNewContact);
    }

    public void setOnChangedListener(OnNameChangedListener listener) {
        adapter.setOnChangedListener(listener);
    }

    public interface OnNameChangedListener {
        void onNameChanged();
    }

}
