/*
 * Rebuilds Article objects from a Parcel by handing the whole Parcel to Article's Parcel
 * constructor, and allocates typed Article arrays.
 */
package com.cmcm.newssdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable辅助类，负责从对象序列化到序列转化成对象
 */
final class ArticleCreator implements Parcelable.Creator<Article> {

	@Override
	public Article createFromParcel(Parcel source) {
		return new Article(source);
	}

	@Override
	public Article[] newArray(int size) {
		return new Article[size];
	}
}
