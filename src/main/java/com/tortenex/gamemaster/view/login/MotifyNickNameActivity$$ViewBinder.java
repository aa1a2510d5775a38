/*
 * Connects MotifyNickNameActivity's nicknameEditText and motifyBtn to their layout views and sends
 * button clicks to target.onClick through a DebouncingOnClickListener; unbind nulls both fields.
 * bind has to run before either field is used.
 */
package com.tortenex.gamemaster.view.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenex.gamemaster.R;

public class MotifyNickNameActivity$$ViewBinder<T extends MotifyNickNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nickname_edit_text, "field 'nicknameEditText'");
    target.nicknameEditText = finder.castView(view, R.id.nickname_edit_text, "field 'nicknameEditText'");
    view = finder.findRequiredView(source, R.id.motify_btn, "field 'motifyBtn' and method 'onClick'");
    target.motifyBtn = finder.castView(view, R.id.motify_btn, "field 'motifyBtn'");
    // DebouncingOnClickListener turns rapid repeated taps into a single onClick call, so the
    // result cannot be set twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.nicknameEditText = null;
    target.motifyBtn = null;
  }
}
