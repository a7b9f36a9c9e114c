/*
 * Rebuilds ArticleResponseData objects from a Parcel by passing the whole Parcel to their Parcel
 * constructor, and allocates typed arrays when lists of them are unparcelled.
 */
package com.cmcm.newssdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable辅助类，负责从对象序列化到序列转化成对象
 */
final class ArticleResponseDataCreator implements Parcelable.Creator<ArticleResponseData> {

	@Override
	public ArticleResponseData createFromParcel(Parcel source) {
		return new ArticleResponseData(source);
	}

	@Override
	public ArticleResponseData[] newArray(int size) {
		return new ArticleResponseData[size];
	}
}
