/*
 * Runs a Handler loop that, once a minute, starts a background task when the device is online and
 * no earlier task is pending. The task posts the saved user token to "instpayout" and ignores the
 * response. onStartCommand restarts the loop and onDestroy removes it. APK_THREAD_OPEN keeps at
 * most one task outstanding.
 */
package com.pridelio.fastpayapps.s;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.pridelio.fastpayapps.HttpRequests;
import com.pridelio.fastpayapps.PrefSet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayoutService extends Service {

	private final LocalBinder mBinder;
	/**
	 * 1000 * 60 * 1 ms = 60,000 ms, which is one minute between passes.
	 */
	private static final int INTERVAL = 1000 * 60 * 1;
	protected Handler handler;
	protected Toast mToast;

	private Runnable APK_THREAD = new Runnable() {

		public void run() {

			// The flag is true only while this body runs; both receivers read it.
			setStatus(true);

			Context mContext = getApplicationContext();

			if (PrefSet.HasNetwork(mContext) && APK_THREAD_OPEN) {
				APK_THREAD_OPEN = false;
				new APK_ASYNC_TASK(mContext).execute();
			}

			// The pass reposts itself, so the loop runs until onDestroy or the next onStartCommand
			// removes the pending callback. The delay counts from this pass, not from the end of
			// the task.
			handler.postDelayed(this, INTERVAL);

			setStatus(false);

		}

	};

	public PayoutService() {
		this.mBinder = new LocalBinder();
	}

	public class LocalBinder extends Binder {
		public PayoutService getService() {
			// Return this instance so clients can call public methods
			return PayoutService.this;
		}
	}

	/**
	 * Binding returns null, so clients cannot bind to this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		mToast = null;
		handler.removeCallbacks(APK_THREAD);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {

			super.onStartCommand(intent, flags, startId);

			// Start up the thread; a start while running restarts the one loop
			handler.removeCallbacks(APK_THREAD);
			// A delay of 0 runs the first pass as soon as the main thread is free.
			handler.postDelayed(APK_THREAD, 0);

		}

		// After the system restarts the service it may deliver a null intent, and then no pass
		// is posted.
		return START_STICKY;
	}

	/**
	 * Writes the shared static flag that both receivers check before they start this service.
	 */
	public void setStatus(boolean status) {
		PrefSet.INSTPAYOUT_STATUS = status;
	}

	/**
	 * Cleared on the main thread before a task starts and set back at the end of doInBackground.
	 * While it is false, passes skip the request, so a slow request cannot overlap the next one.
	 */
	private boolean APK_THREAD_OPEN = true;

	private class APK_ASYNC_TASK extends AsyncTask<Void, Void, Void> {

		private Context context;

		public APK_ASYNC_TASK(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			String TOKEN = PrefSet.getStringPreferenceValue(context,
					"USER_TOKEN");
			// Nothing is posted when the stored token is empty, as it is until registration stores
			// one.
			if (TOKEN.length() > 0) {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("Token", TOKEN));
				try {

					new HttpRequests().Post("instpayout",
							nameValuePairs);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Every path must reach this line, because while the flag stays false no later pass
			// starts a task. The catch above keeps a failed post from skipping it.
			APK_THREAD_OPEN = true;

			return null;
		}

	}

}
