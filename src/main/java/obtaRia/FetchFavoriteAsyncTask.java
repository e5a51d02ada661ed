/*
 * Loads one page of favorites for a name and offset off the UI thread while a spinning HUD is
 * shown. The result is then delivered to an OnTaskComplete listener. doInBackground stores the
 * parsed PerformancesList in a field, and onPostExecute, run on the UI thread after it, picks that
 * field up. The returned empty string carries nothing.
 */
package obtaRia;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import interfaceUtils.OnTaskComplete;

import model.PerformancesList;

import webservice.WebServiceUtils;
import webservice.WsRespondResult;

public class FetchFavoriteAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * The only result channel; null means onError.
     */
    private PerformancesList performancesList;
    private Context context;
    private OnTaskComplete listener;
    private KProgressHUD hud;
    private int offset;

    private String name;

    public FetchFavoriteAsyncTask(Context context, int offset, String name, OnTaskComplete listener) {

        this.listener = listener;
        this.context = context;
        this.offset = offset;
        this.name = name;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The cast requires an Activity context; for a finishing Activity no HUD is created, and
        // the null checks in onPostExecute cover that case.
        if (!((Activity) context).isFinishing()) {

            hud = KProgressHUD.create(context)

                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)

                    .setLabel("Fetching favorites")

                    .setCancellable(true)

                    .setAnimationSpeed(2)

                    .setDimAmount(0.5f)

                    .show();
        }

    }

    @Override
    protected String doInBackground(String... strings) {


        WsRespondResult wsRespondResult = WebServiceUtils.getFavorites(context, name, offset);

        if (wsRespondResult.getCodeStatus() == 200) {

            try {

                Gson gson = new Gson();


                // A null or empty body is skipped rather than parsed, and a parse exception is
                // swallowed. Both cases, like any status other than 200, leave performancesList
                // null, so the listener gets onError.
                if (wsRespondResult.getResult() != null && wsRespondResult.getResult().length() > 0)
                    performancesList = gson.fromJson(wsRespondResult.getResult(), PerformancesList.class);

            } catch (Exception ex) {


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


        // Without a listener, nothing is reported.
        if (listener != null) {


            if (this.performancesList != null)
                listener.onSuccess(this.performancesList);
            else
                listener.onError();
        }

    }
}
