package com.microsoft.cortana.sdk.api.morenews;

import com.microsoft.cortana.sdk.api.answer.news.CortanaNewsAnswer;

/** Stand-in for the Cortana SDK's answer to a news-list request. */
public class CortanaMoreNewsResult {
	private final CortanaNewsAnswer answer;

	public CortanaMoreNewsResult(CortanaNewsAnswer answer) {
		this.answer = answer;
	}

	public CortanaNewsAnswer getAnswer() {
		return answer;
	}
}
