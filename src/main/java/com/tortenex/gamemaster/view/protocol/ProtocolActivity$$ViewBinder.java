/*
 * Looks up the title and agreement text views in the given source and stores them in a
 * ProtocolActivity's fields. unbind clears those fields again, so the target stops holding the
 * views.
 */
package com.tortenex.gamemaster.view.protocol;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;

public class ProtocolActivity$$ViewBinder<T extends ProtocolActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the layout lacks this id, findRequiredView fails and names the quoted field, so castView
    // below always receives a view.
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title_text_view, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement'");
    target.tvAgreement = finder.castView(view, R.id.tv_agreement, "field 'tvAgreement'");
  }

  @Override
  public void unbind(T target) {
    target.titleTextView = null;
    target.tvAgreement = null;
  }
}
