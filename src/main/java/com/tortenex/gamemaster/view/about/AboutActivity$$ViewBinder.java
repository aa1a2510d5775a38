/*
 * Wires AboutActivity's four view fields to views found by id in the source, and gives the
 * protocol text view a debounced click handler that calls the activity's onClick(). bind needs the
 * layout already in place, because findRequiredView fails on a missing id; unbind clears the same
 * four fields.
 */
package com.tortenex.gamemaster.view.about;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenex.gamemaster.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.icon_image_view, "field 'mIconImageView'");
        target.mIconImageView = finder.castView(view, R.id.icon_image_view, "field 'mIconImageView'");
        view = finder.findRequiredView(source, R.id.version_text_view, "field 'mVersionTextView'");
        target.mVersionTextView = finder.castView(view, R.id.version_text_view, "field 'mVersionTextView'");
        // This view serves both a field and the onClick method, so its description names both;
        // Butter Knife only uses the description in the failure message.
        view = finder.findRequiredView(source, R.id.protocol_text_view, "field 'mProtocolTextView' and method 'onClick'");
        target.mProtocolTextView = finder.castView(view, R.id.protocol_text_view, "field 'mProtocolTextView'");
        // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a
        // fast double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.privacy_policy_text_view, "field 'privacyPolicyTextView'");
        target.privacyPolicyTextView = finder.castView(view, R.id.privacy_policy_text_view, "field 'privacyPolicyTextView'");
    }

    @Override
    public void unbind(T target) {
        target.mIconImageView = null;
        target.mVersionTextView = null;
        target.mProtocolTextView = null;
        target.privacyPolicyTextView = null;
    }
}
