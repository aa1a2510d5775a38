/*
 * Binds Home2Fragment's listView and refreshLayout to the views with ids list_view and
 * refresh_layout, failing through findRequiredView if either is absent; unbind sets both fields
 * back to null.
 */
package com.tortenex.gamemaster.view.main.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;

public class Home2Fragment$$ViewBinder<T extends Home2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.refreshLayout = null;
  }
}
