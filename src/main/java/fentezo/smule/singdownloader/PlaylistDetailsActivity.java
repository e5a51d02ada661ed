/*
 * Shows the entries of one playlist, picked by the "playlistId" extra, and lets the user delete an
 * entry or open SingActivity to add more. setupData runs in every onResume, so entries added in
 * SingActivity show up on return. Each reload builds a new PlayListDetailAdapter, whose
 * more-button callback opens a delete confirmation. Confirming removes the entry through
 * RealmPlaylistDetail and reloads.
 */
package fentezo.smule.singdownloader;

import adapter.PlayListDetailAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import interfaceUtils.OnItemMoreButtonClick;

import java.util.List;

import model.PlayListDetail;

import realmUtils.RealmPlaylistDetail;

import utils.UserManager;

public class PlaylistDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private FloatingActionButton btnAdd;
    /**
     * The entries handed to the current adapter. Positions from its callback index into this list.
     */
    private List<PlayListDetail> playListDetail;
    /**
     * Id of the playlist shown, from the launching intent. -1 means none was given.
     */
    private int playlistId;
    private String playListName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlistdetail);
        initialIntent();
        // initialIntent runs first so playlistId is known. The list itself is loaded in onResume,
        // not here.
        initialView();
        initialAdmob();
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeLanguage(this, UserManager.getUserLanguageCode(this));
        setupData();
    }

    private void initialView(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);

        mRecyclerView = (RecyclerView)findViewById(R.id.recycleViewProject);
        btnAdd = (FloatingActionButton)findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle(getString(R.string.playListDetail));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initialIntent(){
        // A missing key gives -1, and the screen then finishes. finish only schedules the close,
        // so the rest of onCreate still runs.
        playlistId = getIntent().getExtras().getInt("playlistId",-1);
        if(playlistId == -1)
            finish();
    }

    private void setupData(){
        playListDetail = RealmPlaylistDetail.getPlayListDetailById(this,playlistId);
        // A null result keeps whatever adapter is already attached, so the previous rows stay
        // visible.
        if(playListDetail!=null){
            PlayListDetailAdapter adapter = new PlayListDetailAdapter(this,playListDetail);
            adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
                @Override
                public void onItemClick(int position) {
                   showDialogMore(position);
                }
            });
            mRecyclerView.setAdapter(adapter);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnAdd:
            // The playlist id goes to SingActivity so it knows which playlist the chosen sings
            // belong to.
            Intent intent = new Intent(this,SingActivity.class);
            intent.putExtra("playlistId",playlistId);
            startActivity(intent);
                break;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_playlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showDialogMore(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.msg_deleteTheSong))
                .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // position indexes playListDetail as it was when the dialog opened. The
                        // entry is removed by its own id, and setupData then rebuilds the rows.
                        RealmPlaylistDetail.deletePlayListDetailById(PlaylistDetailsActivity.this,playListDetail.get(position).getId());
                        setupData();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            // Cancel does nothing beyond the dialog's own dismissal.
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create();
        builder.show();
    }

}
