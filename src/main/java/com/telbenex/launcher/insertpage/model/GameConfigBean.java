package com.telbenex.launcher.insertpage.model;

import java.io.Serializable;

/**
 * One scene config of the insert page: the scene (pid) and content (cid) it asks the game server
 * for, its weight, its hours (startTime to endTime, "H" or "H:mm") and its days (showTime to
 * loseTime, InsertConfigManager.getDayIndex numbering).
 */
public class GameConfigBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public int pid;
	public int cid;
	public int weight;
	public long showTime;
	public long loseTime;
	public String constellationId;
	// The game data request names the scene and content as package and class.
	public String packageName;
	public String className;
	public int sourceType;
	private String startTime;
	private String endTime;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public String toString() {
		return "GameConfigBean{id=" + id + ", pid=" + pid + ", cid=" + cid + ", weight=" + weight + ", time="
				+ startTime + "-" + endTime + ", days=" + showTime + "-" + loseTime + "}";
	}

	public static class Builder {
		private final GameConfigBean bean = new GameConfigBean();

		public Builder setId(int id) {
			bean.id = id;
			return this;
		}

		public Builder setPid(int pid) {
			bean.pid = pid;
			bean.sourceType = pid;
			bean.packageName = String.valueOf(pid);
			return this;
		}

		public Builder setCid(int cid) {
			bean.cid = cid;
			bean.className = String.valueOf(cid);
			return this;
		}

		public Builder setWeight(int weight) {
			bean.weight = weight;
			return this;
		}

		public Builder setStartTime(String startTime) {
			bean.startTime = startTime;
			return this;
		}

		public Builder setEndTime(String endTime) {
			bean.endTime = endTime;
			return this;
		}

		public Builder setShowTime(long showTime) {
			bean.showTime = showTime;
			return this;
		}

		public Builder setLoseTime(long loseTime) {
			bean.loseTime = loseTime;
			return this;
		}

		public Builder setConstellationId(String constellationId) {
			bean.constellationId = constellationId;
			return this;
		}

		public GameConfigBean build() {
			return bean;
		}
	}
}
