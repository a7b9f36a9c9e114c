/*
 * Rebuilds ArticleResponseDataTips objects by passing the Parcel to their Parcel constructor,
 * which reads display text, type and URL, and allocates typed arrays.
 */
package com.cmcm.newssdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable辅助类，负责从对象序列化到序列转化成对象
 */
final class TipsCreator implements Parcelable.Creator<ArticleResponseDataTips> {
    @Override
    public ArticleResponseDataTips createFromParcel(Parcel source) {
        return new ArticleResponseDataTips(source);
    }

    @Override
    public ArticleResponseDataTips[] newArray(int size) {
        return new ArticleResponseDataTips[size];
    }
}
