/*
 * Resolves a single Performance from a key in the background while a spinning HUD is shown. It
 * hands the performance to an OnTaskComplete listener, or calls onError. doInBackground writes the
 * performances field and onPostExecute reads it on the UI thread; AsyncTask orders the two steps,
 * so no extra locking is needed. The key is fixed at construction, and execute arguments are
 * ignored.
 */
package obtaRia;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kaopiz.kprogresshud.KProgressHUD;

import interfaceUtils.OnTaskComplete;

import fentezo.smule.singdownloader.R;

import model.Performance;

import webservice.WebServiceUtils;
import webservice.WsRespondResult;

public class FetchLinkAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * This holds one Performance despite the plural name; it stays null unless a 200 response with
     * a non-empty body parses.
     */
    private Performance performances;
    private Context context;
    private OnTaskComplete listener;
    private KProgressHUD hud;
    private String key;

    public FetchLinkAsyncTask(Context context, String key, OnTaskComplete listener) {

        this.listener = listener;
        this.context = context;
        this.key = key;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The context must be an Activity; no HUD is created for a finishing one.
        if (!((Activity) context).isFinishing()) {

            hud = KProgressHUD.create(context)

                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)

                    .setLabel(context.getString(R.string.fetchingPerformance))

                    .setCancellable(true)

                    .setAnimationSpeed(2)

                    .setDimAmount(0.5f)

                    .show();
        }

    }

    @Override
    protected String doInBackground(String... strings) {


        WsRespondResult wsRespondResult = WebServiceUtils.getPerformanceLink(context, this.key);

        if (wsRespondResult.getCodeStatus() == 200) {

            Gson gson = new Gson();

            try {

                // A null or empty body is not parsed, so performances stays null and onError
                // follows.
                if (wsRespondResult.getResult() != null && wsRespondResult.getResult().length() > 0)


                    performances = gson.fromJson(wsRespondResult.getResult(), Performance.class);

            } catch (JsonSyntaxException ex) {


                // Only JsonSyntaxException is caught here. It is reported to FirebaseCrash as a
                // new Exception that carries just the message, and the task then ends in onError.
                FirebaseCrash.report(new Exception(ex.getMessage()));

            }


        }

        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (hud != null && hud.isShowing() && !((Activity) context).isFinishing()) {

            hud.dismiss();
        }


        // A null listener means the outcome is only the closed HUD.
        if (listener != null) {


            if (this.performances != null)
                listener.onSuccess(this.performances);
            else
                listener.onError();
        }

    }
}
