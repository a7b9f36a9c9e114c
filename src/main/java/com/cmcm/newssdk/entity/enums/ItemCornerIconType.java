/*
 * Enum of corner icon kinds with an int code; writeToParcel writes the ordinal first, then the
 * code.
 */
package com.cmcm.newssdk.entity.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 角标类型
 */
public enum ItemCornerIconType implements Parcelable {
	Null(0), Hot(1), Recommend(2);

	private int typeCode;

	private ItemCornerIconType(int aTypeCode) {
		this.typeCode = aTypeCode;
	}

	final void setTypeCode(int aTypeCode) {
		// Enum constants are shared, so a changed code is seen by every holder of that constant.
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

	public static final Parcelable.Creator<ItemCornerIconType> CREATOR = new ItemCornerIconTypeCreator();

	public int getTypeCode() {
		return this.typeCode;
	}

}
