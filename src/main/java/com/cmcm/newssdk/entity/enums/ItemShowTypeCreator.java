/*
 * Restores an ItemShowType from a Parcel: the first int selects the constant by ordinal and the
 * second overwrites its type code.
 */
package com.cmcm.newssdk.entity.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable辅助类，负责从对象序列化到序列转化成对象
 */
final class ItemShowTypeCreator implements Parcelable.Creator<ItemShowType> {

	@Override
	public ItemShowType createFromParcel(Parcel source) {
		// An ordinal outside 0 to 8 throws ArrayIndexOutOfBoundsException when indexing values().
		ItemShowType articleType = ItemShowType.values()[source.readInt()];
		articleType.setTypeCode(source.readInt());
		return articleType;
	}

	@Override
	public ItemShowType[] newArray(int size) {
		return new ItemShowType[size];
	}
}
