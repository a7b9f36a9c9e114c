/*
 * Enum of browse modes with an int code that getModeCode returns and writeToParcel writes after
 * the ordinal.
 */
package com.cmcm.newssdk.entity.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 浏览模式
 */
public enum NewsBrowseMode implements Parcelable {
	NativePage(0), WebPage(1), NewsCardList(2);

	private int typeCode;

	private NewsBrowseMode(int aTypeCode) {
		this.typeCode = aTypeCode;
	}

	final void setTypeCode(int aTypeCode) {
		// The constants are shared singletons, so setting a code here changes it for every user of
		// that mode.
		this.typeCode = aTypeCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.ordinal());
		dest.writeInt(this.typeCode);
	}

	public static final Parcelable.Creator<NewsBrowseMode> CREATOR = new NewsBrowseModeCreator();

	public int getModeCode() {
		return this.typeCode;
	}

}
