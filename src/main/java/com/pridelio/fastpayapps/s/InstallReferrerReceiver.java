/*
 * Broadcast receiver whose onReceive is empty, so any broadcast it receives is ignored.
 */
package com.pridelio.fastpayapps.s;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

	}
}
