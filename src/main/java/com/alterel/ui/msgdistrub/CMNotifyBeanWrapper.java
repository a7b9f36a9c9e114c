package com.alterel.ui.msgdistrub;

import com.alterel.ui.msgdistrub.entity.CMNotifyBean;

import java.util.List;

/** One page of an arrested list, and the token of the snapshot it was cut from. */
public class CMNotifyBeanWrapper {
	public List<CMNotifyBean> result;
	public long token;
}
