// Stand-in for an internal interface of the Google Mobile Ads SDK (obfuscated names kept as used):
// one step over an input and an output block, which zzcj implements.
package com.google.android.gms.internal;

interface zzcb {
	void ˆˎ(byte[] input, byte[] output);
}
