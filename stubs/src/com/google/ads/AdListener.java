// Stand-in for the old Google AdMob SDK interface com.google.ads.AdListener: the callbacks an ad
// unit reports to. The stand-in AdView never calls them, as it makes no request.
package com.google.ads;

public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
