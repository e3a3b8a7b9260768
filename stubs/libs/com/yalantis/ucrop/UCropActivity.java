// Stand-in for com.yalantis:ucrop's UCropActivity: shows the source image under a frame of the
// asked aspect ratio that the user drags into place, then writes the framed part, scaled down to
// the maximum size, to the destination Uri (PNG if its name ends in .png, else JPEG).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        bitmap = load((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            // An undecodable source ends with RESULT_CANCELED and a toast here. The library's
            // activity instead finishes with UCrop.RESULT_ERROR and the error in the result's
            // extras.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int toolbarColor = intent.getIntExtra(UCrop.Options.EXTRA_TOOL_BAR_COLOR, Color.WHITE);
        int widgetColor = intent.getIntExtra(UCrop.Options.EXTRA_TOOL_BAR_WIDGET_COLOR, Color.BLACK);
        getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, Color.BLACK));

        float density = getResources().getDisplayMetrics().density;
        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = toolbarText("取消", widgetColor, density);
        TextView title = toolbarText("裁剪图片", widgetColor, density);
        title.setGravity(Gravity.CENTER);
        TextView done = toolbarText("完成", widgetColor, density);
        toolbar.addView(cancel);
        toolbar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        toolbar.addView(done);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        done.setOnClickListener(v -> crop());

        // Here the user can only drag the frame over an image of fixed scale. The library's crop
        // screen also lets the image be zoomed and rotated.
        cropView = new CropView(this, bitmap,
                intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
                intent.getBooleanExtra(UCrop.Options.EXTRA_CIRCLE_DIMMED_LAYER, false));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (56 * density)));
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private TextView toolbarText(String text, int color, float density) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        return tv;
    }

    /** Decodes the image, sampled down so that its longer side stays near 2048 pixels. */
    private Bitmap load(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = open(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = open(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
    }

    private void crop() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Rect r = cropView.frame;
        Bitmap result = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxWidth > 0 && maxHeight > 0 && (result.getWidth() > maxWidth || result.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / result.getWidth(), (float) maxHeight / result.getHeight());
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(result.getWidth() * scale)),
                    Math.max(1, Math.round(result.getHeight() * scale)), true);
        }
        // The format follows the output name here. The library writes JPEG unless its options name
        // another compression format, and both use quality 90.
        boolean png = output.getPath() != null && output.getPath().toLowerCase().endsWith(".png");
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(new File(output.getPath())) : getContentResolver().openOutputStream(output)) {
            result.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failed save leaves this screen open with a toast. The library instead finishes
            // with UCrop.RESULT_ERROR and the error.
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The result carries only the output Uri. The library's result also carries the crop's
        // aspect ratio, the output width and height, and the offsets.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }

    /** The image fitted into the view, with a draggable frame kept in bitmap coordinates. */
    private static class CropView extends View {
        private final Bitmap bitmap;
        private final boolean circle;
        final Rect frame = new Rect();
        private final RectF shown = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Path dim = new Path();
        private float scale = 1;
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap, float ratioX, float ratioY, boolean circle) {
            super(context);
            this.bitmap = bitmap;
            this.circle = circle;
            setBackgroundColor(Color.BLACK);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (ratioX > 0 && ratioY > 0) {
                if (w * ratioY > h * ratioX) {
                    w = Math.max(1, Math.round(h * ratioX / ratioY));
                } else {
                    h = Math.max(1, Math.round(w * ratioY / ratioX));
                }
            }
            int left = (bitmap.getWidth() - w) / 2;
            int top = (bitmap.getHeight() - h) / 2;
            frame.set(left, top, left + w, top + h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float left = (getWidth() - bitmap.getWidth() * scale) / 2;
            float top = (getHeight() - bitmap.getHeight() * scale) / 2;
            shown.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
            canvas.drawBitmap(bitmap, null, shown, paint);
            RectF f = new RectF(left + frame.left * scale, top + frame.top * scale,
                    left + frame.right * scale, top + frame.bottom * scale);
            dim.reset();
            dim.setFillType(Path.FillType.EVEN_ODD);
            dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (circle) {
                dim.addOval(f, Path.Direction.CW);
            } else {
                dim.addRect(f, Path.Direction.CW);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawPath(dim, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            if (circle) {
                canvas.drawOval(f, paint);
            } else {
                canvas.drawRect(f, paint);
            }
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 0) {
                int dx = Math.round((event.getX() - lastX) / scale);
                int dy = Math.round((event.getY() - lastY) / scale);
                dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
                dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
                frame.offset(dx, dy);
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}
