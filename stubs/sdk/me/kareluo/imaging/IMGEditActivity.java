// Stand-in for the IMGEditor library (me.kareluo.imaging): the image editor screen. It shows the
// image of the IMAGE_URI extra, lets the user draw on it with the finger, and on "完成" writes the
// result as JPEG to the IMAGE_SAVE_PATH extra and returns RESULT_OK with RESULT_IMAGE_PATH.
package me.kareluo.imaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class IMGEditActivity extends Activity {

    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";
    public static final String RESULT_IMAGE_PATH = "RESULT_IMAGE_PATH";

    private DoodleView doodleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap image = loadImage((Uri) getIntent().getParcelableExtra(EXTRA_IMAGE_URI));
        if (image == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        doodleView = new DoodleView(this, image);
        root.addView(doodleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button undo = new Button(this);
        undo.setText("撤销");
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doodleView.undo();
            }
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(undo, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private Bitmap loadImage(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private void onDone() {
        String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        Bitmap result = doodleView.render();
        try (OutputStream out = new FileOutputStream(savePath)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(RESULT_IMAGE_PATH, savePath));
        finish();
    }

    /** Shows the image fitted to the view and keeps the finger strokes in image coordinates. */
    private static class DoodleView extends View {

        private final Bitmap image;
        private final List<Path> paths = new ArrayList<>();
        private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix imageToView = new Matrix();
        private final Matrix viewToImage = new Matrix();
        private Path current;

        DoodleView(Context context, Bitmap image) {
            super(context);
            this.image = image;
            strokePaint.setColor(Color.RED);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeWidth(Math.max(image.getWidth(), image.getHeight()) / 120f);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            imageToView.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            imageToView.invert(viewToImage);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.concat(imageToView);
            canvas.drawBitmap(image, 0, 0, null);
            for (Path path : paths) {
                canvas.drawPath(path, strokePaint);
            }
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = {event.getX(), event.getY()};
            viewToImage.mapPoints(point);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    current = new Path();
                    current.moveTo(point[0], point[1]);
                    paths.add(current);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (current != null) {
                        current.lineTo(point[0], point[1]);
                    }
                    break;
                default:
                    current = null;
                    break;
            }
            invalidate();
            return true;
        }

        void undo() {
            if (!paths.isEmpty()) {
                paths.remove(paths.size() - 1);
                invalidate();
            }
        }

        /** The image at its own size with the strokes drawn on it. */
        Bitmap render() {
            Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            for (Path path : paths) {
                canvas.drawPath(path, strokePaint);
            }
            return result;
        }
    }
}
