/*
 * Adapts a game's gift detail to a list. Row 0 is a header with the game's icon, name and gift
 * total, and each later row is one grab entry with a name, content text and a circular progress
 * bar. The count is the number of grabs plus one, so the header shows even with no grabs, and a
 * position n above 0 maps to grabs[n - 1]. setData swaps in the header and a fresh grab list,
 * addGrabs appends more, and both notify the list. Tapping a grab's progress bar passes that grab
 * to the OnGrabClickListener given to the constructor.
 */
package com.tortenex.gamemaster.view.gift.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.bean.GiftDetailListBean;
import com.tortenex.gamemaster.util.RoundedCornersTransformation;
import com.tortenex.gamemaster.view.base.BaseDownloadActivity;

import java.util.ArrayList;
import java.util.List;

public class GiftDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Grab rows in display order, each shown one position after the header.
     */
    private List<GiftDetailListBean.DataBean.GrabListBean> grabs = new ArrayList<GiftDetailListBean.DataBean.GrabListBean>();
    /**
     * Starts as an empty bean so the header and getItem(0) never see null before setData runs.
     */
    private GiftDetailListBean.DataBean.GameInfoBean gameInfo = new GiftDetailListBean.DataBean.GameInfoBean();
    private final OnGrabClickListener listener;

    public GiftDetailAdapter(OnGrabClickListener listener){
        this.listener = listener;
    }

    /**
     * After this call the adapter holds its own copy of the caller's list, and addGrabs appends
     * into that copy.
     */
    public void setData(GiftDetailListBean.DataBean.GameInfoBean gameInfo, List<GiftDetailListBean.DataBean.GrabListBean> grabs) {
        this.gameInfo = gameInfo;
        this.grabs.clear();
        this.grabs = new ArrayList<GiftDetailListBean.DataBean.GrabListBean>(grabs);
        this.notifyDataSetChanged();
    }

    public void addGrabs(List<GiftDetailListBean.DataBean.GrabListBean> grabs) {
        this.grabs.addAll(grabs);
        this.notifyDataSetChanged();
    }

    /**
     * Two view types let ListView recycle header rows and grab rows separately, so a convertView
     * matches the layout its position needs.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;

        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        return grabs.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return gameInfo;

        } else {
            return grabs.get(position - 1);

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameInfoViewHolder gameInfoViewHolder = null;
        GrabViewHolder grabViewHolder = null;
        //viewtype的判断
        context = parent.getContext();
        int viewType = getItemViewType(position);
        View view = null;
        // A new row inflates the layout for its type and keeps its child views in a holder stored
        // as the row's tag; a recycled row reuses that holder.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    gameInfoViewHolder = new GameInfoViewHolder();
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_detail_game_info, null);
                    gameInfoViewHolder.gameIcon = (ImageView) view.findViewById(R.id.game_info_img);
                    gameInfoViewHolder.gameName = (TextView) view.findViewById(R.id.game_info_name);
                    gameInfoViewHolder.giftCount = (TextView) view.findViewById(R.id.game_info_gift_num);

                    view.setTag(gameInfoViewHolder);
                    break;
                case 1:
                    grabViewHolder = new GrabViewHolder();
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_detail_grab_list, null);
                    grabViewHolder.grabName = (TextView) view.findViewById(R.id.grab_name);

                    grabViewHolder.progressBar = (CircleProgressBar) view.findViewById(R.id.gift_progress);
                    grabViewHolder.content = (TextView) view.findViewById(R.id.gift_content);
                    view.setTag(grabViewHolder);
                    break;
            }
        } else {
            switch (viewType) {
                case 0:
                    gameInfoViewHolder = (GameInfoViewHolder) convertView.getTag();
                    view = convertView;
                    break;
                case 1:
                    grabViewHolder = (GrabViewHolder) convertView.getTag();
                    view = convertView;
                    break;
            }
        }
        switch (viewType) {
            case 0:
                // The hosting context must be a BaseDownloadActivity; the icon is loaded only
                // while that activity's active flag is set.
                if (((BaseDownloadActivity) context).active) {
                    Glide.with(context).load(gameInfo.getIcon())
                            .transform(new RoundedCornersTransformation(context, 8))
                            .placeholder(R.drawable.default_icon)
                            .into(gameInfoViewHolder.gameIcon);
                }
                gameInfoViewHolder.gameName.setText(gameInfo.getGame_name());
                gameInfoViewHolder.giftCount.setText("礼包总数\t" + gameInfo.getGrab_num());
                break;
            case 1:
                GiftDetailListBean.DataBean.GrabListBean dataBean = grabs.get(position - 1);
                // Both counts arrive as strings and are parsed; a non-numeric value throws
                // NumberFormatException.
                int remain = Integer.valueOf(dataBean.getGrab_remain());
                int total = Integer.valueOf(dataBean.getGrab_total());
                int percentage = 0;
                // Computes the integer percentage of grabs remaining, truncated: remain 3 of total
                // 8 gives 300 / 8 = 37. A total of 0 leaves the percentage at 0 instead of
                // dividing by zero.
                if (total !=0){
                    percentage = remain *100/total;
                }
                grabViewHolder.grabName.setText(dataBean.getGrab_name());

                grabViewHolder.progressBar.setMax(100);
                grabViewHolder.content.setText("内容：" + dataBean.getGrab_info());
                // The grab's ketao flag picks one of two color and label schemes for the progress
                // bar.
                if (dataBean.isGrab_ketao()) {
                    grabViewHolder.progressBar.setProgressBackgroundColor(context.getResources().getColor(R.color.gift_progress_amoy_bg));
                    grabViewHolder.progressBar.setProgressStartColor(context.getResources().getColor(R.color.gift_progress_amoy));
                    grabViewHolder.progressBar.setProgressEndColor(context.getResources().getColor(R.color.gift_progress_amoy));
                    grabViewHolder.progressBar.setProgressTextFormatPattern("淘号");
                    grabViewHolder.progressBar.setProgressTextColor(context.getResources().getColor(R.color.gift_progress_amoy));
                } else {
                    grabViewHolder.progressBar.setProgressBackgroundColor(context.getResources().getColor(R.color.gift_progress_receive_bg));
                    grabViewHolder.progressBar.setProgressStartColor(context.getResources().getColor(R.color.gift_progress_receive));
                    grabViewHolder.progressBar.setProgressEndColor(context.getResources().getColor(R.color.gift_progress_receive));
                    grabViewHolder.progressBar.setProgressTextFormatPattern("领取");
                    grabViewHolder.progressBar.setProgressTextColor(context.getResources().getColor(R.color.gift_progress_receive));
                }
                // The bean travels on the bar's tag and is read back at click time, so a recycled
                // row reports the grab it currently shows.
                grabViewHolder.progressBar.setTag(dataBean);
                grabViewHolder.progressBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GiftDetailListBean.DataBean.GrabListBean dataBean = (GiftDetailListBean.DataBean.GrabListBean) v.getTag();
                        onGrabClick(dataBean);
                    }
                });
                // Each bind animates the bar from 0 up to the percentage over 2000 ms, so a row
                // scrolled back into view plays the fill again.
                ValueAnimator animator = ValueAnimator.ofInt(0,percentage);
                animator.addUpdateListener(new ProgressUpdateListener(grabViewHolder.progressBar));
                animator.setDuration(2000);
                animator.start();
                break;
        }
        return view;
    }

    /**
     * Pushes each animated integer value into one progress bar.
     */
    private static class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final CircleProgressBar progressBar;

        public ProgressUpdateListener(CircleProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int percentage = (int) animation.getAnimatedValue();

            progressBar.setProgress(percentage);
        }
    }

    private void onGrabClick(GiftDetailListBean.DataBean.GrabListBean dataBean) {
        listener.onGrabClick(dataBean);
    }

    public class GameInfoViewHolder {
        public ImageView gameIcon;
        public TextView gameName;
        public TextView giftCount;
    }

    public class GrabViewHolder {
        public TextView grabName;
        public CircleProgressBar progressBar;
        public TextView content;
    }

    /**
     * Receives the grab whose progress bar was tapped.
     */
    public interface OnGrabClickListener{
        void onGrabClick(GiftDetailListBean.DataBean.GrabListBean dataBean);
    }
}
