/*
 * Shows recording search results with scroll paging. Unlike the other lists here, no page is
 * loaded when the view appears: a caller must invoke loadData(key, offset) to start a search.
 * loadData records key as name, and the scroll listener pages with that name and the list's next
 * offset. A result whose key no longer matches name is discarded. Taps log a Firebase Analytics
 * event, then open CollabActivity for an ensemble seed or hand the page URL to the host
 * BaseFetchWebActivity.
 */
package fragment;

import adapter.PerformaceListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import obtaRia.FetchRecordingsAsyncTask;

import com.google.firebase.analytics.FirebaseAnalytics;

import customView.EndlessRecyclerOnScrollListener;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnTaskComplete;

import fentezo.smule.singdownloader.CollabActivity;
import fentezo.smule.singdownloader.R;
import fentezo.smule.singdownloaderV2.BaseFetchWebActivity;

import model.PerformancesList;

public class RecordingsFragment extends Fragment {
    /**
     * Current search key. It starts as the trimmed "userName" argument, is replaced by each
     * loadData call, and is compared against the key each result was fetched for.
     */
    public String name;
    private PerformaceListAdapter adapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private PerformancesList performancesList;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Obtained in onCreate, so both click branches can log with it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (getArguments() != null) {
            name = getArguments().getString("userName");
            name = name.trim();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_performance, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleViewPerformance);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Scrolling before the first loadData call finds performancesList null and fetches
        // nothing. After a search, it continues that search with the current name and the list's
        // next offset until the offset is -1.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(getActivity(), (LinearLayoutManager) mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (performancesList != null) { // if we have a list active
                    if (performancesList.getNext_offset() != -1) {// continue
                        RecordingsFragment.this.loadData(name, performancesList.getNext_offset());

                    }
                }
            }
        };
        // Set the on scroll listerner
        mRecyclerView.setOnScrollListener(endlessRecyclerOnScrollListener);
    }


    /**
     * Fetches the page at offset for key. A key different from name, or offset 0, drops the current
     * list, so the result replaces it instead of being appended. loadData("a", 0) starts over,
     * while loadData("a", 20) appends.
     */
    public void loadData(String key, int offset) {
        // a different search key, or a first page, starts a fresh list
        if (!name.equals(key) || offset == 0)
            performancesList = null;
        // name is updated before the request starts, so a result that arrives later for an older
        // key fails the check in onSuccess.
        name = key;


        new FetchRecordingsAsyncTask(getActivity(), offset, key, new OnTaskComplete() {
            @Override
            public void onSuccess(Object t) {
                // a result for a key that a newer search replaced while it loaded is dropped
                if (!key.equals(name))
                    return;
                // An offset-0 call or a new key cleared the list beforehand, so that result is
                // adopted whole; a later page of the same key is appended and sets the next
                // offset.
                if (performancesList != null) {
                    performancesList.setNext_offset(((PerformancesList) t).getNext_offset());
                    performancesList.getListPerformance().addAll(((PerformancesList) t)
                            .getListPerformance());

                } else {
                    performancesList = (PerformancesList) t;
                }
                // The adapter outlives searches. After a new search the held list is a different
                // object, and the else branch hands that replacement list to the existing adapter.
                if (adapter == null) {
                    adapter = new PerformaceListAdapter(getActivity(), performancesList.getListPerformance());
                    adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {

                        @Override
                        public void onItemClick(int position) {
                            // Ensemble seeds log "actionDownloadToCollab" and open CollabActivity.
                            // That activity gets the current search key as "userName" plus the
                            // item key.
                            if (performancesList.getListPerformance().get(position).isSeed() && performancesList.getListPerformance().get(position).getWeb_url().endsWith("ensembles")){
                                Bundle params = new Bundle();
                                params.putString("type", "click");
                                mFirebaseAnalytics.logEvent("actionDownloadToCollab", params);
                                Intent intent = new Intent(getActivity(),CollabActivity.class);
                                intent.putExtra("userName", name);
                                intent.putExtra("key", performancesList.getListPerformance().get(position).getKey());
                                startActivity(intent);

                            } else {
                                // Other items log "actionDownloadFromSearch" before loading the
                                // full page URL in the host activity, then log a second
                                // "fetchFromPerformance" event.
                                Bundle params = new Bundle();
                                params.putString("type", "click");
                                mFirebaseAnalytics.logEvent("actionDownloadFromSearch", params);
                                ((BaseFetchWebActivity)getActivity()).fetchFromWebView("https://www.smule.com" + performancesList.getListPerformance().get(position).getWeb_url());
                                FirebaseAnalytics.getInstance(getActivity()).logEvent("fetchFromPerformance",null);
                            }
                        }
                    });

                    mRecyclerView.setAdapter(adapter);

                } else {
                    // Both a new search's first page and a further page of the same search reach
                    // the adapter through this refresh.
                    adapter.notifyDataSetChange(performancesList.getListPerformance());
                }
            }

            @Override
            public void onError() {

            }

        }).execute();
    }
}
