/*
 * Stand-in for KProgressHUD (com.kaopiz.kprogresshud), which the registry does not serve: a
 * dialog with a spinner or a progress bar and an optional label and details line.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    public enum Style {
        SPIN_INDETERMINATE, ANNULAR_DETERMINATE
    }

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout layout;
    private final TextView label;
    private final TextView detailsLabel;
    private ProgressBar progressBar;

    private KProgressHUD(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        progressBar = new ProgressBar(context);
        label = new TextView(context);
        detailsLabel = new TextView(context);
        layout.addView(progressBar);
        layout.addView(label);
        layout.addView(detailsLabel);
        dialog.setContentView(layout);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * A spinner, or for ANNULAR_DETERMINATE a bar that setProgress fills.
     */
    public KProgressHUD setStyle(Style style) {
        layout.removeView(progressBar);
        progressBar = style == Style.SPIN_INDETERMINATE ? new ProgressBar(context)
                : new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(progressBar, 0);
        return this;
    }

    /**
     * In this stub a null label leaves an empty line under the bar, since the label view is always
     * present; KProgressHUD instead hides the label when its text is null.
     */
    public KProgressHUD setLabel(String text) {
        label.setText(text);
        return this;
    }

    public KProgressHUD setDetailsLabel(String text) {
        detailsLabel.setText(text);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /**
     * The platform spinner turns at its own speed.
     */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        progressBar.setMax(maxProgress);
        return this;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
