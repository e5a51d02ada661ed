/*
 * Lists PlayList records in a RecyclerView, each row showing the playlist name beside a round
 * letter avatar. The avatar comes from TextDrawable, colored by the MATERIAL ColorGenerator from
 * the name's first letter. Tapping a row opens PlaylistDetailsActivity with the playlist id in the
 * "playlistId" extra. Tapping the more icon forwards the position to the OnItemMoreButtonClick
 * listener. notifyDataSetChange takes the caller's list directly and rebinds every row.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import interfaceUtils.OnItemMoreButtonClick;

import java.util.List;

import fentezo.smule.singdownloader.PlaylistDetailsActivity;
import fentezo.smule.singdownloader.R;

import model.PlayList;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder> {
    /**
     * Holds the caller's list reference itself, so edits the caller makes appear on the next bind.
     */
    private List<PlayList> mLstPlaylist;

    private Context mContext;
    private OnItemMoreButtonClick listener;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options;
    private ColorGenerator generator;

    public PlayListAdapter(Context context, List<PlayList> lstProject) {
        mLstPlaylist = lstProject;
        this.mContext = context;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // The generator derives a palette color from a string key, so the same letter is given the
        // same color on every bind.
        generator = ColorGenerator.MATERIAL;
    }

    public void setOnItemMoreListener(OnItemMoreButtonClick listener) {
        this.listener = listener;
    }

    public void notifyDataSetChange(List<PlayList> lstProject){
        // No copy is made, unlike a defensive copy; the adapter and the caller share this list
        // afterwards.
        mLstPlaylist = lstProject;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PlayListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_playlist, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.txtTitle.setText(mLstPlaylist.get(position).getName());

        holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PlaylistDetailsActivity.class);
                // The id is read when the row is clicked, from whatever list is current at the
                // position captured during binding.
                intent.putExtra("playlistId", mLstPlaylist.get(position).getId());
                mContext.startActivity(intent);
            }
        });

        holder.imgMore.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

        // Takes the first character in upper case, so "rock" gives "R"; an empty name would throw
        // from substring, so names need at least one character.
        String firstLetter = mLstPlaylist.get(position).getName().substring(0, 1).toUpperCase();
        int color = generator.getColor(firstLetter);

        // The same upper-cased first letter is drawn on a round shape filled with the color chosen
        // above.
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(mLstPlaylist.get(position).getName().substring(0, 1).toUpperCase(), color);
        holder.imageView.setImageDrawable(drawable);

    }

    @Override
    public int getItemCount() {
        return mLstPlaylist != null ? mLstPlaylist.size() : 0;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnlRoot;

        public TextView txtTitle;
        public TextView txtSinger;
        public ImageView imageView;
        public ImageView imgMore;

        public ViewHolder(View v) {
            super(v);
            lnlRoot = (LinearLayout) v.findViewById(R.id.lnlRoot);

            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            imgMore = (ImageView) v.findViewById(R.id.imgMore);
            // The avatar view is the one with id image_view in row_playlist.
            imageView = (ImageView) v.findViewById(R.id.image_view);
        }
    }
}
