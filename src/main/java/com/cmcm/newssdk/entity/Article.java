/*
 * Holds one news article as a plain bean that can travel between components as a Parcelable. A
 * Parcel carries no field names, so writeToParcel and the Parcel constructor must handle the same
 * fields in the same order and with the same types. The order in which fields are declared does
 * not matter. The three enum fields travel as ordinals, with -1 standing for null. getSDesc cleans
 * up the description text, while every other accessor only stores or returns its field.
 */
package com.cmcm.newssdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.newssdk.entity.enums.ItemCornerIconType;
import com.cmcm.newssdk.entity.enums.ItemShowType;
import com.cmcm.newssdk.entity.enums.NewsBrowseMode;

import java.util.List;

public class Article implements Parcelable {
	private int columnType;
    private long articleId;
    private int columnId;
    private int fromStream;
    private long createTime; // 创建时间
    private int readStatus; // 阅读状态
    private int offlineReadStatus; // 离线下载内容阅读状态
    private int saveStatus; // 保存状态
    private String title; // 标题
    private String sDesc; // 简介
    private long behotTime;
    private long publishTime; // 发布时间
    private int hasImage; // 是否有图片
    private int displayType;
    /**
     * Stored as given. getImageList returns this same list object, so callers share and can modify
     * it.
     */
    private List<String> imageList;
    private int showType;
    private String source; // 资讯来源
    private String sourceUrl; // 资讯来源的站点链接
    private String displayUrl; // 内容显示链接
    private int cid; // 频道id
    private String cname; // 频道名称
    private int hasVideo; // 是否有视频
    private int flagId;
    private int juType;
    private long reads; // 阅读次数
    private String packet;
    private String newsPacket;
    private long offlineTime; // 离线下载时间

    private long expireTime; // 内容过期时间

    public int getColumnType() {
        return columnType;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, e.g. articleId first as a long
     * and then columnType as an int. Moving or retyping one read misaligns every value after it.
     */
    public Article(Parcel in) {
        articleId = in.readLong();
        columnType = in.readInt();
        columnId = in.readInt();
        fromStream = in.readInt();
        createTime = in.readLong();
        readStatus = in.readInt();
        offlineReadStatus = in.readInt();
        saveStatus = in.readInt();
        title = in.readString();
        sDesc = in.readString();
        source = in.readString();
        behotTime = in.readLong();
        hasImage = in.readInt();
        displayType = in.readInt();
        // writeStringList writes -1 for a null list, so createStringArrayList gives back null
        // rather than an empty list.
        imageList = in.createStringArrayList();
        showType = in.readInt();
        sourceUrl = in.readString();
        displayUrl = in.readString();
        cid = in.readInt();
        cname = in.readString();
        hasVideo = in.readInt();
        flagId = in.readInt();
        juType = in.readInt();
        reads = in.readLong();
        publishTime = in.readLong();
        expireTime = in.readLong();
        lastReadTime = in.readLong();
        updateTime = in.readLong();
        commentTotal = in.readInt();
        packet = in.readString();
        newsPacket = in.readString();
        offlineTime = in.readLong();
		// -1 restores null, and any other value indexes values(). This relies on the sending side
		// using the same enum constant order, e.g. a mode written as ordinal 2 comes back as
		// values()[2].
		int  mNewsBrowseMode  = in .readInt();
		browseMode =  (mNewsBrowseMode == -1 ? null:NewsBrowseMode.values()[mNewsBrowseMode]);
		int mItemCornerIconType =in.readInt();
		cornerIconType = (mItemCornerIconType == -1 ? null:ItemCornerIconType.values()[mItemCornerIconType]);
		int mItemShowtype = in.readInt();
		itemShowType = (mItemShowtype == -1 ? null:ItemShowType.values()[mItemShowtype]);
    }

    /**
     * Android's Parcel looks up this static field by name to rebuild Article instances, for
     * example in ArticleResponseData's typed list.
     */
    public static final Creator<Article> CREATOR = new ArticleCreator();

    public Article() {
    }

    public int getOfflineReadStatus() {
        return offlineReadStatus;
    }

    public void setSaveStatus(int saveStatus) {
        this.saveStatus = saveStatus;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setFromStream(int fromStream) {
        this.fromStream = fromStream;
    }

    public void setBehotTime(long behotTime) {
        this.behotTime = behotTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getBehotTime() {
        return behotTime;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public int getFromStream() {
        return fromStream;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setReads(long reads) {
        this.reads = reads;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setOfflineReadStatus(int offlineReadStatus) {
        this.offlineReadStatus = offlineReadStatus;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public int getShowType() {
        return showType;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public void setCornerIconType(ItemCornerIconType cornerIconType) {
        this.cornerIconType = cornerIconType;
    }

    public void setItemShowType(ItemShowType itemShowType) {
        this.itemShowType = itemShowType;
    }

    /**
     * Null is allowed, and writeToParcel sends it as -1.
     */
    public void setBrowseMode(NewsBrowseMode browseMode) {
        this.browseMode = browseMode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public int getJuType() {
        return juType;
    }

    public int getColumnId() {
        return columnId;
    }

    /**
     * Stores the raw text unchanged. Entity replacement happens only when getSDesc reads it.
     */
    public void setSDesc(String desc) {
        this.sDesc = desc;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns an empty string for a null or empty description. Otherwise it replaces &quot; with a
     * double quote, the literal token setimageswwg with an apostrophe, and a doubled &hellip; with
     * two ellipsis characters. For example, Say &quot;hi&quot;&hellip;&hellip; becomes Say "hi"…….
     * The stored field keeps its original text.
     */
    public String getSDesc() {
        if(!TextUtils.isEmpty(sDesc)){
            return sDesc.replace("&quot;", "\"").
                    replace("setimageswwg", "'").
                    replace("setimageswwg","'").
                    replace("&hellip;&hellip;","……");
        }
        return "";
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setOfflineTime(long offlineTime) {
        this.offlineTime = offlineTime;
    }

    public long getReads() {
        return reads;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getCid() {
        return cid;
    }

    public int getFlagId() {
        return flagId;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public String getPacket() {
        return packet;
    }

    public String getCname() {
        return cname;
    }

    public int getHasImage() {
        return hasImage;
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getSaveStatus() {
        return saveStatus;
    }

    public void setHasImage(int hasImage) {
        this.hasImage = hasImage;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setPacket(String packet) {
        this.packet = packet;
    }

    public String getTitle() {
        return title;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setNewsPacket(String newsPacket) {
        this.newsPacket = newsPacket;
    }

    public String getSource() {
        return source;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public long getOfflineTime() {
        return offlineTime;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public String getNewsPacket() {
        return newsPacket;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setJuType(int juType) {
        this.juType = juType;
    }



    /**
     * 0 declares that the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the layout the Parcel constructor reads back. lastReadTime,
        // updateTime and commentTotal are declared at the end of the class but are written between
        // expireTime and packet.
        dest.writeLong(this.articleId);
        dest.writeInt(this.columnType);
        dest.writeInt(this.columnId);
        dest.writeInt(this.fromStream);
        dest.writeLong(this.createTime);
        dest.writeInt(this.readStatus);
        dest.writeInt(this.offlineReadStatus);
        dest.writeInt(this.saveStatus);
        dest.writeString(this.title);
        dest.writeString(this.sDesc);
        dest.writeString(this.source);
        dest.writeLong(this.behotTime);
        dest.writeInt(this.hasImage);
        dest.writeInt(this.displayType);
        dest.writeStringList(this.imageList);
        dest.writeInt(this.showType);
        dest.writeString(this.sourceUrl);
        dest.writeString(this.displayUrl);
        dest.writeInt(this.cid);
        dest.writeString(this.cname);
        dest.writeInt(this.hasVideo);
        dest.writeInt(this.flagId);
        dest.writeInt(this.juType);
        dest.writeLong(this.reads);
        dest.writeLong(this.publishTime);
        dest.writeLong(this.expireTime);
        dest.writeLong(this.lastReadTime);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.commentTotal);
        dest.writeString(this.packet);
        dest.writeString(this.newsPacket);
        dest.writeLong(this.offlineTime);
        // Each enum is written as its ordinal, or -1 for null, matching the three reads at the end
        // of the constructor.
        dest.writeInt(browseMode == null ? -1:browseMode.ordinal());
		dest.writeInt(cornerIconType == null ? -1:cornerIconType.ordinal());
		dest.writeInt(itemShowType == null ? -1 : itemShowType.ordinal());
    }

	/**
	 * These are declared after writeToParcel but are parcelled like the other fields, at the
	 * positions the constructor reads them.
	 */
	private ItemShowType itemShowType;
	private NewsBrowseMode browseMode;
	private ItemCornerIconType cornerIconType;
	private long lastReadTime;
    private long updateTime;
    private int commentTotal;

}
