/*
 * Lists the playlists stored through RealmPlaylist and lets the user add, rename, delete or play
 * them. setupData reads the list again and builds a new PlayListAdapter, whose more-button
 * callback opens the option dialog for that row. Each change to the store is followed by
 * setupData, so rows keep matching stored data. Playing a playlist stops MyMediaPlayerService and
 * then starts it again with a START_PLAY intent that carries the playlist id, an empty path and
 * sing id -1.
 */
package fentezo.smule.singdownloader;

import adapter.PlayListAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import interfaceUtils.OnItemMoreButtonClick;

import java.util.List;

import model.PlayList;

import realmUtils.RealmPlaylist;

import serviceUtils.MyMediaPlayerService;

import utils.UserManager;

public class PlaylistActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private FloatingActionButton btnAdd;
    /**
     * The list handed to the current adapter. Row positions from the adapter's callback index into
     * it, so setupData replaces both together.
     */
    private List<PlayList> lstPlayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        initialView();
        setupData();
        initialAdmob();
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeLanguage(this, UserManager.getUserLanguageCode(this));
    }

    private void initialView(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);

        mRecyclerView = (RecyclerView)findViewById(R.id.recycleViewProject);
        btnAdd = (FloatingActionButton)findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        // Rows are stacked vertically.
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle(getString(R.string.playList));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnAdd:
                showDialogPlaylistName();
                break;
        }
    }
    private void setupData(){
        lstPlayList = RealmPlaylist.getPlaylist(this);
        // Each call builds a new adapter over a freshly loaded list instead of changing the old
        // one.
        PlayListAdapter adapter = new PlayListAdapter(this,lstPlayList);
        adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
            @Override
            public void onItemClick(int position) {
                showDialogMore(position);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }
    private void showDialogPlaylistName(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog view is inflated with no parent because the AlertDialog supplies its own
        // container.
        LayoutInflater inflater = LayoutInflater.from(this); final
        View promptsView = inflater.inflate(R.layout.dialog_addplaylist, null);
        final EditText edtInput = (EditText) promptsView
                .findViewById(R.id.edtPlaylistName);
        builder.setView(promptsView);
        builder.setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // Empty input only shows the msg_enterName toast and saves nothing. Any non-empty
                // text, spaces included, is saved exactly as typed.
                if(edtInput.getText()!=null
                        &&edtInput.getText().toString().length()>0) {
                    // The new playlist is stored, and setupData then rebuilds the list so it
                    // appears.
                    PlayList playList = new PlayList(edtInput.getText().toString());
                    RealmPlaylist.createPlaylist(PlaylistActivity.this,playList);
                    setupData();
                }else {
                    Toast.makeText(PlaylistActivity.this,getString(R.string.msg_enterName),Toast.LENGTH_LONG).show();
                }
            }
        });
        builder
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            // Cancel closes the dialog without touching the store.
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog dialog = builder.create();
        dialog.show();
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

        // Up/home closes this screen and returns to the one below.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The chosen index decides the action: 0 plays the playlist, 1 opens the rename dialog and 2
     * deletes it. position indexes lstPlayList as it was when the dialog opened.
     */
    private void showDialogMore(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.selectOption))
                .setItems(R.array.playlist, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if(which == 0){
                            // The service is stopped first, so playback of the playlist starts in
                            // a fresh instance.
                            stopService();
                            // The path is empty and the sing id is -1, so the playlist id is the
                            // only thing that tells the service what to play.
                            playOrPause("",-1,lstPlayList.get(position).getId());
                        }else if(which == 2){
                            // After the delete, setupData reloads the list so the removed row
                            // disappears.
                            RealmPlaylist.deletePlaylistById(PlaylistActivity.this,lstPlayList.get(position).getId());
                            setupData();
                        }else if(which == 1){
                            dialogEditName(lstPlayList.get(position).getId(),lstPlayList.get(position).getName());
                        }
                    }
                });
        builder.create();
        builder.show();
    }
    private void dialogEditName(final int playListId,String name){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this); final
        View promptsView = inflater.inflate(R.layout.dialog_editname, null);
        final EditText edtInput = (EditText) promptsView
                .findViewById(R.id.edtName);
        builder.setView(promptsView);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // The check trims, but the saved name does not. For example, "  Rock " passes and
                // is stored with its spaces, while "   " is refused with a toast.
                if(edtInput.getText().toString().trim().length()>0){
                    RealmPlaylist.edtNamePlaylistById(PlaylistActivity.this,playListId,edtInput.getText().toString());
                    setupData();
                }else {
                    Toast.makeText(PlaylistActivity.this,getString(R.string.msg_enterName),Toast.LENGTH_LONG).show();
                }
            }
        });
        builder
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        });
        // The field is pre-filled with the current name so the user edits it rather than retyping
        // it.
        edtInput.setText(name);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Sends a START_PLAY command to MyMediaPlayerService with the extras "singId", "playlistId"
     * and "path". startService delivers it to a running instance or creates a new one.
     */
    protected void playOrPause(String path,int singId,int playlistId) {
        Intent i = new Intent(this.getApplicationContext(), MyMediaPlayerService.class);
        i.putExtra(MyMediaPlayerService.START_PLAY, true);
        i.putExtra("singId", singId);
        i.putExtra("playlistId", playlistId);
        i.putExtra("path", path);
        startService(i);
    }

    /**
     * Stops MyMediaPlayerService through the Context stopService(Intent) overload, using an
     * explicit intent for that class.
     */
    private void stopService(){
        stopService(new Intent(getApplicationContext(), MyMediaPlayerService.class));
    }


}
