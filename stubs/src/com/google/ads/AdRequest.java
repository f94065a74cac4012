// Stand-in for the old Google AdMob SDK class com.google.ads.AdRequest: a request for an ad, with
// the error codes a failed request reports. It carries nothing, as nothing is ever sent.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		INVALID_REQUEST,
		NO_FILL,
		NETWORK_ERROR,
		INTERNAL_ERROR
	}
}
