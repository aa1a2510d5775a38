/*
 * Wires a SettingActivity to its layout. Each bound view is found by id in the source, cast to its
 * field's type and stored on the target. Five of them also get listeners that pass events on to
 * the target's onCheckedChanged or onClick. unbind only nulls the fields; listeners set in bind
 * stay on the views.
 */
package com.tortenex.gamemaster.view.setting;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenex.gamemaster.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the handler, so a missing push_switch is reported
    // with everything that depends on it.
    view = finder.findRequiredView(source, R.id.push_switch, "field 'mPushSwitch' and method 'onCheckedChanged'");
    // The listener is attached through the found view, not the field. Both hold the same object,
    // which is cast to CompoundButton because setOnCheckedChangeListener is declared there.
    target.mPushSwitch = finder.castView(view, R.id.push_switch, "field 'mPushSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.cache_text_view, "field 'mCacheTextView'");
    target.mCacheTextView = finder.castView(view, R.id.cache_text_view, "field 'mCacheTextView'");
    view = finder.findRequiredView(source, R.id.cache_layout, "field 'mCacheLayout' and method 'onClick'");
    target.mCacheLayout = finder.castView(view, R.id.cache_layout, "field 'mCacheLayout'");
    // Each click target gets its own debouncing wrapper, which drops rapid repeat clicks. The rest
    // go to the one target.onClick, which switches on the view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.version_text_view, "field 'mVersionTextView'");
    target.mVersionTextView = finder.castView(view, R.id.version_text_view, "field 'mVersionTextView'");
    view = finder.findRequiredView(source, R.id.check_update_layout, "field 'mCheckUpdateLayout' and method 'onClick'");
    target.mCheckUpdateLayout = finder.castView(view, R.id.check_update_layout, "field 'mCheckUpdateLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.about_text_view, "field 'mAboutTextView' and method 'onClick'");
    target.mAboutTextView = finder.castView(view, R.id.about_text_view, "field 'mAboutTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    // bind must run before the activity reads any of these fields, since they stay null until
    // then.
    view = finder.findRequiredView(source, R.id.logout_text_view, "field 'mLogoutTextView' and method 'onClick'");
    target.mLogoutTextView = finder.castView(view, R.id.logout_text_view, "field 'mLogoutTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  /**
   * After this, any handler still firing on the views would see null fields on the target.
   */
  @Override
  public void unbind(T target) {
    target.mPushSwitch = null;
    target.mCacheTextView = null;
    target.mCacheLayout = null;
    target.mVersionTextView = null;
    target.mCheckUpdateLayout = null;
    target.mAboutTextView = null;
    target.mLogoutTextView = null;
  }
}
