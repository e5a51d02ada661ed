/*
 * Shows a user's favorite performances as a list that keeps loading as it scrolls, fetched page by
 * page through FetchFavoriteAsyncTask with the trimmed "userName" argument. onViewCreated fetches
 * offset 0 only while no list is held, and after that the scroll listener asks for the held list's
 * next offset until that offset is -1. Each fetched page either becomes performancesList or is
 * appended to it. One adapter is built on the first result and refreshed on later ones. A tap
 * opens CollabActivity for an ensemble seed; any other item goes to the hosting
 * BaseFetchWebActivity as a full page URL.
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

import obtaRia.FetchFavoriteAsyncTask;

import com.google.firebase.analytics.FirebaseAnalytics;

import customView.EndlessRecyclerOnScrollListener;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnTaskComplete;

import fentezo.smule.singdownloader.CollabActivity;
import fentezo.smule.singdownloader.R;
import fentezo.smule.singdownloaderV2.BaseFetchWebActivity;

import model.PerformancesList;

public class FavoriteFragment extends Fragment {
	/**
	 * Trimmed value of the "userName" argument. It is sent with every page request and forwarded
	 * to CollabActivity on a seed tap.
	 */
	public String name;
	private PerformaceListAdapter adapter;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Pages merged so far for this fragment. It stays null until the first fetch succeeds, and its
	 * next offset is the sole source of the next page to request.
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
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleViewPerformance);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		// onLoadMore ignores current_page and pages by the held list's next offset instead, so no
		// request is made before the first page arrives or once the server reports -1.
		endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(getActivity(), (LinearLayoutManager) mLayoutManager) {
			@Override
			public void onLoadMore(int current_page) {
				if (performancesList != null) { // if we have a list active
					if (performancesList.getNext_offset() != -1) {// continue
						FavoriteFragment.this.loadData(performancesList.getNext_offset());

					}
				}
			}
		};
		// Set the on scroll listerner
		mRecyclerView.setOnScrollListener(endlessRecyclerOnScrollListener);
		// The list is kept on the fragment, so only a view with no data yet starts from offset 0; a
		// new view of a kept list gets its adapter back. Later pages come from onLoadMore.
		if (performancesList == null) {
			loadData(0);

		} else {
			mRecyclerView.setAdapter(adapter);
		}
	}


	private void loadData(int offset) {

		// Merging rule: the first result is kept as the list object, and later results overwrite
		// the next offset and append their items to the same backing list the adapter reads. For
		// example, 20 items plus a next page of 20 gives 40 items in one list.
		new FetchFavoriteAsyncTask(getActivity(), offset, name, new OnTaskComplete() {
			@Override
			public void onSuccess(Object t) {
				if (performancesList != null) {
					performancesList.setNext_offset(((PerformancesList) t).getNext_offset());
					performancesList.getListPerformance().addAll(((PerformancesList) t)
							.getListPerformance());

				} else {
					performancesList = (PerformancesList) t;
				}
				// The adapter is created once and owns the click listener. The listener looks
				// items up in performancesList at tap time, so positions refer to the merged list.
				if (adapter == null) {
					adapter = new PerformaceListAdapter(getActivity(), performancesList.getListPerformance());
					adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {

						@Override
						public void onItemClick(int position) {
							// A seed whose web URL ends in "ensembles" opens CollabActivity with
							// the user name and the item key. Any other item's site path is
							// appended to the fixed host, and the cast requires the host activity
							// to be a BaseFetchWebActivity.
							if (performancesList.getListPerformance().get(position).isSeed() && performancesList.getListPerformance().get(position).getWeb_url().endsWith("ensembles")) {
								Intent intent = new Intent(getActivity(), CollabActivity.class);
								intent.putExtra("userName", name);
								intent.putExtra("key", performancesList.getListPerformance().get(position).getKey());
								startActivity(intent);

							} else {
								((BaseFetchWebActivity) getActivity()).fetchFromWebView("https://www.smule.com" + performancesList.getListPerformance().get(position).getWeb_url());
								FirebaseAnalytics.getInstance(getActivity()).logEvent("fetchFromFavorite",null);
							}
						}
					});

					mRecyclerView.setAdapter(adapter);

				} else {
					// Pages after the first only push the grown list into the existing adapter
					// instead of replacing it.
					adapter.notifyDataSetChange(performancesList.getListPerformance());
				}
			}

			@Override
			public void onError() {

			}

		}).execute();
	}
}
