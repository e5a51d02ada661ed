/*
 * Lists the stored singers from RealmUserSing in a vertical RecyclerView. setupData needs
 * mRecyclerView, so it works only after onViewCreated. Each call rereads the store and swaps in a
 * fresh adapter, whose tap and remove listeners read the list field at the moment of the tap.
 */
package fragment;

import adapter.UserSingListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnItemRecycleClick;

import java.util.List;

import fentezo.smule.singdownloader.R;
import fentezo.smule.singdownloaderV2.MainTabV2Activity;
import fentezo.smule.singdownloaderV2.ProfileActivity;

import model.UserSing;

import realmUtils.RealmUserSing;

/**
 * The saved singers. A tap opens the singer's profile, the remove button deletes the singer and
 * the add button asks MainTabV2Activity for a new one.
 */
public class UserFragment extends Fragment {

    private RecyclerView mRecyclerView;
    /**
     * Replaced on each setupData call; the listeners index it with the tapped position.
     */
    private List<UserSing> lstUserSing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_singdownloader, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            // The host must be MainTabV2Activity; any other activity fails this cast.
            @Override
            public void onClick(View v) {
                ((MainTabV2Activity) getActivity()).dialogAddUser();
            }
        });
        setupData();
    }

    /**
     * Reloads the singers and builds a new adapter, so positions index the current list.
     */
    public void setupData() {
        lstUserSing = RealmUserSing.getSings(getActivity());
        UserSingListAdapter adapter = new UserSingListAdapter(getActivity(), lstUserSing);
        adapter.setOnItemRecycleListener(new OnItemRecycleClick() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                // The handle is passed as "userName", the extra ProfileActivity reads for its
                // title and tabs.
                intent.putExtra("userName", lstUserSing.get(position).getUserName());
                startActivity(intent);
            }
        });
        adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
            @Override
            public void onItemClick(int position) {
                RealmUserSing.deleteUserSingById(getActivity(), lstUserSing.get(position).getId());
                // Rebuilding after the delete keeps positions in step. With three singers,
                // removing position 1 deletes the second singer's id, and the new adapter shows
                // two rows.
                setupData();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }
}
