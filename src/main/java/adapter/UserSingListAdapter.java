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

import model.UserSing;

import utils.SharePreferenceUtils;

/**
 * RecyclerView adapter over UserSing items. Each row shows the user name, the profile image and a
 * remove button.
 */
public class UserSingListAdapter extends RecyclerView.Adapter<UserSingListAdapter.ViewHolder> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<UserSing> mLstSing;
    private OnItemMoreButtonClick listener;
    private OnItemRecycleClick listenerOnReCycle;
    private Context mContext;
    private boolean isNotification;
    private DisplayImageOptions options;
    // Provide a suitable constructor (depends on the kind of dataset)
    public UserSingListAdapter(Context context, List<UserSing> lstProject) {
        mLstSing = lstProject;
        mContext = context;
        // Shared options: one placeholder for loading, an empty URI and a failure, with memory and
        // disk caching.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Read once here, so the row images follow the preference as it was when the adapter was
        // created.
        isNotification=SharePreferenceUtils.getBooleanSharedPreference(mContext,"Notification1");
    }

    public void setOnItemMoreListener(OnItemMoreButtonClick listener) {
        this.listener = listener;
    }

    public void setOnItemRecycleListener(OnItemRecycleClick listener) {
        this.listenerOnReCycle = listener;
    }

    /**
     * Keeps the given list reference and redraws every row. Null is treated as empty.
     */
    public void notifyDataSetChange(List<UserSing> lstProject) {
        mLstSing = lstProject;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_usersing, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.txtTitle.setText(mLstSing.get(position).getUserName());
        // With the flag off, no profile image is loaded. The fixed micro icon is shown with 20 px
        // padding on each side.
        if(isNotification){
            imageLoader.displayImage(mLstSing.get(position).getImageProfile(),holder.imgThumbNail,options);
        }else{
            holder.imgThumbNail.setImageResource(R.drawable.micro);
            holder.imgThumbNail.setPadding(20,20,20,20);
        }

        // A row tap goes to the listener from setOnItemRecycleListener, with the position captured
        // at bind time.
        holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (listenerOnReCycle!=null)
                   listenerOnReCycle.onItemClick(position);
            }
        });

        // The remove button reports to the listener set through setOnItemMoreListener. It is
        // ignored when that listener is unset.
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
        // A null list yields zero rows instead of an exception.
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
         * Child views are looked up once per inflated row. The ids must exist in row_usersing,
         * which has no singer text.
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
