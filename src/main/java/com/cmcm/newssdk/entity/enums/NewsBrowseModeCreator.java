/*
 * Restores a NewsBrowseMode from a Parcel by reading an ordinal to select the constant, then a
 * type code that is stored on that shared constant.
 */
package com.cmcm.newssdk.entity.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable辅助类，负责从对象序列化到序列转化成对象
 */
final class NewsBrowseModeCreator implements Parcelable.Creator<NewsBrowseMode> {

	@Override
	public NewsBrowseMode createFromParcel(Parcel source) {
		// The ordinal indexes values() directly, so an out-of-range int throws
		// ArrayIndexOutOfBoundsException.
		NewsBrowseMode articleType = NewsBrowseMode.values()[source.readInt()];
		articleType.setTypeCode(source.readInt());
		return articleType;
	}

	@Override
	public NewsBrowseMode[] newArray(int size) {
		return new NewsBrowseMode[size];
	}

}
