/*
 * Robolectric tests that check the payout service, the direct and level income screens, the update
 * service and the boot and network receivers against the API. Results are read back through API
 * posts, the printed output and the list views. Each service is built with a ServiceController and
 * started once. It is started again 10 s later, and the test checks that its next pass is then
 * counted from that restart.
 */
package com.pridelio.fastpayapps;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelio.fastpayapps.lvl_i.LevelIncomeData;
import com.pridelio.fastpayapps.lvl_i.LevelIncomeListener;
import com.pridelio.fastpayapps.s.PayoutService;
import com.pridelio.fastpayapps.s.SyncService;
import com.pridelio.fastpayapps.s.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Payout, the income lists, the update service and the receivers. */
public class IncomeTest extends ApiTestBase {

    /**
     * Opens home for the token, switches to the menu item's screen and passes the list id to
     * loaded, so the caller can read list_items and txt_total from the activity.
     */
    private static HomeActivity incomeScreen(String token, int menuItem) throws Exception {
        HomeActivity home = home(token);
        shown(home, menuItem);
        loaded(home, R.id.list_items);
        return home;
    }

    /** A failed request, then a later page with a status but no rows at all: paging ends, the rows stay. */
    private static void laterPageWithoutRows(HomeActivity home, int rows) {
        // Menu id 0 is passed here only to get the screen already shown; it must implement
        // LevelIncomeListener for the callbacks below.
        LevelIncomeListener screen = (LevelIncomeListener) shown(home, 0);
        // The failed request comes first, so the empty page that follows lands after an error and
        // not on a fresh screen.
        screen.onFinishInvalidGet(null);
        // The reply has a Status but no Data key, which tests the empty case beyond an empty
        // array.
        screen.onFinishGet(reply("{\"Status\":1}"));
        // Running the main looper lets any posted UI update apply before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, ((ListView) home.findViewById(R.id.list_items)).getCount());
    }

    /** How many times the stub has printed the line. */
    private static int printed(String line) {
        // The limit of -1 keeps trailing empty pieces, so a match at the very end still counts:
        // "x\nx\n" split on "x" gives three pieces, so 2 prints.
        return output.toString().split(line, -1).length - 1;
    }

    private static int directIncomeRows(String token) {
        // Only the first page of 30 is read, so the count is right while the sponsor has at most
        // 30 rows.
        return post("directincome", "Token", token, "PageIndex", "1", "PageSize", "30").getData().size();
    }

    @Test
    public void payoutPaysTheSponsorWhoSeesItAsDirectIncome() throws Exception {
        String sponsorName = name();
        String sponsor = member("root", sponsorName);
        String name = name();
        String token = member(sponsorName, name);
        installed(token, "1");
        installed(token, "2");
        signIn(token);
        // Start id 1 is the first start; the restart below uses 2 on the same controller, so it
        // reaches the same service instance.
        ServiceController<PayoutService> payout = Robolectric.buildService(PayoutService.class, new Intent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // One direct income row is expected for each of apps 1 and 2.
        until(() -> directIncomeRows(sponsor) == 2);

        // Started again 10 s later, as a network change does, it keeps one pass a minute from then.
        after(10);
        // Worked timing: the restart is at t=10 and app 3 is installed then. At t=60 the first
        // schedule would have run a pass, so the count staying at 2 shows the restart moved the
        // next pass to t=70.
        payout.startCommand(0, 2);
        // after(0) runs only what is already due, without moving the clock.
        after(0);
        installed(token, "3");
        after(50);
        assertEquals(2, directIncomeRows(sponsor));
        after(10);
        assertEquals(3, directIncomeRows(sponsor));

        HomeActivity home = incomeScreen(sponsor, R.id.action_direct);
        ListView list = (ListView) home.findViewById(R.id.list_items);
        assertEquals(3, list.getCount());
        // Position 1 is the second row; it must name the sponsored member, who is the only one
        // installing.
        assertEquals(name, ((LevelIncomeData) list.getItemAtPosition(1)).getLoginName());
        assertEquals("2.5", ((LevelIncomeData) list.getItemAtPosition(1)).getIncome());
        assertEquals("17.5/-", ((TextView) home.findViewById(R.id.txt_total)).getText().toString());
        laterPageWithoutRows(home, 3);
    }

    @Test
    public void levelIncomeShowsPayoutsFromBelowTheDirectMember() throws Exception {
        String top = name();
        String topToken = member("root", top);
        String middle = name();
        member(top, middle);
        String bottom = name();
        String token = member(middle, bottom);
        installed(token, "3");
        // Payout is asked for directly, without running PayoutService.
        post("instpayout", "Token", token);

        // top is two levels above bottom, so the row appears under level income and not direct
        // income.
        HomeActivity home = incomeScreen(topToken, R.id.action_level);
        ListView list = (ListView) home.findViewById(R.id.list_items);
        assertEquals(1, list.getCount());
        LevelIncomeData row = (LevelIncomeData) list.getItemAtPosition(0);
        assertEquals(bottom, row.getLoginName());
        assertEquals("2", row.getcLevel());
        assertEquals("10/-", ((TextView) home.findViewById(R.id.txt_total)).getText().toString());
        laterPageWithoutRows(home, 1);
    }

    @Test
    public void updateReportsDataUsedAndUninstalls() throws Exception {
        String name = name();
        String token = member("root", name);
        installed(token, "5");
        installed(token, "6");
        // Only the music player is on the device, so app 6's package should be reported as
        // uninstalled and the music player's data use as reported.
        installOnDevice("com.example.musicplayer");
        signIn(token);
        ServiceController<UpdateService> update = Robolectric.buildService(UpdateService.class, new Intent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> output.indexOf("apkuninst " + name + " com.example.photoeditor") >= 0);
        until(() -> output.indexOf("dataused " + name + " com.example.musicplayer") >= 0);
        assertEquals(1, post("instlist", "Token", token).getData().size());
        assertEquals("com.example.musicplayer", first(post("instlist", "Token", token), "PackageName"));

        // Started again 10 s later, as a network change does, it keeps one pass every 30 s from then.
        String dataUsed = "dataused " + name + " ";
        after(10);
        update.startCommand(0, 2);
        after(0);
        // Two lines so far: the first pass and the pass run by the restart at t=10.
        assertEquals(2, printed(dataUsed));
        after(20);
        // At t=30 the first 30 s schedule would have printed a third line; the count staying at 2
        // shows it was replaced.
        assertEquals(2, printed(dataUsed));
        after(10);
        assertEquals(3, printed(dataUsed));
    }

    private static void assertStartsServices(Application app, String... services) {
        for (String service : services) {
            // Services are taken in start order, so the expected names must be listed in the order
            // the receiver starts them.
            assertEquals(service, shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        // A null afterwards proves nothing beyond the listed services was started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void receiversStartTheServicesOnBootAndWithANetwork() {
        Application app = RuntimeEnvironment.getApplication();
        String[] all = {SyncService.class.getName(), UpdateService.class.getName(), PayoutService.class.getName()};
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertStartsServices(app, all);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertStartsServices(app, all);
        // With no active network, the connectivity broadcast must start no service at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertStartsServices(app);
    }
}
