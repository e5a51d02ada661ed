/*
 * Lists a user's performances with scroll-driven paging, requesting each page from
 * FetchPerformanceAsyncTask with the trimmed "userName" argument. The first page is requested from
 * onViewCreated only when the fragment holds no list. After that, the scroll listener requests the
 * list's next offset and stops once it reads -1. Results accumulate in performancesList, which a
 * single adapter displays. A tap routes ensemble seeds to CollabActivity and every other item to
 * the host activity's web fetch, logging "fetchFromPerformance".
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

import obtaRia.FetchPerformanceAsyncTask;

import com.google.firebase.analytics.FirebaseAnalytics;

import customView.EndlessRecyclerOnScrollListener;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnTaskComplete;

import fentezo.smule.singdownloader.CollabActivity;
import fentezo.smule.singdownloader.R;
import fentezo.smule.singdownloaderV2.BaseFetchWebActivity;

import model.PerformancesList;

public class PerformanceFragment extends Fragment {
	/**
	 * User name from the arguments, trimmed. Every page request uses it, and it is passed to
	 * CollabActivity.
	 */
	public String name;
	private PerformaceListAdapter adapter;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Merged pages; null until the first successful fetch. A later view reuses it instead of
	 * fetching again.
	 */
	private PerformancesList performancesList;
	private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleViewPerformance);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		// current_page is unused; the next request always uses the server-supplied offset held in
		// performancesList, and nothing is requested while that list is null or its offset is -1.
		endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(getActivity(), (LinearLayoutManager) mLayoutManager) {
			@Override
			public void onLoadMore(int current_page) {
				if (performancesList != null){ // if we have a list active
					if(performancesList.getNext_offset() != -1) {// continue
						loadData(performancesList.getNext_offset());

					}
				}
			}
		};
		// Set the on scroll listerner
		mRecyclerView.setOnScrollListener(endlessRecyclerOnScrollListener);
		// Only a fragment with no list yet fetches the first page; a new view of a kept list gets
		// its adapter back. Further pages are requested by onLoadMore.
		if (performancesList == null) {
			loadData(0);

		} else {
			mRecyclerView.setAdapter(adapter);
		}
	}


	private void loadData(int offset) {

		// On success the first page is adopted as performancesList. Each later page updates the
		// next offset and appends its items in place; with 20 items held and 15 new ones, the
		// adapter's list grows to 35.
		new FetchPerformanceAsyncTask(getActivity(), offset, name, new OnTaskComplete() {
			@Override
			public void onSuccess(Object t) {
                if (performancesList != null){
					performancesList.setNext_offset(((PerformancesList) t).getNext_offset());
                    performancesList.getListPerformance().addAll(((PerformancesList) t)
                            .getListPerformance());

                } else {
                    performancesList = (PerformancesList) t;
                }
				// Built on the first result only. Its click handler reads the item from the
				// current merged list, so a position always indexes all pages loaded so far.
				if (adapter == null) {
					adapter = new PerformaceListAdapter(getActivity(), performancesList.getListPerformance());
					adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {

						@Override
						public void onItemClick(int position) {
							// Only seeds whose web URL ends in "ensembles" go to CollabActivity
							// with the user name and item key. Everything else becomes a full URL
							// on the fixed host for the host activity, which must be a
							// BaseFetchWebActivity for the cast to succeed.
							if (performancesList.getListPerformance().get(position).isSeed() && performancesList.getListPerformance().get(position).getWeb_url().endsWith("ensembles")){
								Intent intent = new Intent(getActivity(),CollabActivity.class);
								intent.putExtra("userName", name);
								intent.putExtra("key", performancesList.getListPerformance().get(position).getKey());
								startActivity(intent);

							} else {
								((BaseFetchWebActivity)getActivity()).fetchFromWebView("https://www.smule.com" + performancesList.getListPerformance().get(position).getWeb_url());
								FirebaseAnalytics.getInstance(getActivity()).logEvent("fetchFromPerformance",null);
							}
						}
					});

					mRecyclerView.setAdapter(adapter);

				} else {
					// The existing adapter is given the grown list rather than being rebuilt.
					adapter.notifyDataSetChange(performancesList.getListPerformance());
				}
			}

			@Override
			public void onError() {

			}

		}).execute();
	}
}
