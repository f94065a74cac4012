// Stand-in for the In-app Billing sample helper class com.android.utils.Purchase: one owned
// product; here only its SKU.
package com.android.utils;

public class Purchase {
	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
