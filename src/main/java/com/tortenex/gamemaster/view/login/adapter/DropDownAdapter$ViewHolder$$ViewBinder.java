/*
 * Fills a DropDownAdapter.ViewHolder's userAccount and deleteUser fields from the item view
 * through ButterKnife's Finder, failing in findRequiredView if either id is absent, and clears
 * both references again in unbind.
 */
package com.tortenex.gamemaster.view.login.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;

public class DropDownAdapter$ViewHolder$$ViewBinder<T extends DropDownAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_account, "field 'userAccount'");
    target.userAccount = finder.castView(view, R.id.user_account, "field 'userAccount'");
    view = finder.findRequiredView(source, R.id.delete_user, "field 'deleteUser'");
    target.deleteUser = finder.castView(view, R.id.delete_user, "field 'deleteUser'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.userAccount = null;
    target.deleteUser = null;
  }
}
