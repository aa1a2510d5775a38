/*
 * Connects AlbumActivity's two @Bind views to their layout ids, looking each up as a required view
 * so a missing id fails with the quoted field name, then casting it to the field's type; unbind
 * clears both fields so no view references remain.
 */
package com.tortenex.gamemaster.view.user;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;

public class AlbumActivity$$ViewBinder<T extends AlbumActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.camera_image_view, "field 'mCameraImageView'");
        target.mCameraImageView = finder.castView(view, R.id.camera_image_view, "field 'mCameraImageView'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    }

    @Override public void unbind(T target) {
        target.mCameraImageView = null;
        target.mRecyclerView = null;
    }
}
