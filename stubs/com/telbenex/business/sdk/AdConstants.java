// Stand-in for the maker's business ad service: the places that show ads.
package com.telbenex.business.sdk;

public class AdConstants {
	public enum AdPlacement {
		SEARCH
	}
}
