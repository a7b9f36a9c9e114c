/*
 * Enumerates how a news item is displayed, each constant carrying an integer type code that starts
 * at the number in its declaration. It parcels itself as its ordinal followed by the type code,
 * and ItemShowTypeCreator reads them back in that order.
 */
package com.cmcm.newssdk.entity.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 展示类型
 */
public enum ItemShowType implements Parcelable {
	Text(0), SinglePic(1), MultiPic(2), OneBigPic(3), Video(4), Duanzi(5), VideoList(
			6), VideoSmall(7), VideoBig(8);

	private int typeCode;

	private ItemShowType(int aTypeCode) {
		this.typeCode = aTypeCode;
	}

	/**
	 * Package-private so the creator in this package can store the unparcelled code; the change
	 * affects the one shared constant.
	 */
	final void setTypeCode(int aTypeCode) {
		this.typeCode = aTypeCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ordinal goes first so the reader can pick the constant before the code; e.g. Video
		// writes 4, then 4.
		dest.writeInt(this.ordinal());
		dest.writeInt(this.typeCode);
	}

	public static final Parcelable.Creator<ItemShowType> CREATOR = new ItemShowTypeCreator();

	public int getTypeCode() {
		return this.typeCode;
	}

}
