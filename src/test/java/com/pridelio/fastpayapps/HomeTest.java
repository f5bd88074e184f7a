/*
 * Checks the home menu, the paged apps list, what tapping an app does, and the service that
 * reports installs, all against the stub API server. Apps are put on the emulated device with
 * installOnDevice before the screen loads, and that decides each row's installed mark. The sync
 * test moves the main looper's clock with after, so the service's timed passes fall on known
 * seconds.
 */
package com.pridelio.fastpayapps;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import com.pridelio.fastpayapps.s.SyncData;
import com.pridelio.fastpayapps.s.SyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screens, the apps list, install requests and the install sync. */
public class HomeTest extends ApiTestBase {

    @Test
    public void homeReachesEachScreen() throws Exception {
        HomeActivity home = home("root-token");
        assertTrue(shown(home, 0) instanceof HomeFragment);
        assertTrue(shown(home, R.id.action_direct) instanceof DirectFragment);
        // The direct and level lists both use list_items; loaded waits until the fetch has set an
        // adapter.
        loaded(home, R.id.list_items);
        assertTrue(shown(home, R.id.action_level) instanceof LevelFragment);
        loaded(home, R.id.list_items);
        assertTrue(shown(home, R.id.action_join) instanceof JoinFragment);
        assertTrue(shown(home, R.id.action_apps) instanceof HomeFragment);
        loaded(home, R.id.apk_items);
    }

    @Test
    public void appsListShowsEveryPageWithTheInstalledMark() throws Exception {
        installOnDevice("com.example.weather");
        HomeActivity home = home("root-token");
        final ListView list = (ListView) home.findViewById(R.id.apk_items);
        assertEquals(PrefSet.PageSize, list.getCount());
        assertFalse(((TaskData) list.getItemAtPosition(0)).getIsInstalled());
        // Row 1 is marked installed because its app was put on the device first.
        assertTrue(((TaskData) list.getItemAtPosition(1)).getIsInstalled());

        // Showing the last row makes the scroll listener ask for more. With PageSize rows loaded,
        // count / PageSize + 1 gives page 2.
        list.setSelection(list.getCount() - 1);
        until(() -> list.getCount() == 32);
        assertEquals("Quotes", ((TaskData) list.getItemAtPosition(31)).getApkName());

        // A failed request, then a later page with a status but no rows at all: paging ends, the rows stay.
        HomeFragment apps = (HomeFragment) shown(home, 0);
        apps.onFinishInvalidList(null);
        apps.onFinishList(reply("{\"Status\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32, list.getCount());
    }

    @Test
    public void tappingAnAppRequestsItSavesItAndOpensTheStore() throws Exception {
        HomeActivity home = home("root-token");
        ListView list = (ListView) home.findViewById(R.id.apk_items);
        // Position 2 is the calculator app; the tap posts a request, saves it as pending and opens
        // the store.
        list.performItemClick(null, 2, 2);
        Intent store = untilStarted(home);
        String referrer = store.getData().getQueryParameter("referrer");
        // The store link carries the request's referrer, which the pending row also keeps as its
        // request id.
        assertEquals("market://details?id=com.example.calculator&referrer=" + referrer, store.getDataString());
        until(() -> new SQLiteDBUtils().Pending(home).size() > 0);
        SyncData pending = new SQLiteDBUtils().Pending(home).get(0);
        assertEquals(referrer, pending.getRequest_id());
        assertEquals("com.example.calculator", pending.getPackage_name());

        // Where no store handles the market link, the file link opens with the referrer.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, http);
        // With activity checks on, Robolectric starts only intents that some activity resolves, so
        // the market link, which nothing handles here, fails and the app falls back.
        shadowOf(home.getApplication()).checkActivities(true);
        list.performItemClick(null, 3, 3);
        store = untilStarted(home);
        referrer = store.getData().getQueryParameter("referrer");
        // The file link is the server address with "api/" replaced by the download path and the
        // app id.
        assertEquals(api.apiUrl().replace("api/", "apk?id=4&referrer=") + referrer, store.getDataString());
    }

    @Test
    public void tappingAnInstalledAppSaysSo() throws Exception {
        installOnDevice("com.example.notes");
        HomeActivity home = home("root-token");
        ((ListView) home.findViewById(R.id.apk_items)).performItemClick(null, 0, 0);
        // Position 0 is the notes app, already on the device, so no request or store visit
        // follows.
        untilToast("You have installed this App.");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void syncReportsAnInstalledRequestOnce() throws Exception {
        String token = member("root", name());
        signIn(token);
        String referrer = first(post("apkreq", "Token", token, "ApkID", "4"), "UniqueID");
        final SQLiteDBUtils db = new SQLiteDBUtils();
        // The request is saved as pending, as a tap would save it, without opening any screen.
        db.New(RuntimeEnvironment.getApplication(), referrer, "com.example.flashlight");
        ServiceController<SyncService> controller = Robolectric.buildService(SyncService.class, new Intent()).create().startCommand(0, 1);
        SyncService sync = controller.get();
        // after(0) runs the service's first pass. The app is not on the device yet, so the row
        // stays pending and the server lists no installs.
        after(0);
        assertEquals(1, db.Pending(sync).size());
        assertEquals(0, post("instlist", "Token", token).getData().size());

        // Started again 5 s later, as a network change does, it keeps one pass every 10 s from then.
        after(5);
        controller.startCommand(0, 2);
        after(0);
        installOnDevice("com.example.flashlight");
        after(5);
        // At 10 s the row is still pending though the app is now installed, so the restart at 5 s
        // moved the next pass to 15 s.
        assertEquals(1, db.Pending(sync).size());
        after(5);
        until(() -> db.Pending(sync).isEmpty());
        assertEquals("com.example.flashlight", first(post("instlist", "Token", token), "PackageName"));
        // The sync's report already used this referrer, so the server refuses a second
        // confirmation with status 0.
        assertEquals(0, post("apkinst", "Token", token, "Referrer", referrer).getStatus());
    }
}
