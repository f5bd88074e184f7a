/*
 * Splash screen that starts any of three background services whose static PrefSet status flag is
 * false, then waits on a worker thread and opens either the home screen or the login screen,
 * depending on three stored preference strings. Routing and finish() run in the thread's finally
 * block, so the activity is replaced whether the wait completes or is interrupted.
 */
package com.pridelio.fastpayapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pridelio.fastpayapps.l.LoginActivity;
import com.pridelio.fastpayapps.s.PayoutService;
import com.pridelio.fastpayapps.s.SyncService;
import com.pridelio.fastpayapps.s.UpdateService;

public class SliderActivity extends Activity {
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);
        context = this;

        // Each of the three blocks checks its own flag on its own, so any mix of the services may
        // be started here.
        if ((!PrefSet.SYNC_STATUS)) {
            Intent alarmService = new Intent(context, SyncService.class);
            context.startService(alarmService);
        }

        if ((!PrefSet.UPDATE_STATUS)) {
            Intent alarmService = new Intent(context, UpdateService.class);
            context.startService(alarmService);
        }

        if ((!PrefSet.INSTPAYOUT_STATUS)) {
            Intent alarmService = new Intent(context, PayoutService.class);
            context.startService(alarmService);
        }

        // Show the splash screen for about 5 seconds, then open home if logged in, otherwise login
        Thread logoTimer = new Thread() {
            @Override
            public void run() {
                try {
                    int logoTimer = 0;
                    // One hundred sleeps of 50 ms give 100 × 50 = 5000 ms before routing.
                    while (logoTimer < 100) {
                        sleep(50);
                        logoTimer = logoTimer + 1;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    String usertoken = PrefSet.getStringPreferenceValue(context, "USER_TOKEN");
                    String fullname = PrefSet.getStringPreferenceValue(context, "FULL_NAME");
                    String loginid = PrefSet.getStringPreferenceValue(context, "LOGIN_NAME");
                    // All three values must be non-empty to count as logged in; for example, a
                    // stored token with an empty full name still leads to login.
                    if((usertoken.length() > 0) && (fullname.length() > 0) && (loginid.length() > 0))
                    {
                        Intent i = new Intent(context, HomeActivity.class);
                        startActivity(i);
                        // finish() takes the splash off the back stack, so Back from the next
                        // screen does not return here.
                        finish();
                    } else {
                        Intent i = new Intent(context, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }
        };
        logoTimer.start();
    }
}
