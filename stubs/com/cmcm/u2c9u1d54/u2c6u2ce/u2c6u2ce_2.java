// Stand-in for the outside ad SDK's native-ad type (obfuscated name kept as called): the ad lists
// hold it and read its fields. No ad SDK runs here, so no instance is ever made.
package com.cmcm.u2c9u1d54.u2c6u2ce;

public abstract class u2c6u2ce_2 {
	public abstract Object getAdObject();

	public abstract String getAdTypeName();

	public abstract String getAdTitle();

	public abstract String getAdCoverImageUrl();

	public abstract String getAdIconUrl();
}
