/*
 * Binds Performance records to row_performance rows in a RecyclerView, showing the title, a singer
 * line from the owner and the first other performer, the type and a thumbnail. Whether cover
 * images are fetched depends on a boolean preference read once in the constructor; otherwise every
 * row shows a padded CD drawable. The action icon depends both on the seed flag and on the web
 * URL. notifyDataSetChange replaces the list with a copy and rebinds. Taps on a row or its icon
 * are forwarded by position to the OnItemMoreButtonClick listener, which must be set before rows
 * are tapped.
 */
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fentezo.smule.singdownloader.R;

import model.Performance;
import model.Performer;

import utils.SharePreferenceUtils;

public class PerformaceListAdapter extends RecyclerView.Adapter<PerformaceListAdapter.ViewHolder> {
    private List<Performance> mLstPerformance;

    private Context mContext;
    private OnItemMoreButtonClick listener;
    private OnItemRecycleClick listenerOnReCycle;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Read only once, so a change to the preference takes effect only when a new adapter is
     * constructed.
     */
    private boolean isNotification;

    private DisplayImageOptions options;

    public PerformaceListAdapter(Context context, List<Performance> lstProject) {
        mLstPerformance = lstProject;
        this.mContext = context;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // The preference key "Notification1" decides whether network covers are loaded at all.
        isNotification = SharePreferenceUtils.getBooleanSharedPreference(mContext, "Notification1");
    }

    public void setOnItemMoreListener(OnItemMoreButtonClick listener) {
        this.listener = listener;
    }

    public void setOnItemRecycleListener(OnItemRecycleClick listener) {
        this.listenerOnReCycle = listener;
    }

    public void notifyDataSetChange(List<Performance> lstProject){
        // The copy isolates the rows from later changes to the caller's list, and a null argument
        // throws from the ArrayList constructor.
        mLstPerformance = new ArrayList<>(lstProject);
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PerformaceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_performance, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.txtTitle.setText(mLstPerformance.get(position).getTitle());

        // Empty when there is no owner, which gives strings such as " + b" with only another
        // performer present.
        String singer = "";
        if(mLstPerformance.get(position).getOwner() != null) {
            singer = mLstPerformance.get(position).getOwner().getHandle();
        }

        if(mLstPerformance.get(position).getOther_performers() != null) {
            // The break limits the loop to the first element: others [b] or [b, c] give "owner +
            // b", and a list of three or more gives, for example, "4 singers" with the owner
            // dropped.
            for (Iterator<Performer> iterator = mLstPerformance.get(position).getOther_performers().iterator(); iterator.hasNext(); ) {
                Performer performer = iterator.next();

                if (mLstPerformance.get(position).getOther_performers().size() > 2) {
                    singer = mLstPerformance.get(position).getOther_performers().size() + " singers";
                } else {
                    singer += " + " + performer.getHandle();
                }
                break;
            }
        }

        // The result is two lines, the singer text and then "Type: " followed by the type.
        holder.txtSinger.setText(singer + "\nType: " + mLstPerformance.get(position).getType());
        // When the flag is false no request is made, and a local drawable with 20-pixel padding on
        // each side takes the place of the cover.
        if(isNotification) {
            imageLoader.displayImage(mLstPerformance.get(position).getCover_url(), holder.imgThumbNail, options);
        } else {
            holder.imgThumbNail.setImageResource(R.drawable.ic_cd);
            holder.imgThumbNail.setPadding(20, 20, 20, 20);
        }

        // Both conditions are needed: a seed whose web URL ends in "ensembles" gets the multiple
        // icon, and any other seed gets the download icon; getWeb_url is read only for seeds, so
        // seeds need a non-null URL.
        if(mLstPerformance.get(position).isSeed() && mLstPerformance.get(position).getWeb_url().endsWith("ensembles")){
            holder.imgMore.setImageResource(R.drawable.ic_multiple);
        } else {
            holder.imgMore.setImageResource(R.drawable.ic_download);
        }

        // The position is captured at bind time and stays valid only until the data changes and
        // the row is rebound.
        holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.imgMore.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mLstPerformance != null ? mLstPerformance.size() : 0;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnlRoot;

        public TextView txtTitle;
        public TextView txtSinger;
        public ImageView imgThumbNail;
        public ImageView imgMore;

        public ViewHolder(View v) {
            super(v);
            lnlRoot = (LinearLayout) v.findViewById(R.id.lnlRoot);

            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            // The singer text goes into the view with id txtType.
            txtSinger = (TextView) v.findViewById(R.id.txtType);
            imgThumbNail = (ImageView) v.findViewById(R.id.imgThumbNail);
            imgMore = (ImageView) v.findViewById(R.id.imgMore);
        }
    }
}
