// Stand-in for the Facebook Audience Network native ad; the stand-in ad SDK makes none.
package com.facebook.ads;

public class NativeAd {
}
