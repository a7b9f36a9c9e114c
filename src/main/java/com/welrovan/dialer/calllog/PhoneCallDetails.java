/*
 * Parcelable holder for one call-log entry and its cached contact data, filled by
 * CallDetailsBuilder.build so it can travel in a Parcel. Fields are public and set directly. The
 * parcel layout is the fixed field order shared by writeToParcel and the private Parcel
 * constructor.
 */
package com.welrovan.dialer.calllog;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** One call-log entry with what is known of its number and contact. */
public class PhoneCallDetails implements Parcelable {
    public CharSequence number;
    public String countryIso;
    /** The number's type label, such as "Mobile". */
    public CharSequence label;
    public int[] callTypes;
    public String normalizedNumber;
    /** When the call started, in milliseconds. */
    public long date;
    /** In seconds. */
    public long duration;
    /**
     * Boxed so that a missing usage value stays null instead of becoming 0.
     */
    public Long dataUsage;
    public CharSequence displayNumber;
    public Uri photoUri;
    /** Null when the number belongs to no contact. */
    public CharSequence contactName;
    /** The contact's lookup URI. */
    public Uri dataUri;
    public String cachedLookupKey;

    public PhoneCallDetails() {
    }

    /**
     * The number as a String, or null.
     */
    public String getNumber() {
        return number == null ? null : number.toString();
    }

    public String getCountryIso() {
        return countryIso;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor field by field, so a new
        // field goes in the same place in both. CharSequences go through TextUtils so that any
        // styling spans survive.
        TextUtils.writeToParcel(number, dest, flags);
        dest.writeString(countryIso);
        TextUtils.writeToParcel(label, dest, flags);
        // A null callTypes array is written as null, and createIntArray reads it back as null.
        dest.writeIntArray(callTypes);
        dest.writeString(normalizedNumber);
        dest.writeLong(date);
        dest.writeLong(duration);
        // writeValue records the value's type, so a null dataUsage reads back as null.
        dest.writeValue(dataUsage);
        TextUtils.writeToParcel(displayNumber, dest, flags);
        dest.writeParcelable(photoUri, flags);
        TextUtils.writeToParcel(contactName, dest, flags);
        dest.writeParcelable(dataUri, flags);
        dest.writeString(cachedLookupKey);
    }

    private PhoneCallDetails(Parcel in) {
        number = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        countryIso = in.readString();
        label = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        callTypes = in.createIntArray();
        normalizedNumber = in.readString();
        date = in.readLong();
        duration = in.readLong();
        // Reads the boxed value written by writeValue; null stays null.
        dataUsage = (Long) in.readValue(Long.class.getClassLoader());
        displayNumber = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        photoUri = in.readParcelable(Uri.class.getClassLoader());
        contactName = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        dataUri = in.readParcelable(Uri.class.getClassLoader());
        cachedLookupKey = in.readString();
    }

    public static final Creator<PhoneCallDetails> CREATOR = new Creator<PhoneCallDetails>() {
        @Override
        public PhoneCallDetails createFromParcel(Parcel in) {
            return new PhoneCallDetails(in);
        }

        @Override
        public PhoneCallDetails[] newArray(int size) {
            return new PhoneCallDetails[size];
        }
    };
}
