/*
 * Holds the tip sent with a news reply: display text, an integer type and a URL to open.
 * TipsParser fills it through the setters, and it crosses process boundaries as a Parcelable that
 * TipsCreator rebuilds.
 */
package com.cmcm.newssdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新闻请求回来的Tips封装类
 */
public class ArticleResponseDataTips implements Parcelable {

    private String displayInfo;

    private int type;

    private String openUrl;

    public ArticleResponseDataTips() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes (string, int, string); changing one side
     * alone shifts every later value.
     */
    public ArticleResponseDataTips(Parcel aIn) {
        this.displayInfo = aIn.readString();
        this.type = aIn.readInt();
        this.openUrl = aIn.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeString(this.displayInfo);
        aDest.writeInt(this.type);
        aDest.writeString(this.openUrl);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ArticleResponseDataTips> CREATOR = new TipsCreator();

    public void setType(int aType) {
        this.type = aType;
    }

    public void setDisplayInfo(String aDispalyInfo) {
        this.displayInfo = aDispalyInfo;
    }

    public void setOpenUrl(String aOpenUrl) {
        this.openUrl = aOpenUrl;
    }

}
