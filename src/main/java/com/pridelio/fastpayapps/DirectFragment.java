/*
 * Shows a paged list of direct income rows for the signed-in user, requested with the USER_TOKEN
 * preference. CallSearch starts one page request at a time on a worker thread through
 * DirectIncomeCase. The DirectIncomeListener callbacks move to the UI thread, append the parsed
 * rows to directIncomeDatas and feed them to the adapter. Scrolling to the end of the list, or the
 * scroll listener's onLoadMore, calls CallSearch again for the next page number. The flags
 * isLoading, canLoad and isFirstTime, together with pageOffset, are the state shared by the scroll
 * listener, CallSearch and the callbacks.
 */
package com.pridelio.fastpayapps;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pridelio.fastpayapps.d.DirectIncomeAdapter;
import com.pridelio.fastpayapps.d.DirectIncomeCase;
import com.pridelio.fastpayapps.d.DirectIncomeData;
import com.pridelio.fastpayapps.d.DirectIncomeListener;
import com.pridelio.fastpayapps.d.DirectIncomeScrollListener;

import java.util.ArrayList;

public class DirectFragment extends Fragment implements DirectIncomeListener {

    public static String POSITION_KEY="DirectFragment";

    private DirectIncomeCase directIncomeCase;
    private ProgressDialog dialog;
    private TextView txt_total;

    private View view;

    private int position;

    /**
     * Read once in onCreateView, so this view's requests do not see a token that changes later.
     */
    private String token;

    private ListView list_items;

    /**
     * First visible index from the previous onScroll call.
     */
    private int mLastFirstVisibleItem = 0;
    /**
     * Never reassigned here, so onScroll only ever compares the item count with 0.
     */
    private int totalLoadedCount = 0;
    /**
     * Stays true until a later page comes back empty, and a failed request sets it back to true.
     */
    private boolean canLoad = true;
    /**
     * Set by CallSearch and cleared by both finish callbacks, so at most one page request is in
     * flight.
     */
    private boolean isLoading = false;

    private ArrayList<DirectIncomeData> directIncomeDatas;
    private DirectIncomeAdapter directIncomeAdapter;

    /**
     * Page number sent with the next request. It starts at 1 and rises by one on each
     * positive-status result.
     */
    private int pageOffset = 1;

    /**
     * True until the first positive-status page. It decides whether the loading dialog shows and
     * whether the adapter is created or appended to.
     */
    private boolean isFirstTime = true;

    public DirectFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(POSITION_KEY, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_direct, container, false);

        token = PrefSet.getStringPreferenceValue(getActivity(), "USER_TOKEN");

        list_items = (ListView) view.findViewById(R.id.list_items);

        txt_total = (TextView) view.findViewById(R.id.txt_total);
        txt_total.setText("0/-");

        dialog = new ProgressDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);

        directIncomeCase = new DirectIncomeCase();
        directIncomeCase.setListener(this);

        directIncomeDatas = new ArrayList<>();
        directIncomeDatas.clear();

        list_items.setOnScrollListener(new DirectIncomeScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row reaches the end of the list: first 5 plus 10
                // visible against 15 total gives 15 >= 15.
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
                // With totalLoadedCount at 0, loadMore survives for any non-empty list and is
                // forced false for an empty one, where 0 + 0 >= 0 would otherwise trigger.
                if(totalItemCount != totalLoadedCount)
                { loadMore = loadMore && loadMore; }
                else
                { loadMore = loadMore && false; }

                // onScroll fires repeatedly while the list sits at the bottom; the isLoading check
                // in CallSearch keeps this from starting overlapping requests.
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
        CallSearch();

        return view;
    }

    /**
     * Does nothing while a request is running or after paging has stopped. isLoading is set on the
     * calling thread before the worker starts, so a second call right after this one sees it.
     */
    private void CallSearch() {
        if (canLoad && !isLoading) {
            isLoading = true;

            new Thread(new Runnable() {
                public void run() {
                    directIncomeCase.get(token, pageOffset);
                }
            }).start();
        }
    }

    @Override
    public void onStartGet() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Only the first page shows the blocking dialog; later pages load silently as
                    // the user scrolls.
                    if (isFirstTime) {
                        dialog.setMessage("Loading Direct Income...");
                        dialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void onFinishGet(final Result resultDb) {
        if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        if (resultDb != null) {
                            if (resultDb.getData() != null && resultDb.getData().size() > 0) {
                                DirectIncomeData model;
                                Gson gson = new Gson();
                                for (int i = 0; i < resultDb.getData().size(); i++){
                                    JsonElement j = resultDb.getData().get(i);
                                    model = gson.fromJson(j, DirectIncomeData.class);

                                    directIncomeDatas.add(model);


                                    // The label is overwritten for every row, so it ends up
                                    // showing the Final value of the last row in the latest page.
                                    txt_total.setText(model.getFinal() + "/-");
                                }
                            }
                        }

                        // The adapter is created on the first successful page with a copy of
                        // directIncomeDatas. Later pages' rows are handed to it with addNewElements.
                        // A later page with no rows sets canLoad to false, which stops paging for
                        // the life of this view.
                        if (resultDb.getStatus() > 0) {
                            // Advanced on any positive status, even when the page has no rows.
                            pageOffset = pageOffset + 1;
                            if (isFirstTime == true) {
                                isFirstTime = false;

                                directIncomeAdapter = new DirectIncomeAdapter(getActivity(), getActivity(), DirectFragment.this, directIncomeDatas);
                                list_items.setAdapter(directIncomeAdapter);
                            } else {
                                if (canLoad) {
                                    if (resultDb.getData() == null || resultDb.getData().size() <= 0) {
                                        canLoad = false;
                                    }
                                }
                                // The sublist from the adapter's count to the end picks the rows
                                // the adapter does not hold yet. A count of 10 with 20 stored rows
                                // passes indices 10 to 19, wrapped in a new list so the adapter
                                // does not keep a view into directIncomeDatas.
                                directIncomeAdapter.addNewElements(new ArrayList<>(directIncomeDatas.subList(directIncomeAdapter.getCount(), directIncomeDatas.size())));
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


                        // Cleared last, so a scroll event handled after this can request the next
                        // page.
                        isLoading = false;
                    }
                });
        }
    }

    @Override
    public void onFinishInvalidGet(Result resultDb) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // A failed request reopens paging, so the next scroll to the bottom retries
                    // the same pageOffset.
                    isLoading = false;
                    canLoad = true;

                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
    }
}
