/*
 * Shows the stored user's level income in a ListView that loads one page after another. Every
 * request goes through CallSearch, which runs LevelIncomeCase.get(token, pageOffset) on a new
 * thread, and the answers come back through the LevelIncomeListener callbacks, which post their
 * work to the UI thread. isLoading, canLoad, pageOffset and isFirstTime hold the paging state.
 * They allow one request at a time, stop loading after an empty later page, advance the page on
 * success, and build the adapter on the first success. The total label shows the getFinal value of
 * the last parsed row.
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
import com.pridelio.fastpayapps.lvl_i.LevelIncomeAdapter;
import com.pridelio.fastpayapps.lvl_i.LevelIncomeCase;
import com.pridelio.fastpayapps.lvl_i.LevelIncomeData;
import com.pridelio.fastpayapps.lvl_i.LevelIncomeListener;
import com.pridelio.fastpayapps.lvl_i.LevelIncomeScrollListener;

import java.util.ArrayList;

public class LevelFragment extends Fragment implements LevelIncomeListener {
    public static String POSITION_KEY = "LevelFragment";
    private int position;
    private View view;

    private String token;
    private LevelIncomeCase levelIncomeCase;

    private ListView list_items;
    private TextView txt_total;

    private LevelIncomeAdapter levelIncomeAdapter;
    private ArrayList<LevelIncomeData> levelIncomeDatas;

    private ProgressDialog dialog;
    private int mLastFirstVisibleItem = 0;
    private int totalLoadedCount = 0;
    private boolean canLoad = true;
    private boolean isLoading = false;
    private int pageOffset = 1;
    private boolean isFirstTime = true;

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

        view = inflater.inflate(R.layout.fragment_level, container, false);
        // Read once per view. When no USER_TOKEN is stored this is an empty string, and every page
        // request then uses it.
        token = PrefSet.getStringPreferenceValue(getActivity(), PrefSet.USER_TOKEN);
        list_items = (ListView) view.findViewById(R.id.list_items);
        txt_total = (TextView) view.findViewById(R.id.txt_total);
        txt_total.setText("0/-");

        dialog = new ProgressDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        levelIncomeCase = new LevelIncomeCase();
        levelIncomeCase.setListener(this);
        levelIncomeDatas = new ArrayList<LevelIncomeData>();
        levelIncomeDatas.clear();

        list_items.setOnScrollListener(new LevelIncomeScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                if (mLastFirstVisibleItem < firstVisibleItem) {
                    // scrolling down
                }

                if (mLastFirstVisibleItem > firstVisibleItem) {
                    // scrolling up
                }

                mLastFirstVisibleItem = firstVisibleItem;
                // True once the last visible row reaches the end. For example, firstVisibleItem 20
                // and visibleItemCount 10 with totalItemCount 30 give 30 >= 30.
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

                // totalLoadedCount stays 0 in this class, so this check only blocks a request when
                // the list has no items, such as before the first page arrives.
                if ((totalItemCount != totalLoadedCount) && loadMore && canLoad) {

                    CallSearch();
                }
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                CallSearch();
            }
        });

        // The first page is requested right away, because an empty list never passes the scroll
        // check above.
        CallSearch();
        return view;
    }

    private void CallSearch() {
        // isLoading is set here on the UI thread before the worker starts and is cleared only in
        // the finish callbacks, so scroll events in between start no second request.
        if (canLoad && !isLoading) {
            isLoading = true;
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    levelIncomeCase.get(token, pageOffset);
                }
            });
            mThread.start();
        }
    }

    @Override
    public void onStartGet() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first load shows the dialog. Later pages load while the list stays
                    // usable.
                    if (isFirstTime) {
                        dialog.setMessage("Loading Level Income...");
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
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Rows are appended before the status is checked. Rows from a reply with
                    // status 0 therefore stay in levelIncomeDatas and reach the adapter with the
                    // next successful page.
                    if (resultDb != null && resultDb.getData() != null && resultDb.getData().size() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < resultDb.getData().size(); i++) {
                            JsonElement j = resultDb.getData().get(i);
                            LevelIncomeData d = gson.fromJson(j, LevelIncomeData.class);
                            levelIncomeDatas.add(d);
                            // Set once per row, so after the loop the label holds the last row's
                            // value. For example, rows with final 10 and then 25 leave "25/-".
                            txt_total.setText(d.getFinal() + "/-");
                        }
                    }
                    if (resultDb != null && resultDb.getStatus() > 0) {

                        // The page advances only here, so a failed reply or one with status 0
                        // repeats the same page next time.
                        pageOffset++;

                        // The adapter is built once with a copy of levelIncomeDatas; later pages'
                        // rows are handed to it with addNewElements. A failed first reply
                        // leaves isFirstTime true, so the dialog shows again next time.
                        if (isFirstTime) {
                            isFirstTime = false;
                            levelIncomeAdapter = new LevelIncomeAdapter(getActivity(), getActivity(), LevelFragment.this, levelIncomeDatas);
                            list_items.setAdapter(levelIncomeAdapter);
                        } else {
                            // Only an empty later page, or one with no data list, stops loading;
                            // an empty first page leaves canLoad true.
                            if (canLoad && (resultDb.getData() == null || resultDb.getData().size() <= 0)) {
                                canLoad = false;
                            }
                            // Hands over only the rows the adapter lacks. For example, a count of
                            // 30 with 60 rows collected gives subList(30, 60), the 30 new rows.
                            // This relies on getCount equalling the number of rows already handed
                            // over.
                            levelIncomeAdapter.addNewElements(new ArrayList<>(levelIncomeDatas.subList(levelIncomeAdapter.getCount(), levelIncomeDatas.size())));
                        }

                    } else {
                        if (resultDb != null && resultDb.getMessage() != null && resultDb.getMessage().length() > 0) {
                            Toast.makeText(getActivity(), resultDb.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Unable to process your request, Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Cleared after every branch so the next scroll can request again. If canLoad
                    // is already false, no further request starts.
                    isLoading = false;
                }
            });
        }
    }

    @Override
    public void onFinishInvalidGet(final Result result) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // canLoad is forced back to true and pageOffset is left unchanged, so a later
                    // scroll retries the same page, even after loading had stopped.
                    isLoading = false;
                    canLoad = true;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
