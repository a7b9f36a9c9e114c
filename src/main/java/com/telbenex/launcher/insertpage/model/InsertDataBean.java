package com.telbenex.launcher.insertpage.model;

import java.io.Serializable;

/** One inserted game or card, as read from the insert-page config. */
public class InsertDataBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String coverUrl;
	public String thumbUrl;
	public String gameUrl;
	public String gameId;
	// "1" when the game runs in the pelvito H5 player rather than H5GameActivity.
	public String diffGame;
	public int type;
	public String startTimeStr;
	public String endTimeStr;
	// First and last day (InsertConfigManager.getDayIndex numbering) the entry may show.
	public long beginDate;
	public long expireDate;
	public long startTime;
	public long endTime;
	// The day the entry was built (TimeFormat.getDay).
	public int day;

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getDiffGame() {
		return diffGame;
	}

	public void setDiffGame(String diffGame) {
		this.diffGame = diffGame;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStartTimeStr() {
		return startTimeStr;
	}

	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	public long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public long getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(long expireDate) {
		this.expireDate = expireDate;
	}

	public void setDay(int day) {
		this.day = day;
	}

	/** Stable for the same game: built from its URL, cover and id, so a repeated game is recognised. */
	public int getFakeHashCode() {
		return (gameUrl + "|" + coverUrl + "|" + gameId).hashCode();
	}
}
