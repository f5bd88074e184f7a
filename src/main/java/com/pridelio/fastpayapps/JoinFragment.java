/*
 * Registration screen. A sign-up tap checks five text fields in a fixed order and stops at the
 * first empty one with a toast and focus on that field. If all are filled, it starts
 * JoinCase.doRegister on a new thread, with the stored LOGIN_NAME as the sponsor id. JoinCase
 * answers through the JoinListener methods. Each of them posts its UI work with runOnUiThread, so
 * it can be called from that worker thread, and each does nothing once the fragment has no
 * activity. If the first data element parses as JoinData, the screen saves its token and swaps in
 * ActivateFragment; otherwise it shows the server message or a generic one.
 */
package com.pridelio.fastpayapps;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pridelio.fastpayapps.j.JoinCase;
import com.pridelio.fastpayapps.j.JoinData;
import com.pridelio.fastpayapps.j.JoinListener;

public class JoinFragment extends Fragment implements JoinListener {
    public static String POSITION_KEY = "JoinFragment";
    private int position;
    private View view;

    private EditText txt_pin_code;
    private EditText txt_full_name;
    private EditText txt_email;
    private EditText txt_mobile;
    private EditText txt_password;
    private Button btn_sign_up;
    private Context context;

    private ProgressDialog dialog;
    private JoinCase mCase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults to 0 when the arguments bundle lacks POSITION_KEY.
            position = getArguments().getInt(POSITION_KEY, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_join, container, false);
        txt_pin_code = (EditText) view.findViewById(R.id.txt_pin_code);
        txt_full_name = (EditText) view.findViewById(R.id.txt_full_name);
        txt_email = (EditText) view.findViewById(R.id.txt_email);
        txt_mobile = (EditText) view.findViewById(R.id.txt_mobile);
        txt_password = (EditText) view.findViewById(R.id.txt_password);
        btn_sign_up = (Button) view.findViewById(R.id.btn_sign_up);
        // The toasts and the ProgressDialog are built from this activity context, which exists
        // here because onCreateView runs after the fragment is attached.
        context = getActivity();

        dialog = new ProgressDialog(context);
        mCase = new JoinCase();
        // The listener is set before the click handler exists, so the start and finish callbacks
        // always have a target.
        mCase.setListener(this);

        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String full_name = txt_full_name.getText().toString();
                // Only length zero is rejected: whitespace-only text passes, and neither the email
                // nor the mobile format is checked here.
                if (full_name.length() <= 0) {
                    Toast.makeText(context, "Please enter your full name", Toast.LENGTH_SHORT).show();
                    txt_full_name.requestFocus();
                } else {
                    final String mail_id = txt_email.getText().toString();
                    if (mail_id.length() <= 0) {
                        Toast.makeText(context, "Please enter your email address", Toast.LENGTH_SHORT).show();
                        txt_email.requestFocus();
                    } else {
                        final String mobile = txt_mobile.getText().toString();
                        if (mobile.length() <= 0) {
                            Toast.makeText(context, "Please enter your mobile number", Toast.LENGTH_SHORT).show();
                            txt_mobile.requestFocus();
                        } else {
                            final String pin_code = txt_pin_code.getText().toString();
                            if (pin_code.length() <= 0) {
                                Toast.makeText(context, "Please enter your login name", Toast.LENGTH_SHORT).show();
                                txt_pin_code.requestFocus();
                            } else {
                                final String password = txt_password.getText().toString();
                                if (password.length() <= 0) {
                                    Toast.makeText(context, "Please enter your password", Toast.LENGTH_SHORT).show();
                                    txt_password.requestFocus();
                                } else {
                                    // hideKeyboard takes its window token from the activity's
                                    // current focus, so some view must hold focus at this point.
                                    PrefSet.hideKeyboard(getActivity());

                                    // When no LOGIN_NAME is stored this is an empty string, and
                                    // the request goes out with an empty sponsor id.
                                    final String sponsor_id = PrefSet.getStringPreferenceValue(context, PrefSet.LOGIN_NAME);
                                    // doRegister runs on a plain new thread instead of the UI
                                    // thread. Nothing disables the button, so each further tap
                                    // with valid input starts another call.
                                    Thread mThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mCase.doRegister(pin_code, sponsor_id, full_name, mail_id, mobile, password);
                                        }
                                    });
                                    mThread.start();
                                }
                            }
                        }
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onStartJoin() {
        // getActivity returns null once the fragment is detached, so this check must come first,
        // and no dialog is shown in that case.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.setMessage("Signing Up...");
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void onFinishJoin(final Result resultDb) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success is decided by parsing alone, and status is not read. A reply counts
                    // when data has at least one element that parses to a non-null JoinData. Only
                    // element 0 is used, so a two-element list still yields a single JoinData.
                    JoinData model = null;
                    if (resultDb != null && resultDb.getData() != null && resultDb.getData().size() > 0) {
                        JsonElement j = resultDb.getData().get(0);
                        Gson gson = new Gson();
                        model = gson.fromJson(j, JoinData.class);
                    }

                    if (model != null) {
                        Toast.makeText(context, "Member registration completed successfully.", Toast.LENGTH_SHORT).show();

                        // Saved under JOINED_USER_TOKEN, a key separate from USER_TOKEN, with a
                        // synchronous commit before the next screen is opened.
                        PrefSet.setPreferenceValue(context, PrefSet.JOINED_USER_TOKEN, model.getToken());

                        FragmentManager fragmentManager = getFragmentManager();
                        Fragment objFragment = new ActivateFragment();
                        // replace removes this fragment from R.id.container. commit only schedules
                        // the transaction, so the swap happens after this runnable returns.
                        fragmentManager.beginTransaction().replace(R.id.container, objFragment, "ActivateFragment").commit();

                    } else {
                        if (resultDb != null && resultDb.getMessage() != null && resultDb.getMessage().length() > 0) {
                            Toast.makeText(context, resultDb.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Unable to process your request, Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Posted after the result runnable, and both run in posting order on the UI thread, so
            // the dialog closes only after the outcome has been handled.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onFinishInvalidJoin(final Result resultDb) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The toast sits inside the isShowing check, so no message appears when the
                    // dialog is not showing, for example when onStartJoin ran while the fragment
                    // was detached.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();

                        if (resultDb != null && resultDb.getMessage() != null && resultDb.getMessage().length() > 0) {
                            Toast.makeText(context, resultDb.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Unable to process your request, Please try again.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
        }
    }
}
