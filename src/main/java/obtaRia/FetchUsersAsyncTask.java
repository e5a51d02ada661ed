/*
 * Searches users by name from an offset in the background while a spinning HUD is shown. It passes
 * the parsed UserList to an OnTaskComplete listener, or calls onError. doInBackground sets the
 * userList field and onPostExecute reads it on the UI thread after closing the HUD. The task's
 * string result is always empty, so only the field matters.
 */
package obtaRia;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import interfaceUtils.OnTaskComplete;

import fentezo.smule.singdownloader.R;

import model.UserList;

import webservice.WebServiceUtils;
import webservice.WsRespondResult;

public class FetchUsersAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Null means the call did not return 200, the body was empty, or parsing failed.
     */
    private UserList userList;
    private Context context;
    private OnTaskComplete listener;
    private KProgressHUD hud;
    private int offset;

    private String name;

    public FetchUsersAsyncTask(Context context, int offset, String name, OnTaskComplete listener) {

        this.listener = listener;
        this.context = context;
        this.offset = offset;
        this.name = name;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The cast requires an Activity context; no HUD is shown if that Activity is finishing.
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


        WsRespondResult wsRespondResult = WebServiceUtils.getUsers(context, name, offset);

        if (wsRespondResult.getCodeStatus() == 200) {

            Gson gson = new Gson();


            try {

                // Empty or null bodies are skipped, and parse exceptions are swallowed, so
                // userList stays null in both cases.
                if (wsRespondResult.getResult() != null && wsRespondResult.getResult().length() > 0)
                    userList = gson.fromJson(wsRespondResult.getResult(), UserList.class);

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


        // Without a listener, no callback is made.
        if (listener != null) {


            if (this.userList != null)
                listener.onSuccess(this.userList);

            else
                listener.onError();
        }

    }

}
