// Stand-in for the cmcm ad SDK's placement config entry; the launcher only passes lists of it on.
package com.cmcm.adsdk.config;

public class PosBean {
}
