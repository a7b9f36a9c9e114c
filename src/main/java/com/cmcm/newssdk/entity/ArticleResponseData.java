/*
 * Carries one page of an article-list response as a Parcelable: status code, message, articles,
 * paging cursors and cache data. writeToParcel and the Parcel constructor share one field order.
 * Several accessors are aliases over the same field: setTotal writes count, getCacheTime and
 * setCacheTime use expireTime, and setPrevCursor writes packet. Among setters that share a field,
 * whichever is called last decides its value.
 */
package com.cmcm.newssdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ArticleResponseData implements Parcelable {

    public static final Creator<ArticleResponseData> CREATOR = new ArticleResponseDataCreator();

    private int code;
    private String message;
    private long timestamp;
    /**
     * Set independently of articles; nothing here derives it from the list's size.
     */
    private int count;
    private List<Article> articles;
    private ArticleResponseDataTips tips;
    private String packet;
    private String session;
    private long expireTime;
    private String extra;
    private String cursor;
    private String nextCursor;

    public ArticleResponseData() {
    }

    public ArticleResponseData(Parcel in) {
        code = in.readInt();
        message = in.readString();
        timestamp = in.readLong();
        count = in.readInt();
        // Each element is rebuilt through Article.CREATOR, matching writeTypedList. A list written
        // as null reads back as null.
        articles = in.createTypedArrayList(Article.CREATOR);
        // writeParcelable records the object's class name, and the tips class's loader resolves
        // that name when reading back. A null tips reads back as null.
        tips = in.readParcelable(ArticleResponseDataTips.class.getClassLoader());
        packet = in.readString();
        session = in.readString();
        expireTime = in.readLong();
        extra = in.readString();
        cursor = in.readString();
        nextCursor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.count);
        // Each article is written via its own writeToParcel, so Article's field order is nested
        // inside this layout.
        dest.writeTypedList(this.articles);
        dest.writeParcelable(this.tips, flags);
        dest.writeString(this.packet);
        dest.writeString(this.session);
        dest.writeLong(this.expireTime);
        dest.writeString(this.extra);
        dest.writeString(this.cursor);
        dest.writeString(this.nextCursor);
    }

    public String getPacket() {
        return packet;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTips(ArticleResponseDataTips tips) {
        this.tips = tips;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setPacket(String packet) {
        this.packet = packet;
    }

    /**
     * Alias for setCount that writes the same count field.
     */
    public void setTotal(int total) {
        this.count = total;
    }

    /**
     * Same field as getExpireTime; setCacheTime and setExpireTime overwrite each other.
     */
    public long getCacheTime() {
        return expireTime;
    }

    public void setCacheTime(long cacheTime) {
        this.expireTime = cacheTime;
    }

    /**
     * Writes packet, not cursor, so getPacket returns this value until setPacket is called again.
     */
    public void setPrevCursor(String prevCursor) {
        this.packet = prevCursor;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }
}
