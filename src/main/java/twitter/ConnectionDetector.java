package twitter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a working network, and of which kind, from the active network of
 * the ConnectivityManager.
 */
public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	private NetworkInfo getActiveNetwork() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null)
				return connectivity.getActiveNetworkInfo();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * True only when there is an active network and it is connected.
	 */
	public boolean isConnectingToInternet() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	/**
	 * "wifi" for a connected Wi-Fi network, "3g" for a connected mobile network, and "none" for
	 * anything else (no network, not connected, or another kind). Never null.
	 */
	public String getConnectionType() {
		NetworkInfo info = getActiveNetwork();
		if (info == null || !info.isConnected())
			return "none";
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "wifi";
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			return "3g";
		return "none";
	}
}
