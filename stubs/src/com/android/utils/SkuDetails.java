// Stand-in for the In-app Billing sample helper class com.android.utils.SkuDetails: what the store
// lists for one product; here only its price.
package com.android.utils;

public class SkuDetails {
	private final String mPrice;

	SkuDetails(String price) {
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}
}
