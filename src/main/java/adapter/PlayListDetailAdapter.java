package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnItemRecycleClick;

import java.util.List;

import fentezo.smule.singdownloader.R;

import model.PlayListDetail;

import utils.SharePreferenceUtils;

/**
 * RecyclerView adapter over PlayListDetail entries. Each row shows the title, singer and thumbnail
 * of the item returned by that entry's getLstSing().
 */
public class PlayListDetailAdapter extends RecyclerView.Adapter<PlayListDetailAdapter.ViewHolder> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<PlayListDetail> mLstSing;
    private OnItemMoreButtonClick listener;
    private OnItemRecycleClick listenerOnReCycle;
    private Context mContext;
    private DisplayImageOptions options;
    private boolean isNotification;
    // Provide a suitable constructor (depends on the kind of dataset)
    public PlayListDetailAdapter(Context context, List<PlayListDetail> lstProject) {
        mLstSing = lstProject;
        mContext = context;
        // One options object serves every row. The same placeholder covers loading, an empty URI
        // and a failed load, and images are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The flag is read only once, here. A later change to the "Notification1" preference shows
        // only after a new adapter is built.
        isNotification=SharePreferenceUtils.getBooleanSharedPreference(mContext,"Notification1");
    }

    public void setOnItemMoreListener(OnItemMoreButtonClick listener) {
        this.listener = listener;
    }

    public void setOnItemRecycleListener(OnItemRecycleClick listener) {
        this.listenerOnReCycle = listener;
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws every row. A null list shows
     * no rows, because getItemCount returns 0.
     */
    public void notifyDataSetChange(List<PlayListDetail> lstProject) {
        mLstSing = lstProject;
        notifyDataSetChanged();
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_playlist_detail, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.txtTitle.setText(mLstSing.get(position).getLstSing().getTitle());
        holder.txtSinger.setText(mLstSing.get(position).getLstSing().getSinger());
        // When the flag is off, no image is fetched. The fixed icon is shown with 20 px padding on
        // each side.
        if(isNotification){
            imageLoader.displayImage(mLstSing.get(position).getLstSing().getThumbnailPath(),holder.imgThumbNail,options);
        }else{
            holder.imgThumbNail.setImageResource(R.drawable.ic_cd);
            holder.imgThumbNail.setPadding(20,20,20,20);
        }

        holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Reports the position captured at bind time. Nothing happens when no listener has been
        // set.
        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mLstSing!=null? mLstSing.size():0;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnlRoot;
        public TextView txtTitle,txtSinger;
        public ImageView imgThumbNail,imgMore;
        /**
         * Looks up the row views once per inflated row. Each id must exist in row_playlist_detail,
         * or binding hits a null view.
         */
        public ViewHolder(View v) {
            super(v);
            lnlRoot=(LinearLayout)v.findViewById(R.id.lnlRoot);
            txtTitle=(TextView)v.findViewById(R.id.txtTitle);
            txtSinger=(TextView)v.findViewById(R.id.txtSinger);
            imgThumbNail=(ImageView)v.findViewById(R.id.imgThumbNail);
            imgMore=(ImageView)v.findViewById(R.id.imgMore);
        }
    }
}
