/*
 * Uses the same start logic as the boot receiver, but only when PrefSet.HasNetwork reports a
 * connection at the moment the broadcast arrives.
 */
package com.pridelio.fastpayapps.s;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridelio.fastpayapps.PrefSet;

public class NetworkReceiver extends BroadcastReceiver {
	// Receives network changes and starts our services when a network is available
	@Override
	public void onReceive(Context context, Intent intent) {

		// With no network nothing is started here. Services that are already running keep polling
		// and skip their requests while offline.
		if (PrefSet.HasNetwork(context)) {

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

}
