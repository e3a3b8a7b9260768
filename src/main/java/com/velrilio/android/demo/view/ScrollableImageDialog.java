/*
 * Shows an image in a dialog whose content scrolls vertically, sized to 90 percent of the screen
 * width with wrapped height and a close button. Each constructor inflates the layout and then runs
 * initViews, setupDialogStyle and bindEvents in that order, so the views exist before styling and
 * listeners are attached. Each image setter posts a check that hides the scroll hint, either at
 * once if the image fits or three seconds later if it is taller than the scroll area, and a global
 * layout listener repeats the same check. Saving and sharing render the image view's drawing cache
 * into a Bitmap and report to an optional OnImageActionListener. The static showImageDialog
 * methods build, fill and show a dialog in one call.
 */
package com.velrilio.android.demo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrabex.app.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 支持上下滚动的图片预览悬浮框
 * 适用于长图或需要滚动查看的图片
 */
public class ScrollableImageDialog extends Dialog {

    private Context mContext;
    private ImageView ivPreviewImage;
    private ScrollView scrollView;
    private TextView tvScrollHint;
    private ImageView ivClose;

    private String imageTitle = "图片预览";

    /**
     * Set by setImageResource and setImageDrawable only; setImageBitmap leaves it as it was, so
     * after a bitmap it still refers to the earlier drawable, or is null.
     */
    private Drawable currentDrawable;

    // 回调接口
    public interface OnImageActionListener {
        /**
         * onSaveImage and onShareImage receive the captured bitmap after a successful save or a
         * started share; onDialogClose fires only from the close button.
         */
        void onSaveImage(Bitmap bitmap);

        void onShareImage(Bitmap bitmap);

        void onDialogClose();
    }

    private OnImageActionListener actionListener;

    public ScrollableImageDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
        this.mContext = context;
        initDialog();
    }

    public ScrollableImageDialog(Context context, String title) {
        super(context, R.style.CustomDialogStyle);
        this.mContext = context;
        this.imageTitle = title;
        initDialog();
    }

    private void initDialog() {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, since Android rejects feature
        // requests once content is set; the findViewById calls in initViews work only after this
        // inflation.
        setContentView(R.layout.dialog_image_preview_scroll);

        initViews();
        setupDialogStyle();
        bindEvents();
    }

    private void initViews() {
        ivPreviewImage = findViewById(R.id.iv_preview_image);
        scrollView = findViewById(R.id.scroll_view);
        tvScrollHint = findViewById(R.id.tv_scroll_hint);
        ivClose = findViewById(R.id.iv_close);
    }

    private void setupDialogStyle() {
        // 设置Dialog窗口样式
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // 获取屏幕尺寸
            DisplayMetrics displayMetrics =  mContext.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;

            // 设置Dialog宽度为屏幕宽度的90%
            layoutParams.width = (int) (screenWidth * 0.9);
            // Width is 90 percent of the screen width in pixels, truncated, so a 1080 pixel wide
            // screen gives 972; the height wraps the content.
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The window picks up the changed parameters only once they are passed back here.
            window.setAttributes(layoutParams);
        }
    }

    private void bindEvents() {
        // 关闭按钮
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is told; closing by other means,
                // such as the back key, does not reach onDialogClose.
                dismiss();
                if (actionListener != null) {
                    actionListener.onDialogClose();
                }
            }
        });


        // ScrollView布局监听，用于隐藏滚动提示
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is not removed, so the check runs on every layout pass of the tree,
                // and each tall-image pass schedules another delayed hide.
                checkScrollableAndShowHint();
            }
        });
    }

    /**
     * 设置图片资源
     */
    public void setImageResource(int resId) {
        currentDrawable = mContext.getResources().getDrawable(resId);
        ivPreviewImage.setImageResource(resId);

        // 图片加载后检查是否需要滚动
        ivPreviewImage.post(new Runnable() {
            @Override
            public void run() {
                // The check is posted to the image view's queue so it runs on a later turn of the
                // main thread, by which time the heights it reads can reflect the new image.
                checkScrollableAndShowHint();
            }
        });
    }

    /**
     * 设置图片Drawable
     */
    public void setImageDrawable(Drawable drawable) {
        currentDrawable = drawable;
        ivPreviewImage.setImageDrawable(drawable);

        ivPreviewImage.post(new Runnable() {
            @Override
            public void run() {
                checkScrollableAndShowHint();
            }
        });
    }

    /**
     * 设置图片Bitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        ivPreviewImage.setImageBitmap(bitmap);

        ivPreviewImage.post(new Runnable() {
            @Override
            public void run() {
                checkScrollableAndShowHint();
            }
        });
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.imageTitle = title;
    }

    /**
     * 设置操作监听器
     */
    public void setOnImageActionListener(OnImageActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * 检查是否可滚动并显示提示
     */
    private void checkScrollableAndShowHint() {
        // Returns early if any of the three views was not found, because findViewById gives null
        // for an id missing from the layout.
        if (ivPreviewImage == null || scrollView == null || tvScrollHint == null) {
            return;
        }

        int imageHeight = ivPreviewImage.getHeight();
        int scrollViewHeight = scrollView.getHeight();

        // 如果图片高度大于滚动视图高度，说明需要滚动
        if (imageHeight > scrollViewHeight && imageHeight > 0) {
            // While the image is taller, the hint stays as the layout set it and is hidden three
            // seconds later. An image 2400 pixels tall in an 1800 pixel scroll view takes this
            // branch; a height of 0 before layout goes to the else branch and hides the hint at
            // once.
            tvScrollHint.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tvScrollHint != null) {
                        tvScrollHint.setVisibility(View.GONE);
                    }
                }
            }, 3000); // 3秒后自动隐藏
        } else {
            tvScrollHint.setVisibility(View.GONE);
        }
    }

    /**
     * 保存图片到相册
     */
    private void saveImageToGallery() {
        try {
            // The drawing cache holds the view as drawn at its current size, so the bitmap is what
            // the view shows, not the source image at full resolution. If the cache cannot be
            // built, getDrawingCache gives null, createBitmap throws, and the catch reports the
            // failure.
            ivPreviewImage.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(ivPreviewImage.getDrawingCache());
            ivPreviewImage.setDrawingCacheEnabled(false);

            if (bitmap != null) {
                // insertImage returns the new item's URI as a string, or null when the insert
                // fails, and that result picks which toast is shown; the title is made distinct by
                // the current time in milliseconds.
                String savedImageURL = MediaStore.Images.Media.insertImage(
                        mContext.getContentResolver(),
                        bitmap,
                        "ScrollableImage_" + System.currentTimeMillis(),
                        "通过滚动图片弹框保存的图片"
                );

                if (savedImageURL != null) {
                    Toast.makeText(mContext, "图片已保存到相册", Toast.LENGTH_SHORT).show();

                    if (actionListener != null) {
                        actionListener.onSaveImage(bitmap);
                    }
                } else {
                    Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "保存失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享图片
     */
    private void shareImage() {
        try {
            ivPreviewImage.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(ivPreviewImage.getDrawingCache());
            ivPreviewImage.setDrawingCacheEnabled(false);

            if (bitmap != null) {
                // 创建分享文件
                File cachePath = new File(mContext.getCacheDir(), "images");
                cachePath.mkdirs();
                // The file name is fixed, so each share overwrites the previous file in the
                // cache's images folder.
                File imageFile = new File(cachePath, "shared_image.png");

                FileOutputStream fos = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();

                // 创建分享Intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "分享图片");

                Intent chooser = Intent.createChooser(shareIntent, "选择分享方式");
                mContext.startActivity(chooser);

                // The listener is called right after the chooser starts, before the user picks a
                // target or any app receives the image.
                if (actionListener != null) {
                    actionListener.onShareImage(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "分享失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 便捷方法：显示资源图片
     */
    public static void showImageDialog(Context context, int imageResId, String title) {
        // The title constructor stores the title, and the image setter posts its scroll check
        // before show makes the window visible.
        ScrollableImageDialog dialog = new ScrollableImageDialog(context, title);
        dialog.setImageResource(imageResId);
        dialog.show();
    }

    /**
     * 便捷方法：显示Drawable图片
     */
    public static void showImageDialog(Context context, Drawable drawable, String title) {
        ScrollableImageDialog dialog = new ScrollableImageDialog(context, title);
        dialog.setImageDrawable(drawable);
        dialog.show();
    }

    /**
     * 便捷方法：显示Bitmap图片
     */
    public static void showImageDialog(Context context, Bitmap bitmap, String title) {
        ScrollableImageDialog dialog = new ScrollableImageDialog(context, title);
        dialog.setImageBitmap(bitmap);
        dialog.show();
    }
}
