/*
 * Every ten seconds while online, checks that the app's database directory exists, creating and
 * opening the database if it does not. If no earlier task is pending, it then starts a background
 * task over the pending records returned by SQLiteDBUtils. For each record whose package has a
 * launchable activity, the task posts the user token and the record's request id as "Referrer" to
 * "apkinst". A record is marked done when the response status is positive. The loop, status flag
 * and single-task guard work as in the other two services.
 */
package com.pridelio.fastpayapps.s;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.pridelio.fastpayapps.HttpRequests;
import com.pridelio.fastpayapps.PrefSet;
import com.pridelio.fastpayapps.SQLiteDBHelper;
import com.pridelio.fastpayapps.SQLiteDBUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SyncService extends Service {

	private final LocalBinder mBinder;
	/**
	 * 1000 * 10 ms = 10,000 ms, which is ten seconds between passes and the shortest interval of
	 * the three services.
	 */
	private static final int INTERVAL = 1000 * 10;
	protected Handler handler;
	protected Toast mToast;

	private Runnable APK_THREAD = new Runnable() {

		public void run() {

			setStatus(true);

			Context mContext = getApplicationContext();

			if (PrefSet.HasNetwork(mContext)) {

				try {
					// Only the directory's existence is tested; if the directory exists, the
					// database is neither created nor opened here. If createDataBase fails, the
					// error is logged and openDataBase still runs, and the outer catch handles
					// anything it throws.
					File dbfile = new File(
							"/data/data/com.pridelio.fastpayapps/databases/");
					if (!dbfile.exists()) {
						SQLiteDBHelper myDbHelper = new SQLiteDBHelper(
								mContext);
						try {

							myDbHelper.createDataBase();

						} catch (IOException ioe) {

							ioe.printStackTrace();

						}
						myDbHelper.openDataBase();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// The task starts after the database step, and the guard keeps at most one task
				// running.
				if (APK_THREAD_OPEN) {
					APK_THREAD_OPEN = false;
					new APK_ASYNC_TASK(mContext).execute();
				}
				
			}

			// Posted after every pass, even when offline, so polling continues every ten seconds.
			handler.postDelayed(this, INTERVAL);

			setStatus(false);

		}

	};

	public SyncService() {
		this.mBinder = new LocalBinder();
	}

	public class LocalBinder extends Binder {
		public SyncService getService() {
			// Return this instance so clients can call public methods
			return SyncService.this;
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

		// A restart with a null intent does not post the runnable.
		return START_STICKY;
	}

	public void setStatus(boolean status) {
		PrefSet.SYNC_STATUS = status;
	}

	private boolean APK_THREAD_OPEN = true;

	private class APK_ASYNC_TASK extends AsyncTask<Void, Void, Void> {

		private Context context;

		public APK_ASYNC_TASK(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			SQLiteDBUtils DB = new SQLiteDBUtils();
			// A record that fails any check, or whose post fails, stays pending and is tried again
			// on the next pass.
			ArrayList<SyncData> L = DB.Pending(context);
			if (L.size() > 0) {
				for (SyncData D : L) {
					PackageManager pm = context.getPackageManager();
					// A null launch intent means the package is not installed or has no launcher
					// activity, and the record is skipped.
					Intent appStartIntent = pm.getLaunchIntentForPackage(D
							.getPackage_name());
					if (appStartIntent != null) {
						// The launch intent must also resolve to at least one activity under
						// default matching before the report is sent.
						List<ResolveInfo> list = pm.queryIntentActivities(
								appStartIntent,
								PackageManager.MATCH_DEFAULT_ONLY);
						if (list.size() > 0) {
							// Read again for each record. An empty token is not checked here and
							// is sent as it is.
							String TOKEN = PrefSet.getStringPreferenceValue(
									context, "USER_TOKEN");
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs
									.add(new BasicNameValuePair("Token", TOKEN));
							nameValuePairs.add(new BasicNameValuePair(
									"Referrer", D.getRequest_id()));
							try {

								com.pridelio.fastpayapps.Result resultDb = new HttpRequests().Post(
										"apkinst", nameValuePairs);
								// Only a positive status marks the record done; a null result or a
								// status of zero or below leaves it pending.
								if (resultDb != null && resultDb.getStatus() > 0) {
									DB.Done(context, D.getRequest_id());
								}

							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			}

			// Each post's exceptions are caught, so failed posts still reach this line and let the
			// next pass start a task.
			APK_THREAD_OPEN = true;

			return null;
		}

	}

}
