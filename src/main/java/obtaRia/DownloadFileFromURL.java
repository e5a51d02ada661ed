/*
 * Downloads one media file for a Sing on a background thread and shows percent progress in a HUD,
 * then passes the Sing to an OnTaskComplete listener. onPreExecute shows the HUD. doInBackground
 * streams the URL given as the first execute argument into the app files directory and records the
 * saved path on the Sing. onProgressUpdate moves the HUD, and onPostExecute dismisses it and calls
 * onSuccess or onError. copyToGallery reads the recorded path, so it runs only after a successful
 * download.
 */
package obtaRia;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;

import interfaceUtils.OnTaskComplete;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import fentezo.smule.singdownloader.R;

import model.Sing;

import utils.FileManagement;
import utils.TransparentProgressDialog;

public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {


    /**
     * Stays null when the Activity was already finishing in onPreExecute, so every later HUD step
     * checks it for null first.
     */
    KProgressHUD hud;
    private Context context;
    /**
     * Supplies the title and video flag for the file name and receives the saved path; this same
     * object is handed to listener.onSuccess.
     */
    private Sing sing;
    private TransparentProgressDialog pDialog;
    private OnTaskComplete listener;

    public DownloadFileFromURL(Context context, Sing sing, OnTaskComplete listener) {

        this.context = context;
        this.sing = sing;
        this.listener = listener;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The cast needs the context to be an Activity, or it throws ClassCastException.
        if (!((Activity) context).isFinishing()) {

            hud = KProgressHUD.create(context)

                    .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)

                    .setLabel("Please wait")

                    .setMaxProgress(100).show();
        }
    }

    @Override
    protected String doInBackground(String... f_url) {

        try {

            URL url = new URL(f_url[0]);

            Log.e("url", f_url[0]);

            // This first connection only gives the content length, which is -1 when the server
            // sends none; the bytes are read from the separate url.openStream below.
            URLConnection conection = url.openConnection();

            conection.connect();
            // getting file length
            int lenghtOfFile = conection.getContentLength();

            String rootDir = Environment.getExternalStorageDirectory().toString();

            // This replaces the external-storage path, so files are written under the app's
            // internal files directory in SingDownload.
            rootDir = context.getFilesDir().getPath();

            rootDir += "/SingDownload";

            File myDir = new File(rootDir);

            myDir.mkdirs();

            long time = System.currentTimeMillis();

            String fname = sing.getTitle() + "_" + time +
                    DownloadFileFromURL.this.getExtension(f_url[0], ".mpeg");

            Log.e("sing.getTitle()", sing.getTitle());

            // Audio defaults to .mp3 and video to .mpeg when the URL names no known extension. For
            // example, title "My Song", time 1000 and a URL ending "a.mp4" give "My
            // Song_1000.mp4", which the replacements below turn into "My_Song_1000.mp4".
            if (!sing.isVideo())
                fname = sing.getTitle() + "_" + time + DownloadFileFromURL.this.getExtension(f_url[0], ".mp3");

            fname = fname.replace(" ", "_");

            // A slash in the title would otherwise be read as a subfolder of SingDownload.
            fname = fname.replace("/", "");

            File file = new File(myDir, fname);

            if (file.exists()) {
                file.delete();
            }

            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            // Output stream to write file
            OutputStream output = new FileOutputStream(file);

            byte data[] = new byte[1024];

            long total = 0;

            int count;

            // Progress is a whole percent computed in long, so total * 100 does not overflow int.
            // For example, 512 of 2048 bytes gives 25. A response of unknown length gives none.
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                if (lenghtOfFile > 0)
                    publishProgress((int) ((total * 100) / lenghtOfFile));

                output.write(data, 0, count);

            }

            output.flush();

            output.close();
            input.close();

            // The path is set before returning so that copyToGallery can find the file through the
            // Sing.
            sing.setSongPath(file.getAbsolutePath());

            return file.getAbsolutePath();

        } catch (Exception e) {

            // Any failure, such as a malformed URL or an I/O error, ends here, and the null return
            // makes onPostExecute call onError. String.valueOf keeps a null message from reaching
            // Log.e.
            Log.e("Error: ", String.valueOf(e.getMessage()));
        }

        return null;
    }

    protected void onProgressUpdate(Integer... progress) {

        // setting progress percentage

        if (hud != null && hud.isShowing() && !((Activity) context).isFinishing()) {


            hud.setProgress(progress[0]);
        }

    }

    @Override
    protected void onPostExecute(String file_url) {

        if (hud != null && hud.isShowing() && !((Activity) context).isFinishing()) {


            hud.dismiss();
        }


        if (file_url != null) {


            Log.e("path", file_url);

            if (listener != null) {

                // The gallery copy happens only when a listener is present, and it runs before
                // onSuccess.
                copyToGallery(sing);

                listener.onSuccess(sing);
            }


        } else if (listener != null) {

            listener.onError();

        }


    }

    /**
     * Keeps everything before "video.m3u8" and appends "240_video.ts", so "a/b/video.m3u8" becomes
     * "a/b/240_video.ts"; other URLs come back unchanged.
     */
    private String replaceToTs(String m3u8File) {


        if (m3u8File.contains(".m3u8")) {


            int index = m3u8File.indexOf("video.m3u8");

            String sub = m3u8File.substring(0, index);

            m3u8File = sub + "240_video.ts";

        } else if (m3u8File.contains(".mp4")) {


        }


        return m3u8File;
    }

    /**
     * The first match wins, checked as a substring anywhere in the URL in the order .m4a, .m3a,
     * .mp4, .mp3. If none matches, the caller's default is returned.
     */
    private String getExtension(String url, String defaultExtension) {


        if (url.contains(".m4a"))
            defaultExtension = ".m4a";
        else if (url.contains(".m3a"))

            defaultExtension = ".m3a";
        else if (url.contains(".mp4"))

            defaultExtension = ".mp4";
        else if (url.contains(".mp3"))

            defaultExtension = ".mp3";


        return defaultExtension;


    }

    /**
     * Copies the download to a file created by FileManagement.createImageFile under the same name
     * and shows that path in a short toast. Any exception is swallowed, so onSuccess still follows
     * a failed copy.
     */
    private void copyToGallery(Sing sing) {

        File fileCached = new File(sing.getSongPath());

        try {


            File file = FileManagement.createImageFile(fileCached.getName());

            FileManagement.copyFile(this.context, fileCached, file.getAbsolutePath());

            Toast.makeText(this.context, this.context.getString(R.string.copySingdownload) + " " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {


        }
    }


}
