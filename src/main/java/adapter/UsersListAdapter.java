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

import model.User;

import utils.SharePreferenceUtils;

/**
 * RecyclerView adapter over User items. Each row shows the user's name, profile picture and a
 * remove button.
 */
public class UsersListAdapter extends RecyclerView.Adapter<UsersListAdapter.ViewHolder> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<User> mLstSing;
    private OnItemMoreButtonClick listener;
    private OnItemRecycleClick listenerOnReCycle;
    private Context mContext;
    private boolean isNotification;
    private DisplayImageOptions options;
    // Provide a suitable constructor (depends on the kind of dataset)
    public UsersListAdapter(Context context, List<User> lstProject) {
        mLstSing = lstProject;
        mContext = context;
        // One options object for all rows: the same placeholder for loading, an empty URI and a
        // failure, cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Read only at construction, so a changed "Notification1" preference takes effect only in
        // a new adapter.
        isNotification=SharePreferenceUtils.getBooleanSharedPreference(mContext,"Notification1");
    }

    public void setOnItemMoreListener(OnItemMoreButtonClick listener) {
        this.listener = listener;
    }

    public void setOnItemRecycleListener(OnItemRecycleClick listener) {
        this.listenerOnReCycle = listener;
    }

    /**
     * Stores the passed list itself and redraws all rows. A null list shows nothing.
     */
    public void notifyDataSetChange(List<User> lstProject) {
        mLstSing = lstProject;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_users, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.txtTitle.setText(mLstSing.get(position).getName());
        // With the flag off, the profile picture is not fetched. The micro icon gets 20 px padding
        // on each side.
        if(isNotification) {
            imageLoader.displayImage(mLstSing.get(position).getProfilePic(), holder.imgThumbNail, options);
        }else{
            holder.imgThumbNail.setImageResource(R.drawable.micro);
            holder.imgThumbNail.setPadding(20,20,20,20);
        }
        // A row tap reports the bind-time position to the listener from setOnItemRecycleListener,
        // if one is set.
        holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerOnReCycle!=null)
                    listenerOnReCycle.onItemClick(position);
            }
        });
        // The remove button uses the listener from setOnItemMoreListener, and nothing happens when
        // it is unset.
        holder.imgRemove.setOnClickListener(new View.OnClickListener() {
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
        // A null list counts as empty.
        return mLstSing!=null? mLstSing.size():0;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnlRoot;
        public TextView txtTitle;
        public ImageView imgThumbNail,imgRemove;
        /**
         * Child views are looked up once per inflated row. The ids must exist in row_users.
         */
        public ViewHolder(View v) {
            super(v);
            lnlRoot=(LinearLayout)v.findViewById(R.id.lnlRoot);
            txtTitle=(TextView)v.findViewById(R.id.txtTitle);
            imgThumbNail=(ImageView)v.findViewById(R.id.imgThumbNail);
            imgRemove=(ImageView)v.findViewById(R.id.imgRemove);
        }
    }
}
