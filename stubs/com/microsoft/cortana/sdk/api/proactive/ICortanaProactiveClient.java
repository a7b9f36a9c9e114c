package com.microsoft.cortana.sdk.api.proactive;

import java.util.List;

/** Stand-in for the Cortana SDK's proactive answers client. */
public interface ICortanaProactiveClient {
	void requestAsync(List<CortanaAnswerRequestParams> params, long timeout,
			ICortanaProactiveListener listener);

	CortanaProactiveResult readCache(List<CortanaAnswerRequestParams> params);
}
