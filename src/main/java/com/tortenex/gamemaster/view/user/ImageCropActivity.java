/*
 * Shows the image at the URL passed in "image_url.extra" inside a ClipImageView. On confirm, it
 * saves the clipped region as a JPEG in the external cache directory and returns its absolute path
 * as "image_path.result". Glide loads the image and sets imageLoaded once the resource is ready,
 * and the confirm handler does nothing until then. A load failure closes the activity. Clipping
 * and file writing run on the executor of RemoteService's HTTP client dispatcher rather than on
 * the UI thread.
 */
package com.tortenex.gamemaster.view.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.util.IoUtils;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.custom_view.crop.ClipImageView;
import com.tortenex.gamemaster.view.base.CommonToolbarActivity;
import com.tortenex.userinfolibrary.net.RemoteService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class ImageCropActivity extends CommonToolbarActivity {

    @Bind(R.id.confirm_text_view)
    TextView mConfirmTextView;

    @Bind(R.id.clip_image_view)
    ClipImageView mClipImageView;
    /**
     * Set only in Glide's onResourceReady; it keeps cropAndSave from running before the view holds
     * an image.
     */
    private boolean imageLoaded = false;
    private String imageUrl;

    public static Intent newIntent(Context context, String imageUrl) {
        final Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putExtra("image_url.extra", imageUrl);
        return intent;
    }

    @Override
    protected void readArguments() {
        imageUrl = getIntent().getStringExtra("image_url.extra");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_crop;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);

        this.titleBar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));

        mConfirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imageLoaded)
                    return;

                cropAndSave();
            }
        });

        // The image is only requested while the inherited active flag is set; otherwise
        // imageLoaded stays false and confirm does nothing.
        if (active) {
            Glide.with(this).load(imageUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable>
                                target, boolean isFirstResource) {
                            // Returning true marks the failure as handled, so Glide does not apply
                            // its own error handling to the target; the activity just closes.
                            finish();
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imageLoaded = true;
                            // Returning false lets Glide still put the drawable into
                            // mClipImageView.
                            return false;
                        }
                    })
                    .into(mClipImageView);
        }
    }

    @Override
    protected void loadData() {

    }

    private void cropAndSave() {
        showProgressDialog(false);
        // Reuses the HTTP client's dispatcher thread pool so the clip and the file write stay off
        // the UI thread.
        RemoteService.getInstance(this).getHttpClient()
                .dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = mClipImageView.clip();
                // A null bitmap skips saving entirely and only shows the retry toast.
                if (bitmap != null) {
                    BufferedOutputStream bos = null;
                    try {
                        final File imageFile = new File(getExternalCacheDir(), System
                                .currentTimeMillis() + ".jpg");
                        bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                        // Quality 90 on JPEG's 0–100 scale.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);

                        Intent data = new Intent();
                        data.putExtra("image_path.result", imageFile.getAbsolutePath());
                        setResult(RESULT_OK, data);
                        finish();
                    } catch (FileNotFoundException e) {
                        ToastUtils.showToast(ImageCropActivity.this, "剪切头像出现错误，请重试");
                    } finally {
                        dismissProgressDialog();
                        IoUtils.closeQuietly(bos);
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                } else {
                    ToastUtils.showToast(ImageCropActivity.this, "剪切头像出现错误，请重试");
                }
            }
        });
    }
}
