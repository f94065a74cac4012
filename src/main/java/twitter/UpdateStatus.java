/*
 * Shows the preset status text and the signed-in screen name, then either posts the status or logs
 * out. update starts an updateTwitterStatus task. Its onPreExecute shows a progress dialog. Its
 * doInBackground builds a twitter4j client from TwitterLogIn's consumer key and secret plus the
 * token in the launching intent's "access_token" extra, then posts status. Its onPostExecute
 * dismisses the dialog and toasts the outcome. logout asks for confirmation, clears
 * TwitterLogIn.accessToken and the session cookies, and closes this activity.
 */
package twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvinia.videobox.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class UpdateStatus extends Activity {

	/**
	 * The same static text is shown in status_to_update and posted by the task, so it is read
	 * again each time a post runs.
	 */
	public static String status = "link of application ";
	/**
	 * Created in onPreExecute and dismissed in onPostExecute; being a single field, it refers only
	 * to the latest task's dialog.
	 */
	ProgressDialog pDialog;

	// ------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_status);

		// == = == = == = this is to remove facebook status box
		EditText txt = (EditText) findViewById(R.id.facebook_message);
		txt.setVisibility(View.GONE);

		TextView txtStatus = (TextView) findViewById(R.id.status_to_update);
		txtStatus.setText(status);
		TextView screen_name = (TextView) findViewById(R.id.social_name);
		// Set by TwitterLogIn from the access token just before it starts this activity.
		screen_name.setText(TwitterLogIn.screen_name);
		ImageButton imgButton = (ImageButton) findViewById(R.id.socail_image);
		imgButton.setBackgroundResource(R.drawable.twitter);
		TwitterLogIn tweetLogIn = new TwitterLogIn();
		tweetLogIn.finishActivity();
	}

	public void update(View view) {
		// Each call runs a new task; doInBackground ignores the empty-string argument.
		new updateTwitterStatus().execute("");
	}

	public void logout(View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("Log Out");

		// Setting Dialog Message
		alertDialog.setMessage("Do you really want to log out?");
		alertDialog.setIcon(R.drawable.delete);

		// On pressing YES button
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the static token that TwitterLogIn set after a successful
						// exchange.
						TwitterLogIn.accessToken = null;

						// Removes session cookies so a later WebView sign-in does not start with
						// this session's cookies.
						CookieManager.getInstance().removeSessionCookie();
						UpdateStatus.this.finish();
						TwitterLogIn tweep = new TwitterLogIn();

						tweep.finish();
					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Showing Alert Message

		alertDialog.show();
	}

	/**
	 * function to update status
	 * */
	class updateTwitterStatus extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(UpdateStatus.this);
			pDialog.setMessage("Updating to twitter...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * posting the status to Twitter
		 * */
		@Override
		protected String doInBackground(String... args) {

			try {
				// The client is rebuilt on every post from the shared consumer key and secret and
				// the token carried by the launching intent.
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(TwitterLogIn.TWITTER_CONSUMER_KEY);
				builder.setOAuthConsumerSecret(TwitterLogIn.TWITTER_CONSUMER_SECRET);

				// Access Token
				AccessToken accessToken = (AccessToken) getIntent().getExtras()
						.get("access_token");

				// Update status
				Twitter twitter = new TwitterFactory(builder.build())
						.getInstance(accessToken);
				// Posts the static status text; the returned Status holds the posted text, and a
				// non-null return marks success.
				twitter4j.Status response = twitter.updateStatus(status);

				Log.e("Error", "> " + response.getText());
				return response.getText();
			} catch (TwitterException e) {
				// Error in updating status
				Log.d("Error", e.getMessage() + "...........");
			}
			// null after a TwitterException, so onPostExecute shows the failure toast.
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog and show
		 * a confirmation toast
		 * **/
		@Override
		protected void onPostExecute(String result) {
			// dismiss the dialog after the update
			pDialog.dismiss();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null result only comes from the TwitterException path, which shows the
					// failure message.
					Toast.makeText(getApplicationContext(), result != null
							? "Status tweeted successfully" : "Status update failed", Toast.LENGTH_SHORT)
							.show();
				}
			});
		}

	}
}
