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

import model.Sing;

import utils.SharePreferenceUtils;

/**
 * RecyclerView adapter over Sing items. Each row shows the title, the singer plus any second
 * singer, and a thumbnail.
 */
public class SingListAdapter extends RecyclerView.Adapter<SingListAdapter.ViewHolder> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<Sing> mLstSing;
    private OnItemMoreButtonClick listener;
    private OnItemRecycleClick listenerOnReCycle;
    private Context mContext;
    private boolean isNotification;
    private DisplayImageOptions options;
    // Provide a suitable constructor (depends on the kind of dataset)
    public SingListAdapter(Context context, List<Sing> lstProject) {
        mLstSing = lstProject;
        mContext = context;
        // Shared by all rows: one placeholder for loading, an empty URI and a failed load, with
        // caching in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Read once per adapter, so a changed "Notification1" preference needs a new adapter to
        // take effect.
        isNotification=SharePreferenceUtils.getBooleanSharedPreference(mContext,"Notification1");
    }

    public void setOnItemMoreListener(OnItemMoreButtonClick listener) {
        this.listener = listener;
    }

    public void setOnItemRecycleListener(OnItemRecycleClick listener) {
        this.listenerOnReCycle = listener;
    }

    /**
     * Stores the given list reference itself and redraws all rows. Null leaves the list empty.
     */
    public void notifyDataSetChange(List<Sing> lstProject) {
        mLstSing = lstProject;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_song, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.txtTitle.setText(mLstSing.get(position).getTitle());
        String singerTitle;
        // The second singer is appended only when it is non-null and non-empty. For example, "A"
        // with "B" shows "A + B", while "A" alone shows "A".
        if (mLstSing.get(position).getOtherSinger()!=null&&mLstSing.get(position).getOtherSinger().length()>0)
            singerTitle=" + "+mLstSing.get(position).getOtherSinger();
        else
            singerTitle="";
        holder.txtSinger.setText(mLstSing.get(position).getSinger()+singerTitle);
        // With the flag off, no thumbnail is fetched. The fixed CD icon gets 20 px padding on each
        // side.
        if(isNotification){
            imageLoader.displayImage(mLstSing.get(position).getThumbnailPath(),holder.imgThumbNail,options);
        }else{
            holder.imgThumbNail.setImageResource(R.drawable.ic_cd);
            holder.imgThumbNail.setPadding(20,20,20,20);
        }

        // A row tap and the more button go to separate listeners, and each is skipped when unset.
        // Both pass the position captured at bind time.
        holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (listenerOnReCycle!=null)
                   listenerOnReCycle.onItemClick(position);
            }
        });

        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)
                    listener.onItemClick(position);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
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
         * Child views are looked up once per inflated row. The ids must exist in row_song.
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
