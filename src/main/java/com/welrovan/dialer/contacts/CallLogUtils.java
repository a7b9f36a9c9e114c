package com.welrovan.dialer.contacts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.welrovan.dialer.database.FilteredNumberContract;
import com.welrovan.dialer.util.ContactNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Column names and content values for the stored number table.
 */

public class CallLogUtils {

    public static String getIdColumn() {
        return "_id";
    }

    @Nullable
    public static String getTypeColumn() {
        return "type";
    }

    @Nullable
    public static String getSourceColumn() {
        return "source";
    }

    public static String getNumberColumn() {
        return "number";
    }

    @Nullable
    public static String getCountryIsoColumn() {
        return "country_iso";
    }

    public static String getNormalizedNumberColumn() {
        return "normalized_number";
    }

    public static String getItemDialTimeColumn() {
        return "item_dial_time";
    }

    public static String getContactUserIdColumn() {
        return "contact_user_id";
    }

    public static Uri buildCallLogUri(@Nullable Integer id) {
        // A null id yields the table URI itself. Otherwise the id is appended, so 5 gives the
        // table URI with "/5" added.
        return id == null ? getCallLogContentUri()
                : ContentUris.withAppendedId(getCallLogContentUri(), id.longValue());
    }

    private static Uri getCallLogContentUri() {
        return FilteredNumberContract.FilteredNumberTable.CONTENT_URI;
    }

    @Nullable
    public static String[] removeNulls(@Nullable String[] array) {
        // A null array stays null. An array holding only nulls yields an empty array, never null.
        // Non-null entries keep their order.
        if (array == null) {
            return null;
        }
        List<String> available = new ArrayList<>();
        for (String a : array) {
            if (a != null) {
                available.add(a);
            }
        }
        return available.toArray(new String[available.size()]);
    }

    /**
     * Builds and returns {@link ContentValues} containing the relevant details about a phone number.
     *
     * @param phoneNumber The phone number to include.
     * @param formattedPhoneNumber The normalized representation of {@code phoneNumber}. If
     *                             {@code null}, it is computed from the number and country ISO.
     * @param countryIso The country ISO.
     * @param date The dial time.
     * @param contactUserType The contact user id; -1 stores source 0, any other value source 1.
     * @return The content values.
     */
    public static ContentValues buildContentValues(String phoneNumber,
                                                   @Nullable String formattedPhoneNumber,
                                                   @Nullable String countryIso,
                                                   long date,
                                                   int contactUserType) {

        ContentValues values = new ContentValues();
        // The number column gets the transformed phoneNumber, while the normalized value below
        // starts from the raw phoneNumber.
        values.put(getNumberColumn(), com.google.u2c6u2ce.u2c6u2ce.u2beu2cf_2.ˆˎ(phoneNumber));
        // A supplied formattedPhoneNumber is stored as is, even when empty. Only null triggers
        // E.164 formatting.
        if (formattedPhoneNumber == null) {
            formattedPhoneNumber = normalizeNumber(phoneNumber, countryIso);
        }
        values.put(getNormalizedNumberColumn(),
                formattedPhoneNumber);

        values.put(getCountryIsoColumn(), countryIso);
        // Every row built here has type 1.
        values.put(getTypeColumn(), 1);
        // Source is derived from contactUserType: -1 gives 0 and any other value gives 1. The raw
        // value is also stored in its own column below.
        values.put(getSourceColumn(),
                contactUserType == -1 ? 0 : 1);
        values.put(getItemDialTimeColumn(), date);

        values.put(getContactUserIdColumn(), contactUserType);

        return values;
    }

    /**
     * Formats the given phone number with the country code; falls back to the original
     * phone number when the result is empty.
     */
    public static String normalizeNumber(String phoneNumber, String countryCode) {
        String formatted = ContactNameUtils.formatNumberToE164(phoneNumber, countryCode);
        // A null or empty formatting result falls back to the unformatted input.
        return !TextUtils.isEmpty(formatted) ? formatted : phoneNumber;
    }
}
