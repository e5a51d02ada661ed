/*
 * Backs a list-style menu of six localized entries and maps a tap on each row to an action by its
 * position. The actions are two intro screens, the playlist screen, a feedback dialog, the
 * language screen and a store page for checking updates. Row views are recycled through
 * convertView, with a ViewHolder stored as the view's tag.
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fragment.IntroFragment;

import fentezo.smule.singdownloader.ChangeLanguageActivity;
import fentezo.smule.singdownloader.IntroActivity;
import fentezo.smule.singdownloader.PlaylistActivity;
import fentezo.smule.singdownloader.R;
import fentezo.smule.singdownloaderV2.MainTabV2Activity;

public class MenuAdapter extends BaseAdapter {
	private Context _mContext;
	private LayoutInflater mInflater;
	/**
	 * The order of entries must match the position checks in getView's click handler.
	 */
	private String[] menuName = new String[]{};
    private int current_position = 0;

	public MenuAdapter(Context context) {
		this._mContext = context;
		this.mInflater = LayoutInflater.from(context);

        // Positions 0 to 5 are link help, user help, playlist, feedback, change language and check
        // update, in that order.
        menuName = new String[]{context.getString(R.string.howToAddLink),
                context.getString(R.string.howToAddUser),
                context.getString(R.string.playList),
                context.getString(R.string.feedback),
                context.getString(R.string.changeLanguage),
                context.getString(R.string.checkUpdate)};
	}

	@Override
	public int getCount() {
		return menuName == null ? 0 : menuName.length;
	}

	@Override
	public Object getItem(int position) {
		return menuName[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int positionItem, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its holder is stored as the tag; a recycled row gets its
		// holder back from the tag instead of looking its views up again.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.row_menu, null);
			holder = new ViewHolder();
			holder.txtMenu = (TextView) convertView.findViewById(R.id.txtMenu);
			holder.imgMenu = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.lnlRoot = (LinearLayout) convertView.findViewById(R.id.lnlRoot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtMenu.setText(menuName[positionItem]);
        // The listener is set again on every call, so a recycled row acts on its current position
        // rather than on the one it first showed.
        holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks cover positions 0 to 5; 5 is tested before 4, which has no effect
                // because the positions are distinct.
                if(positionItem == 0) {
                    IntroActivity.intentToIntroActivity(_mContext, IntroFragment.COPY_LINK);
                } else if(positionItem == 1) {
                    IntroActivity.intentToIntroActivity(_mContext, IntroFragment.USER);
                } else if(positionItem == 2) {
                    intentToActivity(PlaylistActivity.class);
                } else if(positionItem == 3) {
                    MainTabV2Activity.showDialogFeedback(_mContext);
                } else if(positionItem == 5) {
                    checkUpdate();
                } else if(positionItem == 4) {
                    intentToActivity(ChangeLanguageActivity.class);
                }
            }
        });

		return convertView;
	}

    private void intentToActivity(Class<?> className){
        Intent intent = new Intent(_mContext, className);
        _mContext.startActivity(intent);
    }

    /**
     * First asks for the app's store page through the market scheme, and falls back to the web
     * store page when no activity can handle that intent.
     */
    private void checkUpdate(){
        String appPackageName = _mContext.getPackageName();
        try {
            _mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            _mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

	/**
	 * Plain holder cached in the row's tag to avoid repeated findViewById calls.
	 */
	public class ViewHolder {
		LinearLayout lnlRoot;
		TextView txtMenu;
		View viewIndicator;
		ImageView imgMenu;
	}
}
