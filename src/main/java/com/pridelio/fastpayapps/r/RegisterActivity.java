/*
 * Sign-up screen: it checks that six text fields are non-empty in a fixed order, then runs the
 * registration request on a new thread through a RegisterCase that reports back through the
 * RegisterListener callbacks. Those callbacks arrive on the worker thread, so each one moves to
 * the UI thread with runOnUiThread before it touches the progress dialog or shows a toast. A
 * parsed result stores the returned token under the preference key "USER_TOKEN" and replaces the
 * task with the activation screen. Any other outcome shows the server's message or a generic retry
 * text.
 */
package com.pridelio.fastpayapps.r;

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
import com.pridelio.fastpayapps.PrefSet;
import com.pridelio.fastpayapps.R;
import com.pridelio.fastpayapps.Result;
import com.pridelio.fastpayapps.a.ActivateActivity;
import com.pridelio.fastpayapps.l.LoginActivity;

public class RegisterActivity extends ActionBarActivity implements
		RegisterListener {

	/**
	 * One dialog is shared across attempts; onStartRegister shows it and either finish callback
	 * dismisses it.
	 */
	private ProgressDialog dialog;

	private EditText txt_pin_code;
	private EditText txt_sponsor;
	private EditText txt_full_name;
	private EditText txt_email;
	private EditText txt_mobile;
	private EditText txt_password;
	private Button btn_sign_up;
	private Context context;
	/**
	 * Created once in onCreate with this activity as its listener, and reused by every sign-up
	 * tap.
	 */
	private RegisterCase mCase;
	private TextView txtAlreadyMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#075e54")));

		txt_pin_code = (EditText) findViewById(R.id.txt_pin_code);
		txt_sponsor = (EditText) findViewById(R.id.txt_sponsor);
		txt_full_name = (EditText) findViewById(R.id.txt_full_name);
		txt_email = (EditText) findViewById(R.id.txt_email);
		txt_mobile = (EditText) findViewById(R.id.txt_mobile);
		txt_password = (EditText) findViewById(R.id.txt_password);
		btn_sign_up = (Button) findViewById(R.id.btn_sign_up);
		// Kept so the anonymous listeners and the background callbacks can reach the activity as a
		// Context.
		context = this;
		dialog = new ProgressDialog(context);

		mCase = new RegisterCase();
		mCase.setListener(this);

		txtAlreadyMember = (TextView) findViewById(R.id.txtAlreadyMember);
		txtAlreadyMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);

			}
		});

		btn_sign_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String sponsor_id = txt_sponsor.getText().toString();
				// Fields are checked top to bottom, and the first empty one stops the tap, shows a
				// toast and takes focus. Length is not trimmed, so text made only of spaces
				// passes.
				if (sponsor_id.length() <= 0) {
					Toast.makeText(context, "Please enter your sponsor",
							Toast.LENGTH_SHORT).show();
					txt_sponsor.requestFocus();
					return;
				}
				final String full_name = txt_full_name.getText().toString();
				if (full_name.length() <= 0) {
					Toast.makeText(context, "Please enter your full name",
							Toast.LENGTH_SHORT).show();
					txt_full_name.requestFocus();
					return;
				}
				final String mail_id = txt_email.getText().toString();
				if (mail_id.length() <= 0) {
					Toast.makeText(context, "Please enter your email address",
							Toast.LENGTH_SHORT).show();
					txt_email.requestFocus();
					return;
				}
				final String mobile = txt_mobile.getText().toString();
				if (mobile.length() <= 0) {
					Toast.makeText(context, "Please enter your mobile number",
							Toast.LENGTH_SHORT).show();
					txt_mobile.requestFocus();
					return;
				}
				final String pin_code = txt_pin_code.getText().toString();
				if (pin_code.length() <= 0) {
					// The pin code field is the one reported here as the login name, and it is
					// checked after mobile.
					Toast.makeText(context, "Please enter your login name",
							Toast.LENGTH_SHORT).show();
					txt_pin_code.requestFocus();
					return;
				}
				final String password = txt_password.getText().toString();
				if (password.length() <= 0) {
					Toast.makeText(context, "Please enter your password",
							Toast.LENGTH_SHORT).show();
					txt_password.requestFocus();
					return;
				}

				PrefSet.hideKeyboard(RegisterActivity.this);

				// doRegister performs the HTTP post synchronously, so it must not run on the main
				// thread. Each tap that passes validation starts its own thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						mCase.doRegister(pin_code, sponsor_id, full_name,
								mail_id, mobile, password);

					}
				}).start();

			}
		});

	}

	@Override
	public void onStartRegister() {

		// Called from the worker thread, so the dialog is shown through the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				dialog.setMessage("Signing Up...");
				dialog.show();
			}
		});

	}

	@Override
	public void onFinishRegister(final Result resultDb) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// model stays null when the result is null or has no data rows. Only the first
				// element of the data list is parsed.
				RegisterData model = null;
				if (resultDb == null || resultDb.getData() == null
						|| resultDb.getData().size() <= 0) {

				} else {

					JsonElement j = resultDb.getData().get(0);
					Gson gson = new Gson();
					model = gson.fromJson(j, RegisterData.class);

				}

				if (model != null) {
					
					// The services read this same "USER_TOKEN" value to fill the Token field of
					// their posts.
					PrefSet.setPreferenceValue(context, "USER_TOKEN",
							model.getToken());

					Intent intent = new Intent(context, ActivateActivity.class);
					// NEW_TASK together with CLEAR_TASK drops this screen and any earlier ones, so
					// Back from activation does not return to sign-up.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();

				} else {

					// A non-empty server message is shown as it is; otherwise the generic retry
					// text is shown.
					if (resultDb != null && resultDb.getMessage() != null
							&& resultDb.getMessage().length() > 0) {

						Toast.makeText(context, resultDb.getMessage(),
								Toast.LENGTH_SHORT).show();

					} else {

						Toast.makeText(
								context,
								"Unable to process your request, Please try again.",
								Toast.LENGTH_SHORT).show();

					}

				}

			}

		});

		// This is posted as a second runnable, so it runs after the navigation or toast above,
		// because both run on the UI thread in posting order.
		runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

	}

	@Override
	public void onFinishInvalidRegister(final Result result) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The toast is shown only while the dialog is still showing; if the dialog was
				// already dismissed, the failure gives no message.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					if (result != null && result.getMessage() != null
							&& result.getMessage().length() > 0) {

						Toast.makeText(context, result.getMessage(),
								Toast.LENGTH_SHORT).show();

					} else {

						Toast.makeText(
								context,
								"Unable to process your request, Please try again.",
								Toast.LENGTH_SHORT).show();

					}
				}
			}
		});
	}

}
