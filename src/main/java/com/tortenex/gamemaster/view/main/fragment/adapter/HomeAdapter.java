/*
 * Home list adapter over two lists laid end to end, with banner positions first and gift positions
 * after them. getItemViewType picks the holder type by comparing a position with the banner count.
 * Both the binder and the gift click handler subtract that count to get a gift index. The lists
 * passed in are kept as they are, not copied, so later changes to them show up at the next bind.
 */
package com.tortenex.gamemaster.view.main.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.bean.Home2Bean;
import com.tortenex.gamemaster.view.gift.GiftDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表：先是轮播图（lbt），再是热门礼包（rmlb）。调用方自己调用 notifyDataSetChanged。
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_BANNER = 0;
    private static final int TYPE_GIFT = 1;

    private final Context context;
    /**
     * Both lists start empty so counts and lookups work before either setter is called.
     */
    private List<Home2Bean.LbtBean> banners = new ArrayList<>();
    private List<Home2Bean.RmlbBean> gifts = new ArrayList<>();

    public HomeAdapter(Context context) {
        this.context = context;
    }

    // null 当作空列表
    public void setBannerList(List<Home2Bean.LbtBean> banners) {
        this.banners = banners == null ? new ArrayList<Home2Bean.LbtBean>() : banners;
    }

    public void setGiftList(List<Home2Bean.RmlbBean> gifts) {
        this.gifts = gifts == null ? new ArrayList<Home2Bean.RmlbBean>() : gifts;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 banners and 5 gifts: positions 0 to 2 are banners and 3 to 7 are gifts, 8
        // items in all.
        return position < banners.size() ? TYPE_BANNER : TYPE_GIFT;
    }

    @Override
    public int getItemCount() {
        return banners.size() + gifts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_BANNER) {
            return new BannerHolder(inflater.inflate(R.layout.item_home_banner, parent, false));
        }
        final GiftHolder holder = new GiftHolder(inflater.inflate(R.layout.item_home_gift, parent, false));
        // The listener is set once per holder and reads the holder's current position at click
        // time, so it still points at the right gift after the holder is rebound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION comes up while the item is being removed or the data changed before
                // a new layout, and the click is ignored then.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // 打开该游戏的礼包详情
                String gameId = gifts.get(position - banners.size()).getGame_id();
                context.startActivity(GiftDetailActivity.createIntent(context, gameId));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type, chosen by getItemViewType when the holder was created, tells which list
        // the position indexes.
        if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            Home2Bean.LbtBean banner = banners.get(position);
            Glide.with(context).load(banner.getImage()).placeholder(R.drawable.default_icon)
                    .into(bannerHolder.image);
            // 没有标题就不显示标题行
            bannerHolder.title.setText(banner.getTitle());
            // Visibility is set both ways because holders are recycled: a holder that hid its
            // title for one banner must show it again for the next.
            bannerHolder.title.setVisibility(TextUtils.isEmpty(banner.getTitle()) ? View.GONE : View.VISIBLE);
        } else {
            GiftHolder giftHolder = (GiftHolder) holder;
            // Uses the same offset as the click handler: with 3 banners, position 4 binds
            // gifts.get(1).
            Home2Bean.RmlbBean gift = gifts.get(position - banners.size());
            Glide.with(context).load(gift.getIcon()).placeholder(R.drawable.default_icon)
                    .into(giftHolder.icon);
            giftHolder.name.setText(gift.getGame_name());
            // The grab count fills the format argument of the home_gift_num string.
            giftHolder.num.setText(context.getString(R.string.home_gift_num, gift.getGrab_num()));
        }
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        BannerHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.home_banner_image);
            title = (TextView) itemView.findViewById(R.id.home_banner_title);
        }
    }

    static class GiftHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView num;

        GiftHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.home_gift_icon);
            name = (TextView) itemView.findViewById(R.id.home_gift_name);
            num = (TextView) itemView.findViewById(R.id.home_gift_num);
        }
    }
}
