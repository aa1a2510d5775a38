/*
 * Assigns BindActivity's five @Bind fields: the phone and code inputs, the get-code text view, the
 * code layout and the submit button. Each id is looked up as a required view, so a layout lacking
 * any of them fails during bind with the quoted field name. Each view is then cast to the field's
 * declared type. unbind nulls all five fields so the views can be released with the activity.
 */
package com.tortenex.gamemaster.view.user;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;

public class BindActivity$$ViewBinder<T extends BindActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_edit_text, "field 'mNameEditText'");
        target.mNameEditText = finder.castView(view, R.id.name_edit_text, "field 'mNameEditText'");
        view = finder.findRequiredView(source, R.id.sms_edit_text, "field 'mSmsEditText'");
        target.mSmsEditText = finder.castView(view, R.id.sms_edit_text, "field 'mSmsEditText'");
        view = finder.findRequiredView(source, R.id.get_sms_text_view, "field 'mGetSmsTextView'");
        target.mGetSmsTextView = finder.castView(view, R.id.get_sms_text_view, "field 'mGetSmsTextView'");
        view = finder.findRequiredView(source, R.id.sms_layout, "field 'mSmsLayout'");
        target.mSmsLayout = finder.castView(view, R.id.sms_layout, "field 'mSmsLayout'");
        view = finder.findRequiredView(source, R.id.login_button, "field 'mLoginButton'");
        target.mLoginButton = finder.castView(view, R.id.login_button, "field 'mLoginButton'");
    }

    @Override public void unbind(T target) {
        target.mNameEditText = null;
        target.mSmsEditText = null;
        target.mGetSmsTextView = null;
        target.mSmsLayout = null;
        target.mLoginButton = null;
    }
}
