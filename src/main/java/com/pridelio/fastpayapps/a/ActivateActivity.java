/*
 * Shows the activation form outside the home screen. A non-empty code is sent with the stored
 * USER_TOKEN through JoinActCase on a new thread, and this activity hears back as its listener.
 * Each callback posts its view work with runOnUiThread, since it may be called from that worker
 * thread. A success replaces the whole task with the login screen; anything else leaves the form
 * up for another try.
 */
package com.pridelio.fastpayapps.a;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pridelio.fastpayapps.PrefSet;
import com.pridelio.fastpayapps.R;
import com.pridelio.fastpayapps.Result;
import com.pridelio.fastpayapps.j.JoinActCase;
import com.pridelio.fastpayapps.j.JoinActListener;
import com.pridelio.fastpayapps.l.LoginActivity;

/**
 * Activation of one's own account, the USER_TOKEN one, after registering or signing in before
 * activation. The reply is handled as in ActivateFragment; on success the login screen opens.
 */
public class ActivateActivity extends ActionBarActivity implements JoinActListener {

    private Context context;
    private EditText txt_pin_code;
    private ProgressDialog dialog;
    private JoinActCase mCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activate);

        context = this;
        txt_pin_code = (EditText) findViewById(R.id.txt_pin_code);
        // The form's back button returns to joining in the home screen's flow, and has nowhere to
        // go here.
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        dialog = new ProgressDialog(context);

        mCase = new JoinActCase();
        mCase.setListener(this);

        findViewById(R.id.btn_activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code and the token are both read on the main thread and captured as finals
                // for the worker.
                final String pin_code = txt_pin_code.getText().toString();
                if (pin_code.length() <= 0) {
                    Toast.makeText(context, "Please enter activation code.", Toast.LENGTH_SHORT).show();
                    txt_pin_code.requestFocus();
                    return;
                }

                PrefSet.hideKeyboard(ActivateActivity.this);

                final String token = PrefSet.getStringPreferenceValue(context, PrefSet.USER_TOKEN);
                new Thread(new Runnable() {
                    public void run() {
                        // This is a network post, so it runs off the main thread, where Android
                        // refuses network calls.
                        mCase.doActivation(token, pin_code);
                    }
                }).start();
            }
        });
    }

    @Override
    public void onStartJoinAct() {
        runOnUiThread(new Runnable() {
            public void run() {
                dialog.setMessage("Activating Account...");
                dialog.show();
            }
        });
    }

    @Override
    public void onFinishJoinAct(final Result resultDb) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Success needs a positive Status and at least one Data row.
                // {"Status":1,"Data":[{}]} passes, while {"Status":1} with no Data counts as a
                // failure.
                if (resultDb != null && resultDb.getStatus() > 0 && resultDb.getData() != null && resultDb.getData().size() > 0) {
                    Toast.makeText(context, "Account activated successfully.", Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(context, LoginActivity.class);
                    // Clearing the task drops this screen and any earlier one, so pressing back
                    // from sign-in does not come back here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // This posts a second runnable; the dialog is already gone, so the isShowing
                    // check there skips the dismiss.
                    onFinishInvalidJoinAct(resultDb);
                }
            }
        });
    }

    @Override
    public void onFinishInvalidJoinAct(final Result resultDb) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The server's message, such as a wrong-code notice, is shown first; the fixed
                // text covers a null reply or an empty message.
                if (resultDb != null && resultDb.getMessage() != null && resultDb.getMessage().length() > 0) {
                    Toast.makeText(context, resultDb.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Please enter correct activation code.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
