/*
 * Fetches one page of collab performances for a name and offset in the background, behind a
 * spinning HUD. It then reports the parsed PerformancesList to an OnTaskComplete listener.
 * doInBackground fills the performancesList field and onPostExecute reads it, so that field, not
 * the returned string, carries the result. AsyncTask makes the background write visible on the UI
 * thread.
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

public class FetchCollabAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * This stays null after a non-200 status or a failed parse, and onPostExecute turns null into
     * onError.
     */
    private PerformancesList performancesList;
    private Context context;
    private OnTaskComplete listener;
    private KProgressHUD hud;
    private int offset;

    private String name;

    public FetchCollabAsyncTask(Context context, int offset, String name, OnTaskComplete listener) {

        this.listener = listener;
        this.context = context;
        this.offset = offset;
        this.name = name;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The context must be an Activity for this cast; when it is finishing, no HUD is created
        // and hud stays null.
        if (!((Activity) context).isFinishing()) {

            // setCancellable(true) lets the user close the HUD, but nothing here cancels the task,
            // so the listener is still called afterwards.
            hud = KProgressHUD.create(context)

                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)

                    .setLabel("Fetching performances")

                    .setCancellable(true)

                    .setAnimationSpeed(2)

                    .setDimAmount(0.5f)

                    .show();
        }

    }

    @Override
    protected String doInBackground(String... strings) {


        // Only a 200 status is parsed, and a body that is not the list is dropped. Otherwise
        // performancesList stays null and onPostExecute calls onError. The returned string is not
        // used.
        WsRespondResult wsRespondResult = WebServiceUtils.getCollabPerformance(context, name, offset);

        if (wsRespondResult.getCodeStatus() == 200) {

            Gson gson = new Gson();

            try {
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


        // With no listener, the result is dropped once the HUD is closed.
        if (listener != null) {


            if (this.performancesList != null)
                listener.onSuccess(this.performancesList);
            else
                listener.onError();
        }

    }
}
