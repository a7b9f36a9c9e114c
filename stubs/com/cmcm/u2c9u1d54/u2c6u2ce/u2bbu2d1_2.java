// Stand-in for the outside ad SDK's native-ad listener (obfuscated name kept as called).
package com.cmcm.u2c9u1d54.u2c6u2ce;

public interface u2bbu2d1_2 {
	void adLoaded();

	void adFailedToLoad(int code);

	void adClicked(u2c6u2ce_2 ad);
}
