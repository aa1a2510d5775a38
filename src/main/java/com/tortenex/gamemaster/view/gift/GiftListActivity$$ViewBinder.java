/*
 * Copies four views out of the gift list screen's layout into GiftListActivity's bound fields, and
 * later clears them again.
 */
package com.tortenex.gamemaster.view.gift;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.custom_view.XListView;

public class GiftListActivity$$ViewBinder<T extends GiftListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up as a required view, so a missing id fails here with the field name in the
   * message; the found view is then cast to that field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_et, "field 'searchEt'");
    target.searchEt = finder.castView(view, R.id.search_et, "field 'searchEt'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'searchBtn'");
    target.searchBtn = finder.castView(view, R.id.search_btn, "field 'searchBtn'");
    view = finder.findRequiredView(source, R.id.gift_list, "field 'giftList'");
    target.giftList = finder.castView(view, R.id.gift_list, "field 'giftList'");
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
  }

  /**
   * Nulls every bound field so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.searchEt = null;
    target.searchBtn = null;
    target.giftList = null;
    target.backBtn = null;
  }
}
