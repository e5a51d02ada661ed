/*
 * Binds a list of Performance records to rows of a RecyclerView, each showing the title, a singer
 * line, the type and a cover image. The singer line is built from the owner and the first other
 * performer. Covers load asynchronously through the shared ImageLoader using the options set up in
 * the constructor. notifyDataSetChange replaces the whole list and rebinds every row. Taps on a
 * row or on its action icon are forwarded by position to the OnItemMoreButtonClick listener, so
 * that listener has to be set before rows can be tapped.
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

public class CollabAdapter extends RecyclerView.Adapter<CollabAdapter.ViewHolder> {
    /**
     * Starts out as the caller's own list reference; after notifyDataSetChange it holds a private
     * copy instead.
     */
    private List<Performance> mLstPerformance;

    private Context mContext;
    private OnItemMoreButtonClick listener;
    private OnItemRecycleClick listenerOnReCycle;
    /**
     * Process-wide singleton loader, fetched once when the adapter is created.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options;

    public CollabAdapter(Context context, List<Performance> lstProject) {
        mLstPerformance = lstProject;
        this.mContext = context;

        // The same placeholder drawable is used while loading, for an empty URI and on failure,
        // and caching in memory and on disk avoids refetching covers when rows scroll back into
        // view.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void setOnItemMoreListener(OnItemMoreButtonClick listener) {
        this.listener = listener;
    }

    public void setOnItemRecycleListener(OnItemRecycleClick listener) {
        this.listenerOnReCycle = listener;
    }

    public void notifyDataSetChange(List<Performance> lstProject){
        // Copying means later edits to the caller's list do not reach the rows until the next
        // call, and a null argument makes the ArrayList constructor throw.
        mLstPerformance = new ArrayList<>(lstProject);
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CollabAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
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

        // Starts empty so a missing owner still yields a usable string, for example " + b" when
        // only another performer named b exists.
        String singer = "";
        if(mLstPerformance.get(position).getOwner() != null) {
            singer = mLstPerformance.get(position).getOwner().getHandle();
        }

        if(mLstPerformance.get(position).getOther_performers() != null) {
            // The break ends the loop after the first element, so only one other performer is ever
            // read: owner a with others [b, c] gives "a + b", while three or more others replace
            // the owner entirely, giving "3 singers".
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

        // With owner a, other b and type T, the bound view shows "a + b" on one line and "Type: T"
        // on the next.
        holder.txtSinger.setText(singer + "\nType: " + mLstPerformance.get(position).getType());
        imageLoader.displayImage(mLstPerformance.get(position).getCover_url(), holder.imgThumbNail, options);

        // Seed performances get the multiple-icon drawable and all others get the download icon;
        // the image is set on every bind so recycled rows never keep a stale icon.
        if(mLstPerformance.get(position).isSeed()){
            holder.imgMore.setImageResource(R.drawable.ic_multiple);
        } else {
            holder.imgMore.setImageResource(R.drawable.ic_download);
        }

        // The click handler captures the position passed at bind time, so it stays correct only
        // until the list changes and the row is rebound.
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
        // A null list produces zero rows rather than an exception.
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
            // The singer text is bound to the view with id txtType in row_performance.
            txtSinger = (TextView) v.findViewById(R.id.txtType);
            imgThumbNail = (ImageView) v.findViewById(R.id.imgThumbNail);
            imgMore = (ImageView) v.findViewById(R.id.imgMore);
        }
    }
}
