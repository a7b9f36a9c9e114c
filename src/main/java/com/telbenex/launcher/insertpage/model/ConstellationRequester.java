package com.telbenex.launcher.insertpage.model;

/** The constellation config request; InsertConfigManager answers its callback. */
public class ConstellationRequester {
	public interface Callback {
		void onSuccess();

		void onFailure(int code);
	}
}
