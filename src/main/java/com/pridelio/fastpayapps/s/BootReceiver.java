/*
 * Starts the sync, update and payout services on each broadcast it receives, except any whose
 * static status flag in PrefSet is true.
 */
package com.pridelio.fastpayapps.s;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridelio.fastpayapps.PrefSet;

public class BootReceiver extends BroadcastReceiver {
	// Receives boot completion notices and starts our services
	@Override
	public void onReceive(Context context, Intent intent) {

		// A service sets its flag only while its loop body runs. This check therefore normally
		// passes, and for a service that is already running, onStartCommand restarts its loop.
		if (!PrefSet.SYNC_STATUS) {
			Intent SyncIntent = new Intent(context, SyncService.class);
			context.startService(SyncIntent);
		}

		if (!PrefSet.UPDATE_STATUS) {
			Intent UpdateIntent = new Intent(context, UpdateService.class);
			context.startService(UpdateIntent);
		}

		if (!PrefSet.INSTPAYOUT_STATUS) {
			Intent PayoutIntent = new Intent(context, PayoutService.class);
			context.startService(PayoutIntent);
		}

	}
}
