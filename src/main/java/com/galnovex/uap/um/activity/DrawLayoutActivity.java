package com.galnovex.uap.um.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.uap.um.third.ThirdControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 涂鸦：在 extra "src"（页面路径，可为空）的图片上用手指画红线。“完成”时把画好的图存成 PNG，
 * 以结果码 RESULT_DONE 返回 extra "out"（文件路径）；保存失败以 RESULT_FAILED 返回 "errMsg"
 */
public class DrawLayoutActivity extends Activity {
    public static final int RESULT_DONE = 111;
    public static final int RESULT_FAILED = 222;

    private DrawView drawView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String src = getIntent().getStringExtra("src");
        Bitmap background = null;
        if (src != null && src.length() > 0) {
            background = BitmapFactory.decodeFile(ThirdControl.getFile(this, src).getAbsolutePath());
        }
        float density = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        bar.setBackgroundColor(Color.parseColor("#333333"));
        TextView clear = newButton("清除", density);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.clear();
            }
        });
        TextView done = newButton("完成", density);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        bar.addView(clear);
        bar.addView(done);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        drawView = new DrawView(this, background);
        root.addView(drawView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private TextView newButton(String text, float density) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        int pad = (int) (12 * density);
        button.setPadding(pad, 0, pad, 0);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    private void save() {
        File dir = getExternalFilesDir("draw");
        if (dir == null) {
            dir = new File(getFilesDir(), "draw");
        }
        dir.mkdirs();
        File out = new File(dir, "draw_" + System.currentTimeMillis() + ".png");
        Intent data = new Intent();
        try (FileOutputStream os = new FileOutputStream(out)) {
            drawView.render().compress(Bitmap.CompressFormat.PNG, 100, os);
            data.putExtra("out", out.getAbsolutePath());
            setResult(RESULT_DONE, data);
        } catch (IOException e) {
            data.putExtra("errMsg", e.getMessage());
            setResult(RESULT_FAILED, data);
        }
        finish();
    }

    private static class DrawView extends View {
        private final Bitmap background;
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DrawView(Context context, Bitmap background) {
            super(context);
            this.background = background;
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        Bitmap render() {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            draw(canvas);
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (background != null) {
                float scale = Math.min((float) getWidth() / background.getWidth(), (float) getHeight() / background.getHeight());
                canvas.save();
                canvas.translate((getWidth() - background.getWidth() * scale) / 2, (getHeight() - background.getHeight() * scale) / 2);
                canvas.scale(scale, scale);
                canvas.drawBitmap(background, 0, 0, null);
                canvas.restore();
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }
    }
}
