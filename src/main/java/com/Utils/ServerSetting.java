package com.Utils;

/**
 * The "videobox.server" system property, e.g. "http://127.0.0.1:8000". Unset or empty, addresses
 * are used as they are. Set, an address to a named host keeps its path and query but goes to that
 * base instead, so the app can run against a stand-in server.
 */
public class ServerSetting {

	/**
	 * Example: with the property "http://127.0.0.1:8000",
	 * "http://gdata.youtube.com/feeds/api/videos?q=a" gives
	 * "http://127.0.0.1:8000/feeds/api/videos?q=a". Text that is not an http or https address is
	 * returned unchanged.
	 */
	public static String apply(String url) {
		String base = System.getProperty("videobox.server");
		if (base == null || base.length() == 0 || url == null)
			return url;
		int scheme = url.indexOf("://");
		if (scheme == -1 || !url.substring(0, scheme).matches("(?i)https?"))
			return url;
		// The host part ends at the first '/', '?' or '#' after the scheme.
		int rest = scheme + 3;
		while (rest < url.length() && "/?#".indexOf(url.charAt(rest)) == -1)
			rest++;
		String path = url.substring(rest);
		if (!path.startsWith("/"))
			path = "/" + path;
		if (base.endsWith("/"))
			base = base.substring(0, base.length() - 1);
		return base + path;
	}
}
