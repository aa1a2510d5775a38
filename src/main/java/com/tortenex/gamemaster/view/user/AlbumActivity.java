/*
 * Lets the user pick a picture and returns its absolute file path to the caller under the
 * "picture.result" extra. A background runnable queries the media store for image file paths, then
 * on the UI thread appends them to the shared imagePaths list that backs a three-column grid.
 * Tapping a grid cell returns that cell's path. Tapping the camera view instead starts an
 * image-capture intent that writes to a new file. onActivityResult returns that file's path once
 * the capture reports success and the file exists.
 */
package com.tortenex.gamemaster.view.user;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.view.base.CommonToolbarActivity;
import com.tortenex.gamemaster.view.user.adapter.AlbumAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends CommonToolbarActivity implements View.OnClickListener,
        AlbumAdapter.OnPhotoSelectedListener {

    @Bind(R.id.camera_image_view)
    ImageView mCameraImageView;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private AlbumAdapter albumAdapter;
    /**
     * Shared with AlbumAdapter by reference; it is only mutated on the UI thread, and the adapter
     * is notified right after.
     */
    private final List<String> imagePaths = new ArrayList<>();
    /**
     * Set each time a capture is launched; onActivityResult requires it to be non-null and present
     * on disk before returning its path.
     */
    private File cameraImageFile;

    @Override
    protected void readArguments() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);

        mCameraImageView.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        albumAdapter = new AlbumAdapter(this, imagePaths);
        mRecyclerView.setAdapter(albumAdapter);
        albumAdapter.setOnPhotoSelectedListener(this);
    }

    @Override
    protected void loadData() {
        // Runs the media query and cursor walk off the UI thread so a large library does not block
        // rendering.
        new Thread(loadImagesTask).start();
    }

    @Override
    public void onPhotoSelected(int position) {
        // The position indexes imagePaths directly, so it must come from the same list the adapter
        // is displaying.
        String imagePath = imagePaths.get(position);
        final Intent intent = new Intent();
        intent.putExtra("picture.result", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        // Request code 0 is the one the camera launch in onClick uses; a RESULT_OK with any other
        // code is ignored here.
        if (requestCode == 0 && cameraImageFile != null && cameraImageFile.exists()) {
            final Intent resultIntent = new Intent();
            resultIntent.putExtra("picture.result", cameraImageFile.getAbsolutePath());
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCameraImageView) {
            // The name is IMG_ plus the current millisecond count plus .jpg, which keeps
            // successive captures distinct inside the app-specific DCIM folder.
            cameraImageFile = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM),
                    "IMG_" + System.currentTimeMillis() + ".jpg");
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
            startActivityForResult(intent, 0);
        }
    }

    private final Runnable loadImagesTask = new Runnable() {
        @Override
        public void run() {
            final ContentResolver contentResolver = getContentResolver();
            Cursor cursor = null;
            // Paths are gathered here and handed to the adapter's list on the UI thread only.
            final List<String> foundPaths = new ArrayList<>();
            try {
                // The sort clause has no DESC, so SQL orders ascending by DATE_MODIFIED and the
                // oldest images appear first in the grid.
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DATE_MODIFIED}, null, null, MediaStore.Images
                                .Media.DATE_MODIFIED);

                // A null cursor or an empty result skips the loop, but the UI-thread update below
                // still runs and simply appends nothing.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        final String path = cursor.getString(cursor.getColumnIndex
                                (MediaStore.Images.Media.DATA));
                        foundPaths.add(path);
                    } while (cursor.moveToNext());
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imagePaths.addAll(foundPaths);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };
}
