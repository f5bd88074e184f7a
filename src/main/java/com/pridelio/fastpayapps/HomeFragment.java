/*
 * Lists tasks for the signed-in user, each naming an app package, and lets the user request a task
 * whose app is not yet installed. Paging works like the direct income list: CallSearch asks
 * TaskCase for one page on a worker thread. onFinishList then appends the parsed TaskData rows,
 * each checked against the device's installed packages, to taskDatas and the adapter. Tapping a
 * row re-checks installation, and for an app that is not installed it sends the task to
 * TaskRequestCase. onFinishRequest then opens a store page with the returned unique ID as
 * referrer, falling back to the task's file URL. Every listener callback moves to the UI thread
 * before touching views and is skipped once the fragment has no activity.
 */
package com.pridelio.fastpayapps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link HomeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class HomeFragment extends Fragment implements TaskListener, TaskRequestListener {

    /**
     * Pages the task list; its results arrive through the TaskListener methods here.
     */
    private TaskCase taskCase;
    /**
     * Used only by the request flow; list loading shows no dialog in this fragment.
     */
    private ProgressDialog dialog;

    private View view;

    private ListView apk_items;

    private String token;

    private int mLastFirstVisibleItem = 0;
    /**
     * Never reassigned here, so the scroll check compares the item count with 0.
     */
    private int totalLoadedCount = 0;
    /**
     * Turned off when a later page comes back empty, and turned back on by a failed list request.
     */
    private boolean canLoad = true;
    private boolean isLoading = false;

    private ArrayList<TaskData> taskDatas;
    private TaskListAdapter taskListAdapter;

    /**
     * Sends the request for a single tapped task and reports through the TaskRequestListener
     * methods.
     */
    private TaskRequestCase taskRequestCase;

    /**
     * Page number for the next list call, starting at 1.
     */
    private int pageOffset = 1;

    /**
     * True until the first positive-status list result, which is the one that binds the adapter.
     */
    private boolean isFirstTime = true;

    /**
     * The host activity, set in onAttach and cleared in onDetach; onButtonPressed is the only
     * reader.
     */
    private OnFragmentInteractionListener mListener;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);

        // Read once per view, and both the list and request calls send this value.
        token = PrefSet.getStringPreferenceValue(getActivity(), "USER_TOKEN");

        apk_items = (ListView) view.findViewById(R.id.apk_items);

        taskCase = new TaskCase();
        taskCase.setListener(this);

        taskDatas = new ArrayList<>();
        taskDatas.clear();

        taskRequestCase = new TaskRequestCase();
        taskRequestCase.setListener(this);


        dialog = new ProgressDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);

        apk_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from the adapter, so its installed flag is the one set when its
                // page was loaded.
                final TaskData p = (TaskData) parent.getItemAtPosition(position);
                if (p != null)
                {
                    // The check below can only raise the stored flag to true; it never clears it.
                    boolean IsInstalled = p.getIsInstalled();
                    PackageManager packageManager = getActivity().getPackageManager();
                    // A package that is not installed, or that has no launcher activity, gives a
                    // null intent and leaves the stored flag unchanged.
                    Intent intent = packageManager.getLaunchIntentForPackage(p.getPackageName());
                    if (intent != null) {
                        // A launch intent alone is not taken as proof; at least one activity must
                        // resolve it with MATCH_DEFAULT_ONLY.
                        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (list.size() > 0) {
                            IsInstalled = true;
                        }
                    }

                    if (IsInstalled == false) {

                        // The request runs off the UI thread; onStartRequest shows the dialog once
                        // TaskRequestCase reports that it has started.
                        new Thread(new Runnable() {
                            public void run() {
                                taskRequestCase.doRequest(token, p);
                            }
                        }).start();
                    } else {
                        Toast.makeText(getActivity(), "You have installed this App.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        apk_items.setOnScrollListener(new TaskListScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same end-of-list test as the direct income list: first 8 plus 7 visible against
                // 15 items triggers a load.
                boolean loadMore =
                        firstVisibleItem + visibleItemCount >= totalItemCount;
                boolean loadMoreBefore;
                if (mLastFirstVisibleItem < firstVisibleItem)
                {
                    loadMoreBefore = true;
                }
                if (mLastFirstVisibleItem > firstVisibleItem)
                {
                    loadMoreBefore = false;
                }

                mLastFirstVisibleItem = firstVisibleItem;

                // With totalLoadedCount at 0, this only blocks loading for an empty list.
                if(totalItemCount != totalLoadedCount)
                { loadMore = loadMore && loadMore; }
                else
                { loadMore = loadMore && false; }

                if (loadMore && canLoad) {
                    CallSearch();
                }
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                    // Triggered only when new data needs to be appended to the list
                CallSearch();
            }
        });
        // Loads page 1 as soon as the view exists, before any scrolling.
        CallSearch();
        return view;
    }

    /**
     * Same single-request guard as the direct income list. Here doList fetches one page of tasks
     * for the token and page number.
     */
    private void CallSearch() {
        if (canLoad && !isLoading) {
            isLoading = true;

            new Thread(new Runnable() {
                public void run() {
                    taskCase.doList(token, pageOffset);
                }
            }).start();
        }
    }

    /**
     * Forwards to the host only while attached; mListener is null before onAttach and after
     * onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes attaching to an activity that does not implement
            // OnFragmentInteractionListener fail at once, with the activity named in the message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStartList() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }
    }

    @Override
    public void onFinishList(final Result resultDb) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (resultDb != null) {
                        if (resultDb.getData() != null && resultDb.getData().size() > 0) {
                            TaskData model;
                            Gson gson = new Gson();
                            // Rows are parsed in server order and appended after the rows from
                            // earlier pages.
                            for (int i = 0; i < resultDb.getData().size(); i++) {
                                JsonElement j = resultDb.getData().get(i);
                                model = gson.fromJson(j, TaskData.class);

                                // The parsed flag is reset first, so each row ends up with what
                                // the device reports: true only when the package has a launch
                                // intent that resolves to an activity.
                                model.setIsInstalled(false);
                                PackageManager packageManager = getActivity().getPackageManager();
                                Intent intent = packageManager.getLaunchIntentForPackage(model.getPackageName());
                                if (intent != null) {
                                    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                    if (list.size() > 0) {
                                        model.setIsInstalled(true);
                                    }
                                }
                                taskDatas.add(model);
                            }

                        }
                    }

                    // Paging follows the same rules: pageOffset advances on positive status, the
                    // adapter is bound once with a copy of the rows, later pages are handed to it,
                    // and a later empty page stops loading.
                    if (resultDb.getStatus() > 0) {
                        // Moves to the next page on any positive status, with or without rows.
                        pageOffset = pageOffset + 1;
                        if (isFirstTime == true) {
                            isFirstTime = false;

                            taskListAdapter = new TaskListAdapter(getActivity(), getActivity(), HomeFragment.this, taskDatas);
                            apk_items.setAdapter(taskListAdapter);
                        } else {
                            if (canLoad) {
                                if (resultDb.getData() == null || resultDb.getData().size() <= 0) {
                                    canLoad = false;
                                }
                            }
                            // Passes only the rows the adapter lacks: with 12 shown and 24 stored,
                            // indices 12 to 23 go in a fresh list.
                            taskListAdapter.addNewElements(new ArrayList<>(taskDatas.subList(taskListAdapter.getCount(), taskDatas.size())));
                        }
                    } else {
                        if (resultDb.getMessage() != null && resultDb.getMessage().length()>0  ) {
                            Toast.makeText(getActivity(), resultDb.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "Unable to process your request, Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }


                    // Cleared after every delivered result, so scrolling can trigger the next
                    // request.
                    isLoading = false;
                }
            });
        }
    }

    @Override
    public void onFinishInvalidList(Result resultDb) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // After a failed list call both flags reopen, so the next scroll retries the
                    // same page.
                    isLoading = false;
                    canLoad = true;
                }
            });
        }
    }
    @Override
    public void onStartRequest() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Shown for the request flow only; onFinishRequest or onFinishInvalidRequest
                    // dismisses it.
                    dialog.setMessage("Processing Your Request...");
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void onFinishRequest(final Result resultDb, final TaskData taskData) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // The dialog closes before the result is read, whatever the outcome.
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    // Only the first data element is parsed, as a TaskRequestData carrying the
                    // unique ID.
                    TaskRequestData model = null;
                    if (resultDb != null) {
                        if (resultDb.getData() != null && resultDb.getData().size() > 0) {
                            JsonElement j = resultDb.getData().get(0);
                            Gson gson = new Gson();
                            model = gson.fromJson(j, TaskRequestData.class);
                        }
                    }

                    if (model != null)
                    {
                            // An anonymous Runnable can capture only final or effectively final
                            // locals, and model is reassigned above, so a final copy is taken.
                            final TaskRequestData finalModel = model;
                            new Thread(new Runnable() {
                                public void run() {
                                    SQLiteDBUtils DB = new SQLiteDBUtils();
                                    // Passes the unique ID and package name to SQLiteDBUtils.New
                                    // on its own thread, alongside opening the store below.
                                    DB.New(getActivity(), finalModel.getUniqueID(), taskData.getPackageName());
                                }
                            }).start();

                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + taskData.getPackageName() + "&referrer=" + model.getUniqueID())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(taskData.getFileUrl() + "&referrer=" + model.getUniqueID())));
                            }
                    }
                    else
                    {
                        // A missing parsed row counts as failure: the server message is shown, or
                        // a generic one when there is none.
                        if (resultDb.getMessage() != null && resultDb.getMessage().length()>0  ) {
                            Toast.makeText(getActivity(), resultDb.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "Unable to process your request, Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
        }
    }
    @Override
    public void onFinishInvalidRequest(final Result resultDb) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Unlike on the activation screen, the message here is shown whether or not
                    // the dialog was showing.
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    if (resultDb != null && resultDb.getMessage() != null && resultDb.getMessage().length()>0  ) {
                        Toast.makeText(getActivity(), resultDb.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Unable to process your request, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
