/*
 * Looks up ImageCropActivity's confirm text view and ClipImageView by id as required views and
 * casts each to its field type, so a missing view fails at bind time; unbind sets both fields back
 * to null.
 */
package com.tortenex.gamemaster.view.user;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;

public class ImageCropActivity$$ViewBinder<T extends ImageCropActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.confirm_text_view, "field 'mConfirmTextView'");
        target.mConfirmTextView = finder.castView(view, R.id.confirm_text_view, "field 'mConfirmTextView'");
        view = finder.findRequiredView(source, R.id.clip_image_view, "field 'mClipImageView'");
        target.mClipImageView = finder.castView(view, R.id.clip_image_view, "field 'mClipImageView'");
    }

    @Override public void unbind(T target) {
        target.mConfirmTextView = null;
        target.mClipImageView = null;
    }
}
