/*
 * Adapts a list of coupon entries to ListView rows. setData replaces the whole list and
 * invalidates the view. getView reuses recycled rows through a view holder stored as the row's
 * tag, and fills in the name, description, price, deadline, and a red or grey background chosen by
 * status.
 */
package com.tortenex.gamemaster.view.coupon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.bean.CouponList;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before the first setData.
     */
    private List<CouponList.DataBean> data = new ArrayList<>();

    public void setData(List<CouponList.DataBean> data) {
        // a null list would break getCount()
        this.data = data == null ? new ArrayList<CouponList.DataBean>() : data;
        // Invalidating, rather than notifying a change, tells the ListView the old data is gone
        // and not merely updated.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final CouponViewHolder holder;

        // Only fresh rows are inflated and have their children looked up. Recycled rows carry
        // their holder in the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new CouponViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, null);
            holder.nameText = (TextView) view.findViewById(R.id.coupon_name);
            holder.contentText = (TextView) view.findViewById(R.id.coupon_content);
            holder.moneyText = (TextView) view.findViewById(R.id.coupon_money);
            holder.timeText = (TextView) view.findViewById(R.id.coupon_time);
            holder.topLayout=view.findViewById(R.id.top_layout);
            view.setTag(holder);
        } else {
            holder = (CouponViewHolder) view.getTag();
        }

        holder.nameText.setText(data.get(position).getName());
        holder.contentText.setText(data.get(position).getDes());
        // Concatenating with an empty string makes setText always receive a CharSequence; an int
        // argument would be read as a string resource id.
        holder.moneyText.setText(data.get(position).getPrice() + "");
        holder.timeText.setText("代金券使用日期：" + data.get(position).getDeadline());

        // Both branches set both backgrounds because a recycled row keeps whatever its last
        // position set. Status "3" gets red and every other status gets grey.
        if(data.get(position).getStatus().equals("3")){
            holder.topLayout.setBackgroundResource(R.drawable.coupon_red_top);
            holder.timeText.setBackgroundResource(R.drawable.coupon_red_bottom);
        }else{
            holder.topLayout.setBackgroundResource(R.drawable.coupon_grey_top);
            holder.timeText.setBackgroundResource(R.drawable.coupon_grey_bottom);
        }

        return view;

    }


    public final class CouponViewHolder {
        public TextView nameText, contentText, timeText, moneyText;
        public View topLayout;
    }

}
