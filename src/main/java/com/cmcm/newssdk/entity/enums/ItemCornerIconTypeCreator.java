/*
 * Restores an ItemCornerIconType from a Parcel by reading an ordinal to pick the constant, then
 * reading a type code and storing it on that constant.
 */
package com.cmcm.newssdk.entity.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable辅助类，负责从对象序列化到序列转化成对象
 */
final class ItemCornerIconTypeCreator implements Parcelable.Creator<ItemCornerIconType> {

	@Override
	public ItemCornerIconType createFromParcel(Parcel source) {
		// The first int indexes values(), so a value outside the constant range throws
		// ArrayIndexOutOfBoundsException.
		ItemCornerIconType articleType = ItemCornerIconType.values()[source
				.readInt()];
		// Enum constants are single shared instances, so the code read here applies to every
		// holder of this constant.
		articleType.setTypeCode(source.readInt());
		return articleType;
	}

	@Override
	public ItemCornerIconType[] newArray(int size) {
		return new ItemCornerIconType[size];
	}
}
