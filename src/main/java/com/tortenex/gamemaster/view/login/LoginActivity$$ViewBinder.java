/*
 * Connects LoginActivity's view fields to the views in its layout and later lets them go. bind
 * looks up each id in source through the Finder, casts the view to the field's type and stores it
 * on target; unbind sets the same eleven fields back to null. bind has to run before any code
 * reads these fields, and after unbind they are null again.
 */
package com.tortenex.gamemaster.view.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView reports a missing id using the description string, which names the field, so
   * a layout without one of these ids fails here instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_edit_text, "field 'mNameEditText'");
    target.mNameEditText = finder.castView(view, R.id.name_edit_text, "field 'mNameEditText'");
    view = finder.findRequiredView(source, R.id.pwd_edit_text, "field 'mPwdEditText'");
    target.mPwdEditText = finder.castView(view, R.id.pwd_edit_text, "field 'mPwdEditText'");
    view = finder.findRequiredView(source, R.id.sms_layout, "field 'mSmsLayout'");
    // mSmsLayout and userInfoLayout are declared as plain View, so they are stored without
    // castView.
    target.mSmsLayout = view;
    view = finder.findRequiredView(source, R.id.sms_edit_text, "field 'mSmsEditText'");
    target.mSmsEditText = finder.castView(view, R.id.sms_edit_text, "field 'mSmsEditText'");
    view = finder.findRequiredView(source, R.id.get_sms_text_view, "field 'mGetSmsTextView'");
    target.mGetSmsTextView = finder.castView(view, R.id.get_sms_text_view, "field 'mGetSmsTextView'");
    view = finder.findRequiredView(source, R.id.login_button, "field 'mLoginButton'");
    target.mLoginButton = finder.castView(view, R.id.login_button, "field 'mLoginButton'");
    view = finder.findRequiredView(source, R.id.type_change_text_view, "field 'mTypeChangeTextView'");
    target.mTypeChangeTextView = finder.castView(view, R.id.type_change_text_view, "field 'mTypeChangeTextView'");
    view = finder.findRequiredView(source, R.id.drop_down_btn, "field 'dropDownBtn'");
    target.dropDownBtn = finder.castView(view, R.id.drop_down_btn, "field 'dropDownBtn'");
    view = finder.findRequiredView(source, R.id.user_info_layout, "field 'userInfoLayout'");
    target.userInfoLayout = view;
    view = finder.findRequiredView(source, R.id.cb_register, "field 'cbRegister'");
    target.cbRegister = finder.castView(view, R.id.cb_register, "field 'cbRegister'");
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement'");
    target.tvAgreement = finder.castView(view, R.id.tv_agreement, "field 'tvAgreement'");
  }

  /**
   * Nulls every field bind set, so the activity stops holding its views; any use of them after
   * this throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mNameEditText = null;
    target.mPwdEditText = null;
    target.mSmsLayout = null;
    target.mSmsEditText = null;
    target.mGetSmsTextView = null;
    target.mLoginButton = null;
    target.mTypeChangeTextView = null;
    target.dropDownBtn = null;
    target.userInfoLayout = null;
    target.cbRegister = null;
    target.tvAgreement = null;
  }
}
