/*
 * Parses a user profile page's HTML in the background, takes the og:image meta content as the
 * profile image, and pairs it with the name given to the constructor in a UserSing. A progress HUD
 * labelled from resources is shown before parsing and dismissed after. onPostExecute then calls
 * the listener's onSuccess with the UserSing, or onError when no image was found or parsing
 * failed.
 */
package obtaRia;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.kaopiz.kprogresshud.KProgressHUD;

import interfaceUtils.OnTaskComplete;

import fentezo.smule.singdownloader.R;

import model.UserSing;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ParseUserURLAsyncTask extends AsyncTask<String, Void, String> {

    KProgressHUD hud;
    private OnTaskComplete listener;
    private UserSing userSing;
    private Context context;
    private String name;

    public ParseUserURLAsyncTask(Context context, String name, OnTaskComplete listener) {
        this.listener = listener;
        this.context = context;
        this.name = name;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The context must be an Activity; for a finishing one the HUD is skipped and hud stays
        // null.
        if (!((Activity) context).isFinishing()) {
            hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(context.getString(R.string.fetchingUserProfile))
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        StringBuffer buffer = new StringBuffer();
        try {
            // strings[0] must hold the profile page HTML.
            Document document = Jsoup.parse(strings[0]);

            Elements metaImage = document.select("meta[property=og:image]");

            String imageLink = "";
            // With several og:image tags, the last one's content is used.
            for (Element status : metaImage) {
                imageLink = status.attr("content");
                Log.e("content", imageLink);
            }

            // No image means no UserSing, which onPostExecute reports as an error even when the
            // page parsed.
            if(imageLink != null && imageLink.length() > 0) {
                userSing = new UserSing();
                userSing.setImageProfile(imageLink);

                userSing.setUserName(name);
            }
        } catch (Throwable t) {
            // Errors are only printed, and userSing stays null, so the listener gets onError.
            t.printStackTrace();
        }
        return buffer.toString();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (hud != null && hud.isShowing() && !((Activity) context).isFinishing()) {
            hud.dismiss();
        }
        if (listener != null) {
            if(userSing != null) {
                listener.onSuccess(userSing);
            }else {
                listener.onError();
            }
        }
    }
}
