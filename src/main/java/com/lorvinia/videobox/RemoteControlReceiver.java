/*
 * A broadcast receiver whose onReceive does nothing, so each delivered intent is ignored.
 */
package com.lorvinia.videobox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
