package facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvinia.videobox.R;

/**
 * Shares a link on Facebook: signs in through FacebookConnector when there is no session yet and
 * posts the message box's text (the title, or a line about the app) with the link.
 */
public class facebookActivity extends Activity {

	private static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";// You need App ID Here
	private static final String FACEBOOK_PERMISSION = "publish_stream";
	private static final String APP_MESSAGE = "I just found this cool app on the play store, called Video Box: https://play.google.com/store/apps/details?id=com.example.videobox";

	/**
	 * Set by the share popups before this screen starts. With sharingApp the link is the app's
	 * own and the message is about the app rather than songTitle.
	 */
	public static String link_to_be_updated;
	public static String songTitle;
	public static boolean sharingApp = false;
	/**
	 * Never null, so the log-out buttons can use it without opening this screen; onCreate replaces
	 * it with one that signs in on this screen. The session itself is kept by FacebookConnector.
	 */
	public static FacebookConnector facebookConnector = new FacebookConnector(FACEBOOK_APPID, null, null,
			new String[] { FACEBOOK_PERMISSION });

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_status);
		facebookConnector = new FacebookConnector(FACEBOOK_APPID, this, getApplicationContext(),
				new String[] { FACEBOOK_PERMISSION });

		TextView txtStatus = (TextView) findViewById(R.id.status_to_update);
		txtStatus.setText(link_to_be_updated);
		TextView social_name = (TextView) findViewById(R.id.social_name);
		social_name.setText("Facebook");
		ImageButton imgButton = (ImageButton) findViewById(R.id.socail_image);
		imgButton.setBackgroundResource(R.drawable.facebook);
		EditText txt = (EditText) findViewById(R.id.facebook_message);
		txt.setText(sharingApp ? APP_MESSAGE : songTitle);

		if (!facebookConnector.isSignedIn()) {
			facebookConnector.login(null);
		}
	}

	public void update(View view) {
		final String message = ((EditText) findViewById(R.id.facebook_message)).getText().toString();
		if (facebookConnector.isSignedIn()) {
			facebookConnector.postMessageOnWall(message, link_to_be_updated);
		} else {
			facebookConnector.login(new Runnable() {
				@Override
				public void run() {
					facebookConnector.postMessageOnWall(message, link_to_be_updated);
				}
			});
		}
	}

	public void logout(View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Log Out");
		alertDialog.setMessage("Do you really want to log out?");
		alertDialog.setIcon(R.drawable.delete);
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				facebookConnector.logout();
				facebookActivity.this.finish();
			}
		});
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
