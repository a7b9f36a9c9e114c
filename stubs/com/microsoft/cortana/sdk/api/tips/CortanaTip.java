package com.microsoft.cortana.sdk.api.tips;

import java.util.List;

/** Stand-in for the Cortana SDK's tips answer. */
public class CortanaTip {
	private final List<CortanaTipItem> tips;

	public CortanaTip(List<CortanaTipItem> tips) {
		this.tips = tips;
	}

	public List<CortanaTipItem> getAllTips() {
		return tips;
	}
}
