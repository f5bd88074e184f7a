/*
 * Collects an activation code for an account that has already joined and sends it, with the stored
 * join token, to JoinActCase on a worker thread. JoinActCase reports back through the
 * JoinActListener callbacks here, and each callback reposts its work onto the UI thread before it
 * touches the dialog or shows a toast. The JOINED_USER_TOKEN preference is the state that ties the
 * flow together. An empty value sends the user to JoinFragment, and both the back button and a
 * successful activation clear it before doing the same.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pridelio.fastpayapps.j.JoinActCase;
import com.pridelio.fastpayapps.j.JoinActData;
import com.pridelio.fastpayapps.j.JoinActListener;

public class ActivateFragment extends Fragment implements JoinActListener {

    public static String POSITION_KEY="ActivateFragment";

    /**
     * Created for each view in onCreateView with this fragment as its listener, so its callbacks
     * arrive here, possibly on the worker thread that called doActivation.
     */
    private JoinActCase mCase;
    private EditText txt_pin_code;
    private Button btn_activate;
    /**
     * One dialog per view: onStartJoinAct shows it, and either finish callback dismisses it.
     */
    private ProgressDialog dialog;
    private TextView btn_back;
    private Context context;

    private View view;

    private int position;

    public ActivateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults to 0 when the arguments carry no POSITION_KEY entry.
            position = getArguments().getInt(POSITION_KEY, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_activate, container, false);

        context = getActivity();

        String joinedToken = PrefSet.getStringPreferenceValue(context, "JOINED_USER_TOKEN");
        // An empty join token means there is nothing to activate, so JoinFragment replaces this
        // one in R.id.container; the rest of this method still runs and the view is still
        // returned.
        if (joinedToken.length() <= 0)
        {
            FragmentManager fragmentManager = getFragmentManager();
            Fragment objFragment = new JoinFragment();
            fragmentManager.beginTransaction().replace(R.id.container, objFragment, "JoinFragment").commit();
        }


        txt_pin_code = (EditText) view.findViewById(R.id.txt_pin_code);

        btn_activate = (Button) view.findViewById(R.id.btn_activate);
        btn_back = (TextView) view.findViewById(R.id.btn_back);

        mCase = new JoinActCase();
        mCase.setListener(this);

        dialog = new ProgressDialog(context);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the token before switching means a later return to this fragment
                // redirects straight to JoinFragment.
                PrefSet.setPreferenceValue(context, "JOINED_USER_TOKEN", "");

                FragmentManager fragmentManager = getFragmentManager();
                Fragment objFragment = new JoinFragment();
                fragmentManager.beginTransaction().replace(R.id.container, objFragment, "JoinFragment").commit();
            }
        });

        btn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String pin_code = txt_pin_code.getText().toString();

                // Only emptiness is checked; any non-empty text, including spaces, is sent as the
                // code.
                if (pin_code.length() <= 0) {
                    Toast.makeText(context, "Please enter activation code.", Toast.LENGTH_SHORT).show();
                    txt_pin_code.requestFocus();
                    return;
                }

                PrefSet.hideKeyboard(getActivity());

                // The token is read at click time, not when the view was built.
                final String token = PrefSet.getStringPreferenceValue(context, "JOINED_USER_TOKEN");
                // The activation call runs off the UI thread; the callbacks below move back with
                // runOnUiThread.
                new Thread(new Runnable() {
                    public void run() {
                        mCase.doActivation(token, pin_code);
                    }
                }).start();

            }
        });


        return view;
    }

    @Override
    public void onStartJoinAct() {
        // getActivity() is null once the fragment is detached, so the callback is dropped then
        // instead of posting to a missing activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    dialog.setMessage("Activating Account...");
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void onFinishJoinAct(final Result resultDb) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Only the first element of the data array is parsed; any further elements are
                    // ignored.
                    JoinActData model = null;
                    if (resultDb != null) {
                        if (resultDb.getData() != null && resultDb.getData().size() > 0) {
                            JsonElement j = resultDb.getData().get(0);
                            Gson gson = new Gson();
                            model = gson.fromJson(j, JoinActData.class);
                        }
                    }

                    // Success needs both a parsed row and a positive status. A row with status 0
                    // or below shows the server message or the default text, and so does a missing
                    // row.
                    if (model != null) {
                        if (resultDb.getStatus() > 0) {
                            Toast.makeText(context, "Account activated successfully.", Toast.LENGTH_LONG).show();

                            // The join token is cleared so that coming back to this screen later
                            // sends the user to JoinFragment.
                            PrefSet.setPreferenceValue(context, "JOINED_USER_TOKEN", "");

                            FragmentManager fragmentManager = getFragmentManager();
                            Fragment objFragment = new JoinFragment();
                            fragmentManager.beginTransaction().replace(R.id.container, objFragment, "JoinFragment").commit();
                        }
                        else
                        {
                            if (resultDb.getMessage() != null && resultDb.getMessage().length()>0  ) {
                                Toast.makeText(context, resultDb.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(context, "Please enter correct activation code.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else
                    {
                        if (resultDb.getMessage() != null &&  resultDb.getMessage().length()>0 ) {
                            Toast.makeText(context, resultDb.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(context, "Please enter correct activation code.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // Posted after the result runnable, so the dialog closes only after the toast and any
            // fragment switch have been issued.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onFinishInvalidJoinAct(final Result resultDb) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // The toast sits inside the isShowing check, so a failure that arrives while
                    // the dialog is not showing closes nothing and shows no message.
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();

                            if (resultDb != null && resultDb.getMessage()!= null && resultDb.getMessage().length()>0 ) {
                                Toast.makeText(context, resultDb.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(context, "Please enter correct activation code.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }
    }
}
