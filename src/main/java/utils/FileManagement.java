package utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Places copies of downloaded songs where other apps see them: the app's own folder on external
 * storage, or the public Download folder.
 */
public class FileManagement {
    private static final String FOLDER_NAME = "SingDownloader";

    /**
     * A file of that name in the app's folder, which is created when missing.
     */
    public static File createImageFile(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /**
     * A file of that name in the public Download folder, which is created when missing.
     */
    public static File createdFileDownload(String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /**
     * Copies source to destinationPath, replacing what is there, then has the media scanner list
     * the copy.
     */
    public static void copyFile(Context context, File source, String destinationPath) throws IOException {
        InputStream input = new FileInputStream(source);
        try {
            OutputStream output = new FileOutputStream(destinationPath);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
        MediaScannerConnection.scanFile(context, new String[]{destinationPath}, null, null);
    }
}
