/*
 * A broadcast receiver whose constructor and onReceive do nothing, so any broadcast it receives is
 * ignored.
 */
package com.lorrelio.android.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChannelReceiver extends BroadcastReceiver {
	public ChannelReceiver() {
	}
	
	@Override
	public void onReceive( Context context, Intent intent ) {
	}
}
