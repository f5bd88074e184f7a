/*
 * Hosts the signed-in member's screens as fragments that take turns in one container. A first
 * start shows the apps list. Each options menu choice builds a fresh fragment and replaces
 * whatever the container holds, with nothing added to a back stack. Choices the switch does not
 * know go to the superclass.
 */
package com.pridelio.fastpayapps;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The signed-in member's screens, which replace each other in R.id.container: the apps list
 * first, and the others from the options menu.
 */
public class HomeActivity extends ActionBarActivity implements HomeFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // After recreation the fragment manager restores the fragment shown before, so only a
        // first start puts in the apps list.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_apps:
                show(new HomeFragment());
                return true;
            case R.id.action_direct:
                show(new DirectFragment());
                return true;
            case R.id.action_level:
                show(new LevelFragment());
                return true;
            case R.id.action_join:
                // ActivateFragment shows JoinFragment itself when no joined member awaits
                // activation.
                show(new ActivateFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void show(Fragment fragment) {
        // commit schedules the swap on the main thread's queue, so the container holds the new
        // fragment only after that queue runs; the tests idle the main looper before reading it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
