/*
 * Renders each GiftRecord as a row showing its name, redeem key and description, with a copy
 * button that puts the key on the clipboard. getView reuses recycled rows through a ViewHolder
 * bound by ButterKnife. One shared click listener finds its record through the position stored on
 * the button's tag.
 */
package com.tortenex.gamemaster.view.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.bean.GiftRecord;
import com.tortenex.gamemaster.util.ClipboardUtils;
import com.tortenex.gamemaster.util.ToastUtils;

import java.util.List;

public final class GiftRecordAdapter extends ArrayAdapter<GiftRecord> {
    private final LayoutInflater inflater;

    public GiftRecordAdapter(Context context, List<GiftRecord> objects) {
        super(context, R.layout.item_gift_record, objects);
        inflater = LayoutInflater.from(getContext());
    }

    /**
     * Shared by all rows: it reads the position tag set in getView to find which record's key to
     * copy, then confirms the copy with a toast.
     */
    private final View.OnClickListener copyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            GiftRecord item = getItem(position);

            ClipboardUtils.copyToClipboard(item.getGrab_key(), v.getContext());
            ToastUtils.showToast(v.getContext(), "已复制到剪切板");
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gift_record, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GiftRecord item = getItem(position);
        holder.mGameNameTextView.setText(item.getGrab_name());
        holder.mGameKeyTextView.setText("兑换码:" + item.getGrab_key());
        holder.mGameDescTextView.setText("内容:" + item.getGrab_desc());
        // The position is set on every bind so a recycled button copies the record it now shows.
        holder.mCopyTextView.setTag(position);
        holder.mCopyTextView.setOnClickListener(copyListener);

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.copy_text_view)
        TextView mCopyTextView;
        @Bind(R.id.game_name_text_view)
        TextView mGameNameTextView;
        @Bind(R.id.game_key_text_view)
        TextView mGameKeyTextView;
        @Bind(R.id.game_desc_text_view)
        TextView mGameDescTextView;

        /**
         * Binds the annotated fields from the inflated row, which must contain all four ids.
         */
        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }
}
