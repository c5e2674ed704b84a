/*
 * Turns touches on a scaled preview image into remote commands for a projected terminal screen and
 * shows the frames the terminal sends back. The constructor asks the terminal for its screen size.
 * getPanel inflates the panel once and wires its buttons. The gesture callbacks map view
 * coordinates to source pixels through the shared scale before calling TerminalCommander. In pen
 * mode, onDown starts a point list, onScroll extends it and onFling sends it as a stroke;
 * otherwise a fling is sent as a scroll and a tap as a click. handleCommand takes the terminal's
 * replies, updating scale and preview height and posting bitmaps to the UI thread.
 */
package com.galnovex.projection;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.entity.multiterminals.YYTerminalInfo;
import com.galnovex.zm.projectionscreenlibrary.Resources2;
import com.galnovex.zm.projectionscreenlibrary.TerminalCommander;
import com.galnovex.zm.projectionscreenlibrary.callback.ProjectionCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class TouchPanel implements GestureDetector.OnGestureListener {

    private int screenWidth;
    /**
     * Ratio of source pixels to view pixels, set to sourceWidth over the view width, e.g. 1920 /
     * 1080 ≈ 1.78.
     */
    private float scale = 10;
    /**
     * Remote screen size in pixels; these starting values hold until a resolution or image reply
     * reports the real size.
     */
    private float sourceWidth = 1920;
    private float sourceHeight = 200;
    private View panelView;
    private TouchView touchView;
    private Activity activity;
    private int mode = 0;   // 0 手势模式， 1 画笔模式
    /**
     * Scaled points of the stroke in progress; the list is replaced at each pen-mode onDown.
     */
    private ArrayList<Point> points = new ArrayList<>();
    /**
     * Static, so the chosen pen color is shared by every TouchPanel instance.
     */
    private static int penColor = Color.RED;

    private static final int colorPalette[] = new int[]{
            Color.WHITE,
            Color.parseColor("#555555"),
            Color.parseColor("#E14C46"),
            Color.parseColor("#02BBF1"),
            Color.parseColor("#1FBFA7"),
            Color.parseColor("#FFAB00"),
            Color.parseColor("#6554C0")
    };


    private GestureDetector gestureDetector = null;

    private String getString3(int resId) {
        return this.activity.getResources().getString(resId);

    }

    ItemPopupWindow popup;

    private void showPopup(View view, String items) {

        popup = new ItemPopupWindow(this.activity, menuClickListener, items);

        //showAtLocation(View parent, int gravity, int x,int y)
        //参数一指定PopupWindow的在哪个View的基础上显示
        //参数二设置PopupWindow的显示位置
        //参数三和参数四分别是相对于x轴和y轴的偏移量。
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private View.OnClickListener menuClickListener = (v) -> {
        // The tag is the row index set by ItemPopupWindow, in the order aitv_h, aitv_p, aitv_l
        // built by resolutionClickListener.
        int index = (int) v.getTag();
        // Index 0 sends 1, index 1 sends 5, index 2 sends 12; any other index sends 1 without
        // changing the label.
        int resolution = 1;

        switch (index) {
            case 0:
                this.resolutionText.setText(Resources2.Strings.aitv_h);
                break;
            case 1:
                resolution = 5;
                this.resolutionText.setText(Resources2.Strings.aitv_p);
                break;
            case 2:
                resolution = 12;
                this.resolutionText.setText(Resources2.Strings.aitv_l);
                break;
        }
        popup.dismiss();
        TerminalCommander.setResolution(this.terminalInfo, resolution, this.projectionCallback);

    };

    private ProjectionCallback projectionCallback = new ProjectionCallback() {
        @Override
        public void onResult(Object o) {
            Log.d("", "");
        }

        @Override
        public void onError(int i, String s) {
            Toast.makeText(activity, Resources2.Strings.aitv_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStop() {

        }
    };

    private View.OnClickListener closeClickListener = (v) -> {
        TerminalCommander.closeScreen(this.terminalInfo, projectionCallback);
    };

    // 分辨率菜单事件监听
    private View.OnClickListener resolutionClickListener = (v) -> {
        var layout = getPanel().findViewById(Resources2.Ids.resolutionPanel);

        // ItemPopupWindow splits on commas, so these labels must not contain one.
        StringBuilder menuItems = new StringBuilder();
        menuItems.append(getString3(Resources2.Strings.aitv_h));
        menuItems.append(',');
        menuItems.append(getString3(Resources2.Strings.aitv_p));
        menuItems.append(',');
        menuItems.append(getString3(Resources2.Strings.aitv_l));

        showPopup(layout, menuItems.toString());
    };

    // 清屏
    private View.OnClickListener cleanClickListener = (v) -> {
        TerminalCommander.clean(this.terminalInfo, projectionCallback);
    };
    // 画笔
    private View.OnClickListener penClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout panel = (LinearLayout) getPanel().findViewById(Resources2.Ids.colorPanel);
            // Dots are added only on the first open because the panel keeps its children; adding
            // them again would duplicate the palette.
            if (panel.getChildCount() < 1) {
                for (int i = 0; i < colorPalette.length; i++) {
                    addColorDot(panel, colorPalette[i]);
                }
            }
            // Toggles between gesture and pen mode; the palette shows, and the label takes the pen
            // color, only in pen mode.
            if (isPenMode()) {
                mode = 0;
                panel.setVisibility(View.GONE);
                penText.setTextColor(Color.BLACK);
            } else {
                mode = 1;
                panel.setVisibility(View.VISIBLE);
                penText.setTextColor(penColor);
            }
        }

        class ColorClickListener implements View.OnClickListener {
            private int color = 0;
            private WeakReference<View> viewRef = null;

            public ColorClickListener(View targetDotView, int color) {
                this.color = color;
                viewRef = new WeakReference<>(targetDotView);
            }

            @Override
            public void onClick(View v) {
                // Sets the shared static color that the next pen-mode onFling sends with the
                // stroke.
                TouchPanel.penColor = color;
                penText.setTextColor(TouchPanel.penColor);
            }
        }

        private void addColorDot(LinearLayout panel, int color) {
            var dot = new DotView(panel.getContext(), color);
            // A zero color gets no listener, so that dot shows but cannot be chosen.
            if (color != 0)
                dot.setOnClickListener(new ColorClickListener(panel, color));

            addDotView(panel, dot);
        }

        @NonNull
        private void addDotView(LinearLayout panel, View view) {
            // Fixed 88 by 88 pixel slots keep each DotView square, which its drawing relies on.
            var lp = new LinearLayout.LayoutParams(88, 88);
            lp.rightMargin = 44;
            panel.addView(view, lp);
        }

    };

    private EventCallback eventListener = new EventCallback() {
        @Override
        public void onEvent(Object result) {
            penText.setTextColor(isPenMode() ? Color.RED : Color.BLACK);
        }
    };

    private TextView resolutionText = null;
    private TextView penText = null;
    private YYTerminalInfo terminalInfo;

    /**
     * scale starts as 1920 over widthPixels and stays so until the terminal reports its size.
     */
    public TouchPanel(Activity context, YYTerminalInfo terminal, int widthPixels) {
        this.activity = context;
        this.terminalInfo = terminal;
        this.screenWidth = widthPixels;
        scale = sourceWidth / widthPixels;
        this.gestureDetector = new GestureDetector(activity, this);

        // The reply comes back through handleCommand as response_get_resolution, which can change
        // scale and the preview height.
        TerminalCommander.requestScreenSize(terminalInfo, projectionCallback);
    }


    /**
     * Inflates once and caches the result. It must run before handleCommand reaches updateSize or
     * showImage and before the pen or color listeners fire, since those use touchView and penText
     * set here.
     */
    public View getPanel() {
        if (panelView == null) {
            var inflater = activity.getLayoutInflater();
            panelView = inflater.inflate(Resources2.Layouts.touch_panel, null);

            touchView = (TouchView) panelView.findViewById(Resources2.Ids.touch);
            touchView.setGestureDetector(this.gestureDetector);

            // 调整触摸可用区域
            touchView.getLayoutParams().width = screenWidth;
            // Keeps the source aspect ratio: a 1920 by 200 source on a 1080-pixel width gives
            // scale ≈ 1.78 and a height of 112 pixels.
            touchView.getLayoutParams().height = (int) (sourceHeight / scale);

            penText = (TextView) panelView.findViewById(Resources2.Ids.cmdPencil);
            penText.setOnClickListener(penClickListener);
            panelView.findViewById(Resources2.Ids.cmdClose).setOnClickListener(closeClickListener);
            resolutionText = (TextView) panelView.findViewById(Resources2.Ids.cmdResolution);
            resolutionText.setOnClickListener(resolutionClickListener);
            panelView.findViewById(Resources2.Ids.cmdClean).setOnClickListener(cleanClickListener);
        }
        return panelView;
    }

    private int scaleToDevice(float dimensionInPx) {
        // Truncates toward zero; a touch at x 540 with scale 1920/1080 maps to 960 on the source.
        return (int) (dimensionInPx * scale);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d("TouchPanel", String.format("onDown onDown ->%f:%f", e.getX(), e.getY()));

        if (isPenMode()) {
            points = new ArrayList<Point>();
        }
        // Returning true claims the down event, so TouchView keeps receiving the moves and the up
        // that drive scroll, fling and tap.
        return true;
    }

    private boolean isPenMode() {
        return mode == 1;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.d("TouchPanel", String.format("onShowPress onShowPress ->%f:%f", e.getX(), e.getY()));
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        var x = scaleToDevice(e.getX());
        var y = scaleToDevice(e.getY());
        Log.d("TouchPanel", String.format("onSingleTapUp motionEvent ->%f:%f", e.getX(), e.getY()));
        TerminalCommander.click(terminalInfo, x, y, projectionCallback);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("TouchPanel", String.format("onScroll start ->%f:%f", e1.getX(), e1.getY()));
        Log.d("TouchPanel", String.format("onScroll move ->%f:%f", e2.getX(), e2.getY()));
        Log.d("TouchPanel", String.format("onScroll distance ->%f:%f", distanceX, distanceY));

        if (isPenMode()) {
            var x = scaleToDevice(e2.getX());
            var y = scaleToDevice(e2.getY());
            // Only each current position is stored; the gesture's start point is not added to the
            // stroke.
            points.add(new Point(x, y));
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.d("TouchPanel", String.format("onLongPress onLongPress ->%f:%f", e.getX(), e.getY()));
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("TouchPanel", String.format("onFling start ->%f:%f", e1.getX(), e1.getY()));
        Log.d("TouchPanel", String.format("onFling end ->%f:%f", e2.getX(), e2.getY()));
        if (isPenMode()) {
            // The stroke is sent only when the gesture ends in a fling; a drag that stops before
            // lifting gets no onFling, and its points are dropped at the next onDown.
            TerminalCommander.draw(terminalInfo, points, penColor, projectionCallback);
        } else {

            var startX = scaleToDevice(e1.getX());
            var startY = scaleToDevice(e1.getY());
            var endX = scaleToDevice(e2.getX());
            var endY = scaleToDevice(e2.getY());
            // Both ends are scaled so the terminal replays the swipe in its own pixels.
            TerminalCommander.scroll(terminalInfo, startX, startY, endX, endY, projectionCallback);
        }

        return false;
    }


    /**
     * Synchronized so replies update size and scale one at a time; returns false for any other
     * command type.
     */
    public synchronized boolean handleCommand(YYCommand command) {
        var handled = true;
        switch (command.getCommandType()) {
            case "response_get_image":
                showImage(command);
                break;
            case "response_get_resolution":
                updateSize(command.getCommandParams());
                break;
            case "action_close":
                // action_close 时关闭当前 Activity
                this.activity.finish();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    private void updateSize(JSONObject params) {
        // Compares the stored floats to the reported ints and returns early when nothing changed,
        // skipping a relayout; missing keys read as 0.
        if (sourceWidth == params.optInt("x") && sourceHeight == params.optInt("y"))
            return;

        sourceWidth = params.optInt("x");
        sourceHeight = params.optInt("y");

        this.scale = sourceWidth / screenWidth;
        final int height = (int) (sourceHeight / scale);
        // runOnUiThread runs the relayout at once on the UI thread and posts it from any other
        // thread; the height is captured in a final local first.
        activity.runOnUiThread(() -> {
            touchView.getLayoutParams().height = height;
            touchView.requestLayout();
        });
    }

    private void showImage(YYCommand command) {
        var params = command.getCommandParams();
        // An image reply also carries the source size, so scale and height are refreshed before
        // the frame is shown.
        updateSize(params);

        // A missing image field decodes to an empty byte array.
        final byte[] imageBase64 = Base64.decode(params.optString("image", ""), Base64.DEFAULT);
        // Decoding happens on the calling thread; only setting the bitmap is moved to the UI
        // thread.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(imageBase64, 0, imageBase64.length);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                touchView.setImageBitmap(bitmap);
            }
        });
    }
}
