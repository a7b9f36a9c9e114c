// Stand-in for the cmcm ad SDK's request parameters; the launcher only passes it on.
package com.cmcm.adsdk;

public class CMRequestParams {
}
