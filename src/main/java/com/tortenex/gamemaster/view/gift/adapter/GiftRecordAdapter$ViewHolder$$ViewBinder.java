/*
 * Copies the four text views of one gift record row into a GiftRecordAdapter.ViewHolder, and
 * clears them again on unbind.
 */
package com.tortenex.gamemaster.view.gift.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;

public class GiftRecordAdapter$ViewHolder$$ViewBinder<T extends GiftRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id is required: a missing one fails with the field name in the message, and each view
   * found is cast to its field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.copy_text_view, "field 'mCopyTextView'");
    target.mCopyTextView = finder.castView(view, R.id.copy_text_view, "field 'mCopyTextView'");
    view = finder.findRequiredView(source, R.id.game_name_text_view, "field 'mGameNameTextView'");
    target.mGameNameTextView = finder.castView(view, R.id.game_name_text_view, "field 'mGameNameTextView'");
    view = finder.findRequiredView(source, R.id.game_key_text_view, "field 'mGameKeyTextView'");
    target.mGameKeyTextView = finder.castView(view, R.id.game_key_text_view, "field 'mGameKeyTextView'");
    view = finder.findRequiredView(source, R.id.game_desc_text_view, "field 'mGameDescTextView'");
    target.mGameDescTextView = finder.castView(view, R.id.game_desc_text_view, "field 'mGameDescTextView'");
  }

  /**
   * Dropping these references stops the holder from keeping the row's views.
   */
  @Override public void unbind(T target) {
    target.mCopyTextView = null;
    target.mGameNameTextView = null;
    target.mGameKeyTextView = null;
    target.mGameDescTextView = null;
  }
}
