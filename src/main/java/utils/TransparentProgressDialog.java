/*
 * Shows a spinner in a dialog whose window has a transparent background.
 */
package utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A spinner on a see-through dialog.
 */
public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context) {
        super(context);
        // A transparent window background leaves only the spinner visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(context));
    }
}
