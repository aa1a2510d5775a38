/*
 * Copies the fragment layout's list view into GiftRecordFragment's mListView and clears it on
 * unbind.
 */
package com.tortenex.gamemaster.view.gift;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.custom_view.XListView;

public class GiftRecordFragment$$ViewBinder<T extends GiftRecordFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The list_view id is required, so if it is missing the lookup fails here and names the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
