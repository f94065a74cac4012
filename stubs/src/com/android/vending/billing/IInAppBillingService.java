// Stand-in for the Google Play In-app Billing (v3) AIDL interface
// com.android.vending.billing.IInAppBillingService. The app only names the type, so it has no
// members here.
package com.android.vending.billing;

public interface IInAppBillingService {
}
