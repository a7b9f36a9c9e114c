package com.alterel.ui.app.market;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telbenex.launcher.LauncherApplication;

/** A market ad: its texts, images, package and the flags that say whether it may be shown. */
public class Ad {
	private String title;
	private String desc;
	private String des;
	private String picUrl;
	private String background;
	private String buttonTxt;
	private String pkg;
	private int resType;
	private int adStatus;
	private int appShowType;
	private int posision;
	private boolean availAble;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/** '|'-separated extra fields, such as "isad=1". */
	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getButtonTxt() {
		return buttonTxt;
	}

	public void setButtonTxt(String buttonTxt) {
		this.buttonTxt = buttonTxt;
	}

	public String getPkg() {
		return pkg;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public int getAdStatus() {
		return adStatus;
	}

	public void setAdStatus(int adStatus) {
		this.adStatus = adStatus;
	}

	public int getAppShowType() {
		return appShowType;
	}

	/** The ad's place in its list, from 1. */
	public void setPosision(int posision) {
		this.posision = posision;
	}

	public boolean isAvailAble() {
		return availAble;
	}

	public void setAvailAble(boolean availAble) {
		this.availAble = availAble;
	}

	/** Operation and collection ads come from the market's own lists; none is loaded here. */
	public boolean isOperationOrCollectionAd() {
		return false;
	}

	/** True when the ad's app is not on this device. */
	public boolean isNotInstalled() {
		if (TextUtils.isEmpty(pkg)) {
			return false;
		}
		Context context = LauncherApplication.getAppContext();
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}
}
