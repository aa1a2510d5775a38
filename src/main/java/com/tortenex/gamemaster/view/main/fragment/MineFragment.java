/*
 * Profile screen showing the user's avatar, nickname and coin count above menu rows for user info,
 * vouchers, gift records, a gift help page and settings. initViews fills each row's icon and label
 * and sends every click to onClick. When the user is not logged in, onClick redirects to login
 * unless a settings entry was tapped. refreshUserInfo redraws the header from App's user entity
 * when the view is created, when the login state changes and on each UserInfoChangedEvent.
 */
package com.tortenex.gamemaster.view.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.event.UserInfoChangedEvent;
import com.tortenex.gamemaster.util.ImageConfig;
import com.tortenex.gamemaster.view.base.BaseDownloadActivity;
import com.tortenex.gamemaster.view.base.LoginFragment;
import com.tortenex.gamemaster.view.coupon.CouponListActivity;
import com.tortenex.gamemaster.view.gift.GiftRecordActivity;
import com.tortenex.gamemaster.view.login.LoginRedirector;
import com.tortenex.gamemaster.view.setting.SettingActivity;
import com.tortenex.gamemaster.view.user.UserActivity;
import com.tortenex.gamemaster.view.web.WebActivity;
import com.tortenex.userinfolibrary.entity.UserEntity;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends LoginFragment implements View.OnClickListener {
    private LoginRedirector loginHelper;
    private TextView userNameView;
    private RoundedImageView userIconView;
    private TextView userMoneyView;
    private View mineHeader;
    private View settingLayout;
    /**
     * Holds the fragment made by the most recent newInstance call.
     */
    private static MineFragment instance;
    private View rootView;

    public static MineFragment newInstance() {
        instance = new MineFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists, so onClick can use it.
        loginHelper = new LoginRedirector();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(rootView);
        refreshUserInfo();
        return rootView;
    }

    private void initViews(View rootView) {

        mineHeader = rootView.findViewById(R.id.mine_header);
        userIconView = (RoundedImageView) rootView.findViewById(R.id.user_icon_image_view);
        userIconView.setOnClickListener(this);
        userNameView = (TextView) rootView.findViewById(R.id.user_name_text_view);
        userMoneyView = (TextView) rootView.findViewById(R.id.user_money_text_view);
        settingLayout = rootView.findViewById(R.id.setting_layout);
        settingLayout.setOnClickListener(this);
        // Each menu row uses the same child ids iv_icon, tv_content and divider_footer, so the
        // icon and label are filled in code; the vouchers and settings rows hide their footer
        // divider.
        View userInfoItem = rootView.findViewById(R.id.user_info_item);
        ((ImageView) userInfoItem.findViewById(R.id.iv_icon))
                .setImageDrawable(getResources().getDrawable(R.drawable.user_info_red));
        ((TextView) userInfoItem.findViewById(R.id.tv_content)).setText(getString(R.string.user_info));
        userInfoItem.setOnClickListener(this);
        View vouchersItem = rootView.findViewById(R.id.vouchers_mine_item);
        ((ImageView) vouchersItem.findViewById(R.id.iv_icon))
                .setImageDrawable(getResources().getDrawable(R.drawable.vouchers_red));
        ((TextView) vouchersItem.findViewById(R.id.tv_content)).setText(getString(R.string.text_vouchers));
        vouchersItem.findViewById(R.id.divider_footer).setVisibility(View.GONE);
        vouchersItem.setOnClickListener(this);
        View giftItem = rootView.findViewById(R.id.gift_mine_item);
        ((ImageView) giftItem.findViewById(R.id.iv_icon))
                .setImageDrawable(getResources().getDrawable(R.drawable.gift_record_red));
        ((TextView) giftItem.findViewById(R.id.tv_content)).setText(getString(R.string.text_gift_mine));
        giftItem.setOnClickListener(this);
        View giftIntruduceItem = rootView.findViewById(R.id.gift_introduction_item);
        ((ImageView) giftIntruduceItem.findViewById(R.id.iv_icon))
                .setImageDrawable(getResources().getDrawable(R.drawable.gift_introduction));
        ((TextView) giftIntruduceItem.findViewById(R.id.tv_content)).setText(getString(R.string.text_gift_introduction));
        giftIntruduceItem.setOnClickListener(this);
        View settingItem = rootView.findViewById(R.id.setting_item);
        ((ImageView) settingItem.findViewById(R.id.iv_icon))
                .setImageDrawable(getResources().getDrawable(R.drawable.setting_red));
        ((TextView) settingItem.findViewById(R.id.tv_content)).setText(getString(R.string.setting));
        settingItem.findViewById(R.id.divider_footer).setVisibility(View.GONE);
        settingItem.setOnClickListener(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View v) {
        // Settings stays reachable without login; when logged out, a click on any other registered
        // view goes to the login screen instead.
        if (!App.isLoggedIn() && v.getId() != R.id.setting_item && v.getId() != R.id.setting_layout) {
            loginHelper.redirectToLogin(getActivity());
            return;
        }
        switch (v.getId()) {
            case R.id.setting_item:
            case R.id.setting_layout:
                startActivity(SettingActivity.getStartIntent(getContext()));
                break;
            case R.id.gift_mine_item:
                startActivity(GiftRecordActivity.createIntent(getContext()));
                break;
            case R.id.gift_introduction_item:
                // Opens a WebActivity with a fixed address and title, started from the activity
                // field inherited from LoginFragment.
                String url = "http://help.example/first/lbdwsm/";
                activity.startActivity(WebActivity.createIntent(activity, url, "礼包使用说明"));
                break;
            case R.id.user_info_item:
            case R.id.user_icon_image_view:
                startActivity(UserActivity.createIntent(getContext()));
                break;
            case R.id.vouchers_mine_item:
                Intent voucherIntent = new Intent(getContext(), CouponListActivity.class);
                startActivity(voucherIntent);
                break;
        }
    }

    private void refreshUserInfo() {
        // The user entity is read in both branches, and its coin count is shown whether or not the
        // user is logged in.
        UserEntity userEntity = App.getUserEntity();
        if (App.isLoggedIn()) {
            // The default icon is set first so it shows while Glide loads, and it stays if the
            // activity is not active.
            userIconView.setImageResource(R.drawable.default_icon);
            // The host activity must be a BaseDownloadActivity or this cast throws; Glide is only
            // started while that activity's active flag is set.
            if (((BaseDownloadActivity) getActivity()).active) {
                // The signature comes from ImageConfig's cache key, so a new key makes Glide load
                // the avatar again instead of using a cached copy.
                Glide.with(this).load(userEntity.getAvatar()).signature(new StringSignature(ImageConfig.getInstance(getContext()).getCacheKey())).into(userIconView);
            }
            userNameView.setText(userEntity.getUsernick());
            userMoneyView.setText("" + userEntity.getCoin());
        } else {
            if (((BaseDownloadActivity) getActivity()).active) {
                Glide.with(this).load(R.mipmap.logo).into(userIconView);
            }
            userNameView.setText(R.string.unlogin);
            userMoneyView.setText("" + userEntity.getCoin());
        }
    }

    /**
     * EventBus calls this for each posted UserInfoChangedEvent while the fragment is registered;
     * it updates the header views, so the view must already have been created.
     */
    @Subscribe
    public void UserInfoChange(UserInfoChangedEvent event) {
        refreshUserInfo();
    }

    @Override
    public void onLoginStateChanged() {
        refreshUserInfo();
    }
}
