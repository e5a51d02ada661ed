/*
 * Shows user search results with scroll paging and lets a listed user be saved locally. A caller
 * starts a search with loadData(key, offset). That call resets userList for a new key or offset 0
 * and stores key as name. The scroll listener then requests further pages with name and the list's
 * next offset, and a result whose key no longer matches name is dropped. Tapping a row opens
 * ProfileActivity for that user. The more button asks for confirmation and saves the user through
 * RealmUserSing.
 */
package fragment;

import adapter.UsersListAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import obtaRia.FetchUsersAsyncTask;

import com.google.firebase.analytics.FirebaseAnalytics;

import customView.EndlessRecyclerOnScrollListener;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnItemRecycleClick;
import interfaceUtils.OnTaskComplete;

import fentezo.smule.singdownloader.R;
import fentezo.smule.singdownloaderV2.ProfileActivity;

import model.UserList;
import model.UserSing;

import realmUtils.RealmUserSing;

public class UsersFragment extends Fragment {
	/**
	 * Current search key. It starts as the trimmed "userName" argument and is overwritten by every
	 * loadData call.
	 */
	public String name;
	private UsersListAdapter adapter;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Merged result pages for the current key; null before the first result of a search.
	 */
	private UserList userList;
	private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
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
		// No page is requested until loadData has produced a list. After that, scrolling asks for
		// the next offset of the same key and stops at -1.
		endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(getActivity(), (LinearLayoutManager) mLayoutManager) {
			@Override
			public void onLoadMore(int current_page) {
				if (userList != null) { // if we have a list active
					if (userList.getNext_offset() != -1) {// continue
						UsersFragment.this.loadData(name,userList.getNext_offset());

					}
				}
			}
		};
		// Set the on scroll listerner
		mRecyclerView.setOnScrollListener(endlessRecyclerOnScrollListener);
	}


	/**
	 * Loads the page at offset for key. A new key or offset 0 clears userList so the first page
	 * replaces the old results. Later pages append, e.g. loadData(name, 20) adds users after the
	 * first 20.
	 */
	public void loadData(String key ,int offset) {
		// a different search key, or a first page, starts a fresh list
		if (!name.equals(key) || offset == 0)
			userList = null;
		// Set before the request so the callback can tell whether a newer search superseded this
		// one.
		name = key;
		new FetchUsersAsyncTask(getActivity(), offset, key, new OnTaskComplete() {
			@Override
			public void onSuccess(Object t) {
				// a result for a key that a newer search replaced while it loaded is dropped
				if (!key.equals(name))
					return;
				// The first page of a search becomes userList. Later pages append users and update
				// the next offset, for example 20 held plus 20 fetched gives 40.
				if (userList != null) {
					userList.setNext_offset(((UserList) t).getNext_offset());
					userList.getListUsers().addAll(((UserList) t)
							.getListUsers());

				} else {
					userList = (UserList) t;
				}
				// One adapter per fragment carries both listeners. Each listener reads userList at
				// tap time, so it always sees the latest search.
				if (adapter == null) {
					adapter = new UsersListAdapter(getActivity(), userList.getListUsers());
					adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
						@Override
						public void onItemClick(int position) {
							showDialogMore(position);

						}
					});
					adapter.setOnItemRecycleListener(new OnItemRecycleClick() {
						@Override
						public void onItemClick(int position) {
							// ProfileActivity receives the tapped user's name under "userName".
							Intent intent = new Intent(getActivity(), ProfileActivity.class);
							intent.putExtra("userName", userList.getListUsers().get(position).getName());
							startActivity(intent);

						}
					});

					mRecyclerView.setAdapter(adapter);

				} else {
					// A replacement list after a new search, or a grown one after paging, is
					// pushed to the existing adapter.
					adapter.notifyDataSetChange(userList.getListUsers());
				}
			}

			@Override
			public void onError() {

			}

		}).execute();
	}
	/**
	 * Confirmation dialog for the user at position. On yes, it builds a UserSing from that user's
	 * name and profile picture, stores it with RealmUserSing.createProject, shows a toast naming
	 * the user, and logs "actionDownloadFromSearch". Cancel only closes the dialog.
	 */
	private void showDialogMore(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("")
				.setMessage(getString(R.string.areYouSureAdd))
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								UserSing userSing = new UserSing();
								// The position is resolved against userList when yes is pressed,
								// not when the dialog opened.
								userSing.setUserName(userList.getListUsers().get(position).getName());
								userSing.setImageProfile(userList.getListUsers().get(position).getProfilePic());
								RealmUserSing.createProject(getActivity(), userSing);
								Toast.makeText(getActivity(),getString(R.string.added) + " " + userList.getListUsers().get(position).getName() ,Toast.LENGTH_LONG).show();
								Bundle params = new Bundle();
								params.putString("type", "click");
								mFirebaseAnalytics.logEvent("actionDownloadFromSearch", params);
								dialog.dismiss();
							}

						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
							                    int id) {
								dialog.dismiss();
							}
						});

		builder.create();
		builder.show();
	}

}
