/*
 * Every thirty seconds, when the device is online and no task is pending, a background task posts
 * the saved token to "instlist". On a positive status it walks the returned package entries. For
 * each installed package, it adds that app's received and sent byte counts, converts the sum to
 * megabytes and posts it with the entry's ApkID to "dataused". When the package lookup throws, it
 * posts the ApkID to "apkuninst" instead. Each post has its own catch, so one failing entry does
 * not stop the rest.
 */
package com.pridelio.fastpayapps.s;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pridelio.fastpayapps.HttpRequests;
import com.pridelio.fastpayapps.PackageNameData;
import com.pridelio.fastpayapps.PrefSet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateService extends Service {

	private final LocalBinder mBinder;
	/**
	 * 1000 * 30 * 1 ms = 30,000 ms between passes.
	 */
	private static final int INTERVAL = 1000 * 30 * 1;
	protected Handler handler;
	protected Toast mToast;

	private Runnable APK_THREAD = new Runnable() {

		public void run() {

			setStatus(true);

			Context mContext = getApplicationContext();

			if (PrefSet.HasNetwork(mContext) && APK_THREAD_OPEN) {
				APK_THREAD_OPEN = false;
				new APK_ASYNC_TASK(mContext).execute();
			}

			handler.postDelayed(this, INTERVAL);

			setStatus(false);

		}

	};

	public UpdateService() {
		this.mBinder = new LocalBinder();
	}

	public class LocalBinder extends Binder {
		public UpdateService getService() {
			// Return this instance so clients can call public methods
			return UpdateService.this;
		}
	}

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
			handler.postDelayed(APK_THREAD, 0);

		}

		// When the system restarts the service with a null intent, the loop is not posted.
		return START_STICKY;
	}

	public void setStatus(boolean status) {
		PrefSet.UPDATE_STATUS = status;
	}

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
			// An empty token skips every post in this pass.
			if (TOKEN.length() > 0) {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("Token", TOKEN));
				// One HttpRequests instance is reused for the list request and for every per-entry
				// post in this pass.
				com.pridelio.fastpayapps.Result resultDb;

				try {

					HttpRequests Instance = new HttpRequests();
					resultDb = Instance.Post("instlist",
							nameValuePairs);
					if (resultDb != null && resultDb.getStatus() > 0) {

						Gson gson = new Gson();

						// A positive status with a null data list throws here, and the outer catch
						// then ends the pass.
						for (int i = 0; i < resultDb.getData().size(); i++) {

							JsonElement j = resultDb.getData().get(i);
							PackageNameData d = gson.fromJson(j,
									PackageNameData.class);

							try {

								// getApplicationInfo throws when the package is not installed,
								// which sends this entry to the apkuninst branch below.
								ApplicationInfo app = context
										.getPackageManager()
										.getApplicationInfo(
												d.getPackageName(), 0);

								if (app != null) {

									try {

										// TrafficStats counts are totals since boot for the uid,
										// not per pass. For example, 3,145,728 received and
										// 1,048,576 sent bytes give 3.0 + 1.0 = 4.0, sent as
										// "4.0".
										double received = ((double) TrafficStats
												.getUidRxBytes(app.uid))
												/ (1024 * 1024);

										double send = ((double) TrafficStats
												.getUidTxBytes(app.uid))
												/ (1024 * 1024);

										double total = received + send;

										List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();

										try {

											nameValuePairs2
													.add(new BasicNameValuePair(
															"Token", TOKEN));

											nameValuePairs2
													.add(new BasicNameValuePair(
															"DataUsed",
															String.valueOf(total)));

											nameValuePairs2
													.add(new BasicNameValuePair(
															"ApkID",
															String.valueOf(d
																	.getApkID())));

											Instance.Post(
													"dataused",
													nameValuePairs2);

										} catch (Exception ex) {
											ex.printStackTrace();
										}

									} catch (Exception ex) {
										ex.printStackTrace();
									}

								}

							} catch (Exception ex) {

								// Any exception from the lookup lands here and is reported as an
								// uninstall, not only a missing package.
								ex.printStackTrace();
								// App no longer installed

								List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();

								try {

									nameValuePairs2
											.add(new BasicNameValuePair(
													"Token", TOKEN));

									nameValuePairs2
											.add(new BasicNameValuePair(
													"ApkID",
													String.valueOf(d
															.getApkID())));

									Instance.Post("apkuninst",
											nameValuePairs2);

								} catch (Exception ex2) {
									ex2.printStackTrace();
								}

							}

						}

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			// The catches above let this line be reached after a failed request, so the next pass
			// can start a new task.
			APK_THREAD_OPEN = true;

			return null;
		}

	}

}
