/*
 * Runs the editing screen for one recorded video. The player, the doodle view TuyaView and any
 * labels share editContainer, so the doodle and labels lie over the picture. Tool buttons switch
 * between doodling, adding draggable sticker or text TouchViews that use deleteLabel, and choosing
 * a filter that the player shows at once. Finishing snapshots the overlay on the main thread, and
 * LoadVideoTask then runs the export, where processVideo bakes filterMatrix(selectedFilter) and
 * that snapshot into a new file. Many fields are package-visible because the separate listener
 * classes read and change them.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.BaseActivity;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频编辑: plays the video of the "path" extra in a loop and lets the user doodle on it, place
 * draggable text labels and stickers (dropped on the delete area they go), and pick a filter.
 * "完成" writes the edited video (LoadVideoTask) and opens it in VideoPlayActivity.
 */
public class EditVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filter row labels, in filterMatrix's numbering: index 0 applies no matrix, and 1 to 3 select
     * the three matrices.
     */
    private static final String[] FILTER_NAMES = {"原图", "黑白", "怀旧", "冷色"};

    VideoPlayerView videoPlayer;//视频播放
    TuyaView paintView;//涂鸦
    ViewGroup editContainer;//视频、涂鸦与标签
    View colorPanel;//涂鸦颜色
    ImageView toolIcon;//当前工具
    View slideView;//文字输入面板
    EditText inputView;//文字输入
    TextView deleteLabel;//删除区域
    InputMethodManager inputMethodManager;
    boolean keyboardPending;//输入面板打开后，下次布局时弹出软键盘
    /**
     * These are color resource ids, not colors; getColor resolves them when the swatches are
     * built. selectedColorIndex starts at 0, so the first entry is marked and used first.
     */
    int[] paintColors = {R.color.demo_paint_red, R.color.demo_paint_yellow, R.color.demo_paint_green,
            R.color.demo_paint_blue, R.color.demo_paint_white, R.color.demo_paint_black};
    int selectedColorIndex;

    private String videoPath;
    private View rootView;
    private View topBar;
    private View bottomBar;
    private View filterPanel;
    private int selectedFilter;
    private Bitmap overlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        videoPath = getIntent().getStringExtra("path");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        rootView = findViewById(R.id.edit_root);
        editContainer = (ViewGroup) findViewById(R.id.edit_container);
        videoPlayer = (VideoPlayerView) findViewById(R.id.edit_player);
        paintView = (TuyaView) findViewById(R.id.edit_tuya);
        topBar = findViewById(R.id.edit_top_bar);
        bottomBar = findViewById(R.id.edit_bottom_bar);
        colorPanel = findViewById(R.id.edit_color_panel);
        filterPanel = findViewById(R.id.edit_filter_panel);
        toolIcon = (ImageView) findViewById(R.id.edit_tool_icon);
        deleteLabel = (TextView) findViewById(R.id.edit_delete);
        slideView = findViewById(R.id.edit_text_panel);
        inputView = (EditText) findViewById(R.id.edit_text_input);

        videoPlayer.setOnPreparedListener(new EditPreparedListener(this));
        videoPlayer.setVideoPath(videoPath);
        paintView.setVisibilityListener(new EditVideoTuyaListener(this));
        // Every layout of the root reaches SoftInputLayoutListener, which is where the
        // keyboardPending request gets its chance to run.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new SoftInputLayoutListener(this));

        // The swatches must be built after paintView is found, because addColorItems also gives it
        // the starting color.
        addColorItems();
        addFilterItems();
        findViewById(R.id.edit_close).setOnClickListener(this);
        findViewById(R.id.edit_finish).setOnClickListener(this);
        findViewById(R.id.edit_tool_pen).setOnClickListener(this);
        findViewById(R.id.edit_tool_sticker).setOnClickListener(this);
        findViewById(R.id.edit_tool_text).setOnClickListener(this);
        findViewById(R.id.edit_tool_filter).setOnClickListener(this);
        findViewById(R.id.edit_text_done).setOnClickListener(this);
        findViewById(R.id.edit_text_cancel).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's media resources when the screen is destroyed.
        videoPlayer.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_close) {
            finish();
        } else if (id == R.id.edit_finish) {
            // The overlay is drawn here on the main thread, before the task starts, so the export
            // uses the doodle and labels as they were at the press.
            overlay = captureOverlay();
            new LoadVideoTask(this).execute();
        } else if (id == R.id.edit_tool_pen) {
            // Choosing the pen turns drawing on and swaps the filter row for the color row.
            paintView.setDrawMode(true);
            colorPanel.setVisibility(View.VISIBLE);
            filterPanel.setVisibility(View.GONE);
            toolIcon.setImageResource(R.drawable.edit_tool_pen);
        } else if (id == R.id.edit_tool_filter) {
            // Drawing is turned off so that touches on the video add no strokes while a filter is
            // chosen.
            paintView.setDrawMode(false);
            filterPanel.setVisibility(View.VISIBLE);
        } else if (id == R.id.edit_tool_sticker) {
            ImageView sticker = new ImageView(this);
            sticker.setImageResource(R.drawable.demo_sticker);
            // Stickers and text labels get different listener pairs; both use the delete area set
            // in addLabel.
            TouchView label = addLabel(sticker);
            label.setOnTouchPressListener(new StickerTextColorTouchListener(this));
            label.setOnTouchActionListener(new StickerTouchDeleteListener(this));
        } else if (id == R.id.edit_tool_text) {
            showTextPanel();
        } else if (id == R.id.edit_text_done) {
            // The text is read before the panel hides. Empty text adds no label, and showTextPanel
            // clears the field the next time the panel opens.
            String text = inputView.getText().toString();
            hideTextPanel();
            if (!TextUtils.isEmpty(text)) {
                TextView textView = new TextView(this);
                textView.setText(text);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(22);
                textView.setShadowLayer(4, 0, 0, Color.BLACK);
                TouchView label = addLabel(textView);
                label.setOnTouchPressListener(new TextColorTouchListener(this));
                label.setOnTouchActionListener(new TouchDeleteListener(this));
            }
        } else if (id == R.id.edit_text_cancel) {
            hideTextPanel();
        }
    }

    /** Shows or hides the bars around the video (hidden while drawing or dragging a label). */
    void setEditViewsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        topBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
    }

    /** Shows the video through filter number position of FILTER_NAMES. */
    void selectFilter(int position) {
        // selectedFilter is kept so that the export uses the same matrix that the preview shows.
        selectedFilter = position;
        videoPlayer.setFilter(filterMatrix(position));
    }

    void showLoading() {
        showProgressDialog("视频处理中...");
    }

    void hideLoading() {
        dismissProgressDialog();
    }

    /**
     * Writes the video with the chosen filter and the doodle and labels drawn on it next to the
     * source; gives its path, or null when that failed.
     */
    String processVideo() {
        File source = new File(videoPath);
        // The export goes beside the source as EDIT_yyyyMMdd_HHmmss.mp4; Locale.US keeps the
        // digits ASCII.
        File target = new File(source.getParentFile(), "EDIT_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        try {
            // The matrix is null for filter 0, and the overlay is null when the shown area had no
            // size; both are passed on as they are.
            VideoProcessor.process(videoPath, target.getPath(), filterMatrix(selectedFilter), overlay);
            return target.getPath();
        } catch (IOException e) {
            LogUtils.error("EditVideoActivity", "processVideo: " + e);
            // A partly written file is removed, so a failed export leaves no EDIT_ file behind.
            target.delete();
            return null;
        }
    }

    private static ColorMatrix filterMatrix(int position) {
        ColorMatrix matrix = new ColorMatrix();
        // Position 0 and any unknown position fall to default and return null, meaning no filter.
        switch (position) {
            case 1:
                // Saturation 0 maps each pixel to its grey value.
                matrix.setSaturation(0);
                return matrix;
            case 2:
                // Each output channel mixes the input red, green and blue; white (255, 255, 255)
                // gives red 344 and green 307, both clamped to 255, and blue 239, a warm tint.
                matrix.set(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                return matrix;
            case 3:
                // Scales red by 0.85, green by 0.95 and blue by 1.15, with alpha unchanged; a grey
                // of 200 becomes 170, 190, 230.
                matrix.setScale(0.85f, 0.95f, 1.15f, 1f);
                return matrix;
            default:
                return null;
        }
    }

    /** The doodle and labels over the shown picture, as one picture of that size. */
    private Bitmap captureOverlay() {
        Rect shown = videoPlayer.getVideoRect();
        // An empty picture area yields no overlay, and the export then runs with null.
        if (shown.width() <= 0 || shown.height() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(shown.width(), shown.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the area's corner makes container point (left, top) land at bitmap (0, 0),
        // which crops away everything outside the picture.
        canvas.translate(-shown.left, -shown.top);
        // The player draws nothing on a software canvas, so only the doodle and labels land here.
        editContainer.draw(canvas);
        return bitmap;
    }

    private TouchView addLabel(View content) {
        TouchView label = new TouchView(this);
        // The content keeps its natural size, and the label is centred in the container, so each
        // new label appears in the middle.
        label.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        label.setDeleteArea(deleteLabel);
        editContainer.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return label;
    }

    private void addColorItems() {
        LinearLayout panel = (LinearLayout) colorPanel;
        float density = getResources().getDisplayMetrics().density;
        // At density 2, each swatch is 64 px with 16 px margins and a 20 px mark in its centre.
        int size = (int) (32 * density);
        int markSize = (int) (10 * density);
        for (int i = 0; i < paintColors.length; i++) {
            FrameLayout item = new FrameLayout(this);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(size, size);
            itemParams.setMargins(size / 4, size / 4, size / 4, size / 4);
            View swatch = new View(this);
            swatch.setBackgroundColor(getResources().getColor(paintColors[i]));
            item.addView(swatch, new FrameLayout.LayoutParams(size, size));
            View mark = new View(this);
            mark.setBackgroundColor(Color.GRAY);
            // Only the swatch at selectedColorIndex starts marked; PaintColorClickListener gets
            // each index and its mark to move the selection.
            mark.setVisibility(i == selectedColorIndex ? View.VISIBLE : View.GONE);
            item.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.CENTER));
            item.setOnClickListener(new PaintColorClickListener(this, i, mark));
            panel.addView(item, itemParams);
        }
        // Gives the doodle view the starting color, since no swatch has been clicked yet.
        paintView.setNewPaintColor(getResources().getColor(paintColors[selectedColorIndex]));
    }

    private void addFilterItems() {
        LinearLayout panel = (LinearLayout) filterPanel;
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            TextView item = new TextView(this);
            item.setText(FILTER_NAMES[i]);
            item.setTextColor(Color.WHITE);
            item.setPadding(padding, padding, padding, padding);
            // The row position is the filter number handed on, so it matches FILTER_NAMES and
            // filterMatrix.
            item.setOnClickListener(new FilterItemClickListener(this, i));
            panel.addView(item);
        }
    }

    private void showTextPanel() {
        // Drawing stops while typing, and the previous entry is cleared.
        paintView.setDrawMode(false);
        inputView.setText("");
        slideView.setVisibility(View.VISIBLE);
        // The values run from the root's height down to 0, so the panel slides up from below the
        // screen; SlideAnimatorUpdateListener applies each value.
        ValueAnimator animator = ValueAnimator.ofFloat(rootView.getHeight(), 0f);
        animator.addUpdateListener(new SlideAnimatorUpdateListener(this));
        animator.start();
        // The keyboard is not requested here; the flag defers it to the next layout.
        keyboardPending = true;
    }

    private void hideTextPanel() {
        // The flag is cleared first, so a layout during the slide-out cannot bring the keyboard
        // back.
        keyboardPending = false;
        inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, rootView.getHeight());
        animator.addUpdateListener(new SlideAnimatorUpdateListener(this));
        animator.addListener(new HideAnimatorListener(this));
        animator.start();
    }
}
