package com.pridelio.fastpayapps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import api.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API server's replacement (stubs/) once, before PrefSet is first read, and points the
 * app at it; keeps what the stub prints, where activation codes appear.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {

    static ApiServer api;
    static final StringBuffer output = new StringBuffer();
    static int names;

    @Before
    public void startApi() throws IOException {
        if (api == null) {
            final PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                public void write(int b) {
                    out.write(b);
                    output.append((char) b);
                }
            }, true));
            api = new ApiServer(0, "stubs/seed.json");
            System.setProperty("fastpayapps.api_server", api.apiUrl());
        }
    }

    /** Stores the member's token, as signing in does. */
    static void signIn(String token) {
        PrefSet.setPreferenceValue(RuntimeEnvironment.getApplication(), PrefSet.USER_TOKEN, token);
    }

    /** Opens the home screen for the member, once its apps list has loaded. */
    static HomeActivity home(String token) throws Exception {
        signIn(token);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        loaded(home, R.id.apk_items);
        return home;
    }

    static void loaded(Activity activity, int list) throws Exception {
        until(() -> ((ListView) activity.findViewById(list)).getAdapter() != null);
    }

    /** The screen that the home screen shows after the menu item is chosen (0: none). */
    static Fragment shown(HomeActivity home, int menuItem) {
        if (menuItem != 0) {
            shadowOf(home).clickMenuItem(menuItem);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A login name that no earlier test used. */
    static String name() {
        return "m" + System.nanoTime() % 100000 + "x" + (++names);
    }

    /** Runs the main looper until the condition holds, while the app's threads do their work. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets the seconds pass on the main looper, then waits for the background tasks that they started. */
    static void after(int seconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(15, TimeUnit.SECONDS)) {
            fail("timed out");
        }
    }

    /** The server's reply, as HttpRequests parses it. */
    static Result reply(String json) {
        return new Gson().fromJson(json, Result.class);
    }

    static void untilToast(String text) throws Exception {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent untilStarted(Activity activity) throws Exception {
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    static Result post(String endpoint, String... keysAndValues) {
        List<org.apache.http.NameValuePair> form = new ArrayList<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
        }
        return new HttpRequests().Post(endpoint, form);
    }

    static String code(String login) {
        Matcher m = Pattern.compile("Activation code for " + login + ": (\\d+)").matcher(output);
        return m.find() ? m.group(1) : "none";
    }

    /** The value of the key in the reply's first row. */
    static String first(Result result, String key) {
        return result.getData().get(0).getAsJsonObject().get(key).getAsString();
    }

    /** Registers a member under the sponsor, with password "pw", and returns its token. */
    static String register(String sponsor, String login) {
        return first(post("register", "SponsorID", sponsor, "FullName", login, "MailID", login + "@example.com",
                "Mobile", "5550100", "EpinCode", login, "Password", "pw"), "Token");
    }

    /** Registers and activates a member under the sponsor, and returns its token. */
    static String member(String sponsor, String login) {
        String token = register(sponsor, login);
        post("activate", "Token", token, "PinCode", code(login));
        return token;
    }

    /** The member requests the app and the install is confirmed. */
    static void installed(String token, String apkId) {
        String referrer = first(post("apkreq", "Token", token, "ApkID", apkId), "UniqueID");
        post("apkinst", "Token", token, "Referrer", referrer);
    }

    /** Puts an app with a launcher on this device. */
    static void installOnDevice(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
