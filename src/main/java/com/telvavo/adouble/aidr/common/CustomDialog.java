/*
 * Builds and shows a dialog in one of three shapes chosen by the constructor flags: a download
 * progress bar, a one-, two- or three-button prompt, or a layout with only a positive button and
 * an image. show() creates the AlertDialog, swaps in the matching layout and fills in the title,
 * message and body for every shape. In progress mode, show() posts WidthUpdater and SizeUpdater to
 * read laid-out sizes into package fields. updateProgress then posts LayoutParamsUpdater and
 * ProgressTextUpdater, which read those fields to widen the bar and set the percentage.
 */
package com.telvavo.adouble.aidr.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;

/**
 * Wraps an AlertDialog whose content view is replaced after show(). Setters only store values, so
 * they must be called before show(). setOutsideTouchCancelable needs show() first, because dialog
 * is null until then.
 */
public class CustomDialog {

    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    /**
     * 2 selects the two-button layout, 3 the three-button layout and any other value one button;
     * it is read only when progressMode is false and showButtons is true.
     */
    private int buttonMode;
    private String title;
    private String message;
    private String body;
    private String negativeText;
    private String positiveText;
    private String thirdButtonText;
    private View.OnClickListener negativeListener;
    private View.OnClickListener thirdButtonListener;
    private View.OnClickListener positiveListener;
    /**
     * These views are set by show() in progress mode only and stay null otherwise, so
     * updateProgress and resetProgress need a progress-mode dialog that has been shown.
     */
    TextView percentText;
    ProgressBar progressBar;
    /**
     * Progress is shown by changing this bar's width, not its progress value.
     */
    ProgressBar progressContainer;
    TextView measureView;
    /**
     * Holds the last params built by LayoutParamsUpdater.
     */
    FrameLayout.LayoutParams layoutParams;
    /**
     * Width of measureView, used as the bar's left and right margin; it is 0 until WidthUpdater
     * runs.
     */
    int marginWidth;
    /**
     * Width of progressBar, the span that 100% maps to; it is 0 until SizeUpdater runs, so earlier
     * updates give a width of 0.
     */
    int totalWidth;
    int barHeight;
    /**
     * The progress value treated as complete; reaching it exactly dismisses the dialog.
     */
    private int maxProgress;
    /**
     * When false and not in progress mode, the layout with only a positive button is used.
     */
    private boolean showButtons = true;
    //为true时显示下载进度样式
    private boolean progressMode = false;
    private String customTitle;
    private int iconRes = 0;

    /**
     * These defaults give the one-button layout: progressMode false, showButtons true and
     * buttonMode 0.
     */
    public CustomDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancelable(boolean cancelable) {
        this.builder.setCancelable(cancelable);
    }

    public void show() {
        // create() applies everything set on the builder, which is why setCancelable and
        // setOnCancelListener only work before this call.
        dialog = builder.create();
        dialog.show();
        // The content view is replaced after show(), so the views below come from the chosen
        // layout, not from AlertDialog's own.
        Window window = dialog.getWindow();

        // progressMode takes priority over showButtons and buttonMode.
        if (this.progressMode) {
            window.setContentView(R.layout.download_progress);
            TextView header = (TextView) window.findViewById(R.id.info_view);
            header.setText(this.customTitle);
            percentText = (TextView) window.findViewById(R.id.percent_text);
            progressBar = (ProgressBar) window.findViewById(R.id.progressbar_custom);
            progressContainer = (ProgressBar) window.findViewById(R.id.progress_container);
            measureView = (TextView) window.findViewById(R.id.measure_view);
            // Posted so that the sizes are read after the new layout is measured; before that,
            // getWidth and getHeight return 0.
            measureView.post(new WidthUpdater(this));
            progressBar.post(new SizeUpdater(this));
        } else if (this.showButtons) {
            if (buttonMode == 2) {
                window.setContentView(R.layout.layout_update_two_button);
            } else if (buttonMode == 3) {
                window.setContentView(R.layout.layout_three_button_dialog);
                Button middleButton = (Button) window.findViewById(R.id.btn_middle);
                middleButton.setText(thirdButtonText);
                middleButton.setOnClickListener(this.thirdButtonListener);
            } else {
                window.setContentView(R.layout.layout_update_one_button);
            }
            // Every button layout, the three-button one included, provides btn_right and btn_left.
            Button positiveButton = (Button) window.findViewById(R.id.btn_right);
            positiveButton.setText(this.positiveText);
            positiveButton.setOnClickListener(this.positiveListener);
            Button negativeButton = (Button) window.findViewById(R.id.btn_left);
            negativeButton.setOnClickListener(this.negativeListener);
            negativeButton.setText(this.negativeText);

        } else {
            window.setContentView(R.layout.layout_update_zero_button);
            Button positiveButton = (Button) window.findViewById(R.id.btn_right);
            positiveButton.setText(this.positiveText);
            positiveButton.setOnClickListener(this.positiveListener);
            ImageView sign = (ImageView) window.findViewById(R.id.sign_view);
            if(iconRes != 0){
                sign.setImageResource(iconRes);
            }
        }
        // This runs for every shape, so each of the five layouts needs title_view, message_view
        // and text_content_view.
        TextView titleView = (TextView) window.findViewById(R.id.title_view);
        titleView.setText(this.title);
        TextView messageView = (TextView) window.findViewById(R.id.message_view);
        messageView.setText(this.message);
        // A null or empty message removes the view so it takes no space.
        if (TextUtils.isEmpty(this.message)) {
            messageView.setVisibility(View.GONE);
        }
        TextView bigTextView = (TextView) window.findViewById(R.id.text_content_view);
        bigTextView.setText(this.body);
        // Lets a long body scroll inside its TextView.
        bigTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (TextUtils.isEmpty(this.body)) {
            bigTextView.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        // Needs show() first, because dialog is null until then.
        dialog.dismiss();
    }

    public void setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public CustomDialog(Context context, boolean showButtons) {
        this.builder = new AlertDialog.Builder(context);
        this.showButtons = showButtons;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void updateProgress(int progress) {
        // Integer percent, rounded down: progress 50 of maxProgress 200 gives 25, and with
        // totalWidth 400 the width is 100.
        int percent = (int)(100.0 * (1.0 * progress / maxProgress));
        int width = (int)(totalWidth * (percent / 100.0));
        // Below 5% the bar is left unchanged, so it keeps the width from resetProgress or an
        // earlier update.
        if (percent > 4) {
            // Posting runs the change on the UI thread after any pending layout.
            this.progressContainer.post(new LayoutParamsUpdater(this, width));
        }
        this.percentText.post(new ProgressTextUpdater(this, percent));
        // Only an exact match dismisses; progress above maxProgress leaves the dialog open.
        if (this.maxProgress == progress) {
            this.dialog.dismiss();
        }
    }

    public void setOutsideTouchCancelable(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);

    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.builder.setOnCancelListener(listener);
    }

    /**
     * showButtons keeps its default of true, so when progressMode is false, buttonMode picks the
     * button layout.
     */
    public CustomDialog(Context context, boolean progressMode, int buttonMode) {
        this.builder = new AlertDialog.Builder(context);
        this.buttonMode = buttonMode;
        this.progressMode = progressMode;
    }

    public void resetProgress() {
        // Sets the bar width to 0 directly rather than by posting, using the height that
        // SizeUpdater stored.
        this.progressContainer.setLayoutParams(new FrameLayout.LayoutParams(0, barHeight));
        this.percentText.setText("0%");
    }

    public void setMessage(String msg){
        this.message = msg;
    }


}
