/*
 * Builds a FacebookConnector from the class's app id, the given activity and context, and a
 * one-entry permission array asking to publish. The connector is created once, in the constructor,
 * and kept in a private field.
 */
package facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

/**
 * Sets up a Facebook connection with the publish_stream permission.
 */
public class MyFacebook{

	private static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";//You need App ID Here
	
	private static final String TAG = "FacebookSample";
	private static final String MSG = "I am listenning to the radiostation ";
	
	private static final String FACEBOOK_PERMISSION = "publish_stream";
	
	private FacebookConnector facebookConnector;
	private TextView loginStatus, postStatus;
	Button login_Status,post_Status;

	private final Handler mFacebookHandler = new Handler();

	public MyFacebook(Activity activity, Context context) {
		// The permission array has exactly one entry, so the connector is asked for publishing
		// rights only.
		facebookConnector = new FacebookConnector(FACEBOOK_APPID, activity,context, new String[] {FACEBOOK_PERMISSION});
	}

}
