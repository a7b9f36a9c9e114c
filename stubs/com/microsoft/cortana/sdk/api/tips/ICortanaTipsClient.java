package com.microsoft.cortana.sdk.api.tips;

/** Stand-in for the Cortana SDK's tips client. */
public interface ICortanaTipsClient {
	enum OobeTipsType { song, translation, joke }

	void requestTipsAsync(ICortanaTipsListener listener);

	void playOobeTipsAsync(OobeTipsType type, ICortanaOobeTipsListener listener);

	void stopOobeTipsAsync();
}
