/*
 * Finds the splash image and cancel text view in the source and stores them in a SplashActivity's
 * fields. unbind nulls them again; no listeners are set.
 */
package com.tortenex.gamemaster.view.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted field name instead of leaving the
    // field null.
    view = finder.findRequiredView(source, R.id.splash_img, "field 'splash_img'");
    target.splash_img = finder.castView(view, R.id.splash_img, "field 'splash_img'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancel_btn'");
    target.cancel_btn = finder.castView(view, R.id.cancel_btn, "field 'cancel_btn'");
  }

  @Override
  public void unbind(T target) {
    target.splash_img = null;
    target.cancel_btn = null;
  }
}
