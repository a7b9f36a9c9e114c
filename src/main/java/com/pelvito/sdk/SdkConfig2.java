package com.pelvito.sdk;

import java.util.Collections;
import java.util.Set;

/** The SDK's configuration: the games that may be paid for (none in this build). */
public class SdkConfig2 {
	public static final Set<String> GAME_NAMES = Collections.emptySet();
}
