/*
 * Connects the views of UserActivity's layout to its annotated fields and sends clicks on six of
 * them to its single onClick(View), which branches on the view id. bind finds each view in source
 * through the finder, casts it to the field's type and stores it. unbind clears the same thirteen
 * fields again. bind has to run before the activity reads any of these fields, which UserActivity
 * does by calling ButterKnife.bind from initView.
 */
package com.tortenex.gamemaster.view.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenex.gamemaster.R;

/**
 * The type parameter lets the same bindings apply to any UserActivity subclass passed in as
 * target.
 */
public class UserActivity$$ViewBinder<T extends UserActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws if the id is not found in source, and the quoted description names
     * the field and method in that error. castView fails with the field description if the view's
     * type does not match the field. Each lookup is independent, so their order does not matter.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The shared local keeps the view that was looked up, so the click listener goes on
        // exactly the instance stored in the field.
        view = finder.findRequiredView(source, R.id.save_text_view, "field 'saveTextView' and method 'onClick'");
        target.saveTextView = finder.castView(view, R.id.save_text_view, "field 'saveTextView'");
        // ButterKnife's debouncing listener drops clicks that arrive while an earlier debounced
        // click is still pending, so a quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Views without a handler are found and cast in one expression, and no listener is set on
        // them here.
        target.mHeadSculptureImageView = finder.castView(finder.findRequiredView(source, R.id.head_sculpture_image_view, "field 'mHeadSculptureImageView'"), R.id.head_sculpture_image_view, "field 'mHeadSculptureImageView'");
        view = finder.findRequiredView(source, R.id.head_sculpture_layout, "field 'mHeadSculptureLayout' and method 'onClick'");
        target.mHeadSculptureLayout = finder.castView(view, R.id.head_sculpture_layout, "field 'mHeadSculptureLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.cellPhoneTextView = finder.castView(finder.findRequiredView(source, R.id.cellPhone_text_view, "field 'cellPhoneTextView'"), R.id.cellPhone_text_view, "field 'cellPhoneTextView'");
        target.cellPhoneLayout = finder.castView(finder.findRequiredView(source, R.id.cellPhone_layout, "field 'cellPhoneLayout'"), R.id.cellPhone_layout, "field 'cellPhoneLayout'");
        target.nicknameTextView = finder.castView(finder.findRequiredView(source, R.id.nickname_text_view, "field 'nicknameTextView'"), R.id.nickname_text_view, "field 'nicknameTextView'");
        view = finder.findRequiredView(source, R.id.nickname_layout, "field 'nicknameLayout' and method 'onClick'");
        target.nicknameLayout = finder.castView(view, R.id.nickname_layout, "field 'nicknameLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.genderTextView = finder.castView(finder.findRequiredView(source, R.id.gender_text_view, "field 'genderTextView'"), R.id.gender_text_view, "field 'genderTextView'");
        view = finder.findRequiredView(source, R.id.gender_layout, "field 'genderLayout' and method 'onClick'");
        target.genderLayout = finder.castView(view, R.id.gender_layout, "field 'genderLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.logoutTextView = finder.castView(finder.findRequiredView(source, R.id.logout_text_view, "field 'logoutTextView'"), R.id.logout_text_view, "field 'logoutTextView'");
        view = finder.findRequiredView(source, R.id.logout_layout, "field 'logoutLayout' and method 'onClick'");
        target.logoutLayout = finder.castView(view, R.id.logout_layout, "field 'logoutLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // This container is later handed to LoadPageManager, so it must be bound before initView
        // creates that manager.
        target.layoutLoadView = finder.castView(finder.findRequiredView(source, R.id.layout_load_view, "field 'layoutLoadView'"), R.id.layout_load_view, "field 'layoutLoadView'");
        view = finder.findRequiredView(source, R.id.cancellation_layout, "field 'cancellationLayout' and method 'onClick'");
        target.cancellationLayout = finder.castView(view, R.id.cancellation_layout, "field 'cancellationLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * Sets every field that bind assigned back to null, so the activity stops holding the views.
     * The listeners set in bind stay on the views themselves.
     */
    @Override public void unbind(T target) {
        target.saveTextView = null;
        target.mHeadSculptureImageView = null;
        target.mHeadSculptureLayout = null;
        target.cellPhoneTextView = null;
        target.cellPhoneLayout = null;
        target.nicknameTextView = null;
        target.nicknameLayout = null;
        target.genderTextView = null;
        target.genderLayout = null;
        target.logoutTextView = null;
        target.logoutLayout = null;
        target.layoutLoadView = null;
        target.cancellationLayout = null;
    }
}
