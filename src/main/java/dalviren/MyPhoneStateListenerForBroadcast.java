/*
 * Reacts to phone call state changes: idle and off-hook are only logged, while an incoming ring
 * asks each of the two video player classes whose static media player is set to act on the call
 * through a fresh instance.
 */
package dalviren;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorvinia.videobox.VideoPlayer;
import com.lorvinia.videobox.VideoPlayerPhone;

public class MyPhoneStateListenerForBroadcast extends PhoneStateListener{

	private static int index; 

	
	boolean paused=false;
    Handler handler=new Handler();
	Context context;

	public MyPhoneStateListenerForBroadcast(Context context) {
		super();
		this.context=context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:{
			Log.e("Error", "callstatedle");
			break;
		}
		case TelephonyManager.CALL_STATE_OFFHOOK:
		{
			Log.e("Error", "callstateoffhook");
			break;
		}
		case TelephonyManager.CALL_STATE_RINGING:
		{
			// Each player gets its own try block, so an exception from the first is logged and
			// the second is still reached.
			try {
				// The static field is checked first, so a new player object is only built while
				// that class's media player is non-null.
				if(VideoPlayer.mMediaPlayer!=null)
				{
				new VideoPlayer().performActionOnCallRecieve();
				}
			} catch (Exception e) {
				Log.e("Error", e.toString());
			}
			try {
				if(VideoPlayerPhone.mMediaPlayer!=null)
				{
				new VideoPlayerPhone().performActionOnCallRecieve();
				}
			} catch (Exception e) {
				Log.e("Error", e.toString());
			}
			Log.e("Error", "call state ringing");
			break;
		}
		}

	}
	

}
