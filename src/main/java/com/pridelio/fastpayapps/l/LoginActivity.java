/*
 * Login screen that checks both fields are filled, then runs LoginCase.doLogin on a new background
 * thread. The listener callbacks arrive on that thread, so each UI change is posted through
 * runOnUiThread. A successful result saves the token and names to preferences and replaces the
 * task with the home screen, while status -1 with a token row leads to the activation screen.
 * Other outcomes show a toast, and a single ProgressDialog is shown at the start and dismissed
 * after the result is handled.
 */
package com.pridelio.fastpayapps.l;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pridelio.fastpayapps.HomeActivity;
import com.pridelio.fastpayapps.PrefSet;
import com.pridelio.fastpayapps.R;
import com.pridelio.fastpayapps.Result;
import com.pridelio.fastpayapps.a.ActivateActivity;
import com.pridelio.fastpayapps.r.RegisterActivity;

public class LoginActivity extends ActionBarActivity implements LoginListener{

    private Context context;
    private EditText txt_username;
    private EditText txt_password;
    private Button btn_sign_in;
    private TextView txtNewMember;

    /**
     * Created once in onCreate with this activity as its listener; every sign-in tap reuses it.
     */
    private LoginCase mCase;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#075e54")));

        context = LoginActivity.this;
        txt_username = (EditText) findViewById(R.id.txt_username);
        txt_password = (EditText) findViewById(R.id.txt_password);
        btn_sign_in = (Button) findViewById(R.id.btn_sign_in);

        mCase = new LoginCase();
        mCase.setListener(this);
        dialog = new ProgressDialog(context);

        txtNewMember = (TextView) findViewById(R.id.txtNewMember);
        txtNewMember.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
            }
        });

        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = txt_username.getText().toString();
                // Only an empty field is rejected; a name made of spaces passes on to the server.
                if (username.length() <= 0) {
                    Toast.makeText(context, "Please enter your user name", Toast.LENGTH_SHORT).show();
                    txt_username.requestFocus();
                    return;
                }

                final String password = txt_password.getText().toString();
                if (password.length() <= 0) {
                    Toast.makeText(context, "Please enter your password", Toast.LENGTH_SHORT).show();
                    txt_password.requestFocus();
                    return;
                }

                PrefSet.hideKeyboard(LoginActivity.this);

                // doLogin waits for the HTTP post and calls the listener directly, so it must run
                // off the UI thread; each valid tap starts a fresh thread.
                new Thread(new Runnable() {
                    public void run() {
                        mCase.doLogin(username, password);
                    }
                }).start();
            }
        });
    }

    @Override
    public void onStartLogin() {
        // Called from the worker thread, so showing the dialog is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.setMessage("Signing In...");
                dialog.show();
            }
        });
    }

    @Override
    public void onFinishLogin(final Result resultDb) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LoginData model = null;
                // Only the first element of the data array is parsed into LoginData; a null result
                // or empty data leaves model null.
                if (resultDb != null && resultDb.getData() != null && resultDb.getData().size() > 0){
                    JsonElement j = resultDb.getData().get(0);
                    Gson gson = new Gson();
                    model = gson.fromJson(j, LoginData.class);
                }

                // Success needs both a parsed row and a positive status. For example, status 1
                // with a row saves the token, full name and login name, then clears the back stack
                // and opens HomeActivity.
                if (model != null && resultDb.getStatus() > 0) {
                    PrefSet.setPreferenceValue(context, "USER_TOKEN", model.getToken());
                    PrefSet.setPreferenceValue(context, "FULL_NAME", model.getFullName());
                    PrefSet.setPreferenceValue(context, "LOGIN_NAME", model.getLoginName());

                    Intent intent = new Intent(context, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (resultDb != null && resultDb.getMessage() != null && resultDb.getMessage().length() > 0){
                    // Status -1: account still needs activation; without a token row only the
                    // message is shown.
                    if (resultDb.getStatus() == -1 && model != null) {
                        // Name preferences are blanked, and only the token from the row is saved.
                        PrefSet.setPreferenceValue(context, "FULL_NAME", "");
                        PrefSet.setPreferenceValue(context, "LOGIN_NAME", "");
                        PrefSet.setPreferenceValue(context, "USER_TOKEN", model.getToken());

                        Intent intent = new Intent(context, ActivateActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    // Also shown for status -1, so the server's text appears while the activation
                    // screen opens.
                    Toast.makeText(context, resultDb.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // Reached when there is no usable message, for example status 0 with an empty
                    // message, even if a row was parsed.
                    Toast.makeText(context, "Incorrect username or password.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Posted after the result runnable, so the dialog closes only once the result has been
        // handled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    @Override
    public void onFinishInvalidLogin(final Result resultDb) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The message is toasted only while the dialog is still up; if it is already gone,
                // nothing is shown.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    if (resultDb != null && resultDb.getMessage() != null && resultDb.getMessage().length() > 0)
                        Toast.makeText(context, resultDb.getMessage(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, "Incorrect username or password.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
