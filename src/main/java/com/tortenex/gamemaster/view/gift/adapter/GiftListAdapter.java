/*
 * Backs a list of gift entries: replaceData swaps in a fresh copy of a page of entries and
 * appendData adds more to its end, each then asking the attached view to redraw. getView inflates
 * an item_gift_list row only when no row is offered for reuse, caches the row's child views in a
 * ViewHolder kept as the row's tag, and on every call fills those views from the entry at that
 * position. The context is taken from the parent on each getView call and cast to
 * BaseDownloadActivity, so the list must sit inside such an activity.
 */
package com.tortenex.gamemaster.view.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.labelview.LabelView;
import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.bean.GiftListBean;
import com.tortenex.gamemaster.util.RoundedCornersTransformation;
import com.tortenex.gamemaster.view.base.BaseDownloadActivity;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 before any data arrives; replaceData later points this
     * field at a new list object, which appendData then extends.
     */
    private List<GiftListBean.DataBean> gifts = new ArrayList<>();

    /**
     * Keeps a copy of the passed list, so neither the next clear nor appendData touches the
     * caller's list.
     */
    public void replaceData(List<GiftListBean.DataBean> gifts) {
        this.gifts.clear();
        this.gifts = new ArrayList<>(gifts);
        notifyDataSetChanged();
    }

    public void appendData(List<GiftListBean.DataBean> gifts) {
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id names a different entry once the data is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mContext = parent.getContext();
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null root, so no parent is used for the row's layout params at
            // inflate time.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_gift_list, null);

            holder.icon = (ImageView) convertView
                    .findViewById(R.id.gift_icon_img);
            holder.gameName = (TextView) convertView
                    .findViewById(R.id.gift_game_name);
            holder.tip = (TextView) convertView
                    .findViewById(R.id.gift_add_tip);
            holder.grabCount = (TextView) convertView
                    .findViewById(R.id.gift_all);
            holder.labelView = (LabelView) convertView.findViewById(R.id.label_view_left);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon loads only while the activity's active flag is set; the text fields below are
        // bound either way.
        if (((BaseDownloadActivity) mContext).active)
            Glide.with(mContext).load(gifts.get(position).getIcon()).transform(new RoundedCornersTransformation(mContext, 8)).placeholder(R.drawable.default_icon).into(holder.icon);
        holder.tip.setText(gifts.get(position).getLast_grab_detail());
        holder.grabCount.setText(String.valueOf(gifts.get(position).getGrab_num()));
        // String.valueOf turns a null game name into the text "null" instead of passing null to
        // setText.
        holder.gameName.setText(String.valueOf(gifts.get(position).getGame_name()));
        // GONE rather than INVISIBLE, so rows without a new grab give the label no space.
        holder.labelView.setVisibility(gifts.get(position).isIs_new_grab() ? View.VISIBLE : View.GONE);

        // Keyed by an id, so the bound entry is stored beside the ViewHolder held by the plain
        // setTag, not in its place.
        convertView.setTag(R.id.gift_icon_img, gifts.get(position));
        return convertView;

    }

    public class ViewHolder {
        public TextView gameName;
        public TextView tip;
        public TextView grabCount;
        public ImageView icon;
        public LabelView labelView;
    }
}
