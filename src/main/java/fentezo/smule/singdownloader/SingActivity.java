/*
 * Lists the sings returned by RealmSing.getSings so the user can pick one for the playlist whose
 * id arrives in the launching intent's "playlistId" extra. onCreate builds the views, reads that
 * id, then binds the list. Tapping a row saves a PlayListDetail that pairs the id with the chosen
 * sing, then closes the screen.
 */
package fentezo.smule.singdownloader;

import adapter.SingListAdapter;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnItemRecycleClick;

import java.util.List;

import model.PlayListDetail;
import model.Sing;

import realmUtils.RealmPlaylistDetail;
import realmUtils.RealmSing;

import utils.UserManager;

public class SingActivity extends BaseActivity {

    private Toolbar toolbar;
    private FloatingActionButton btnAdd;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * -1 marks a missing playlist; the row click handler reads this field at tap time, so it holds
     * the value set by initialIntent.
     */
    private int playListId;
    /**
     * The same list is handed to the adapter, so a clicked position indexes the row the user saw.
     */
    private List<Sing> lstSing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing);
        initialView();
        initialIntent();
        setupData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved language is reapplied on each resume, so a language changed on another screen
        // takes effect when the user returns here.
        changeLanguage(SingActivity.this, UserManager.getUserLanguageCode(SingActivity.this));
    }

    private void initialIntent() {
        // A missing key yields -1, which the next line treats as having no playlist to add to.
        playListId = getIntent().getExtras().getInt("playlistId", -1);
        if (playListId == -1)
            finish();
    }

    private void initialView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleViewProject);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        setSupportActionBar(toolbar);
            if (getSupportActionBar() != null){
                getSupportActionBar().setTitle("Sing Downloader");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        setupData();
    }

    private void setupData() {
        // The click listener below reads this field rather than a local copy, so it indexes the
        // list loaded by the latest call.
        lstSing = RealmSing.getSings(this);
        SingListAdapter adapter = new SingListAdapter(SingActivity.this, lstSing);
        // more
        adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
            @Override
            public void onItemClick(int position) {
            }
        });

        // picking a sing adds it to the playlist and closes the screen
        adapter.setOnItemRecycleListener(new OnItemRecycleClick() {
            @Override
            public void onItemClick(int position) {
                // The new record joins the playlist id from the intent with the sing at the tapped
                // position.
                PlayListDetail playListDetail = new PlayListDetail(playListId, lstSing.get(position));
                RealmPlaylistDetail.createPlaylistDetail(SingActivity.this, playListDetail);
                finish();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_playlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        // Items other than home, including those inflated from menu_playlist, fall through to the
        // default handling.
        return super.onOptionsItemSelected(item);
    }
}
