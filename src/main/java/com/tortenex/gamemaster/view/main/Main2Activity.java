/*
 * Hosts the app's four main tabs (home, gift, party, mine) in a BottomBar, switching between
 * fragment instances kept in a fixed array by showing one and hiding the previous. On creation it
 * also builds an update dialog, a download progress dialog and a one-time privacy agreement
 * dialog. loadData then tries a silent login from saved credentials and asks the server for a
 * newer version. A successful login is broadcast as a LoginEvent over EventBus, which this
 * activity also receives to keep auto-login on. onDestroy cancels a pending login, closes dialogs
 * and releases the download listener and the EventBus registration.
 */
package com.tortenex.gamemaster.view.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.LoginInfo;
import com.tortenex.gamemaster.bean.VersionBean;
import com.tortenex.gamemaster.bean.event.LoginEvent;
import com.tortenex.gamemaster.custom_view.UpdateDialog;
import com.tortenex.gamemaster.download.DownloadListener2;
import com.tortenex.gamemaster.download.UpdateDownloader;
import com.tortenex.gamemaster.marker.MarkerInterface;
import com.tortenex.gamemaster.net.NetService;
import com.tortenex.gamemaster.util.AppUtils;
import com.tortenex.gamemaster.util.ImageConfig;
import com.tortenex.gamemaster.util.LoginInfoStore;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.view.base.CommonActivity;
import com.tortenex.gamemaster.view.gift.callback.ResultCallback;
import com.tortenex.gamemaster.view.login.LoginRedirector;
import com.tortenex.gamemaster.view.main.fragment.GiftFragment;
import com.tortenex.gamemaster.view.main.fragment.Home2Fragment;
import com.tortenex.gamemaster.view.main.fragment.MineFragment;
import com.tortenex.gamemaster.view.main.fragment.PartyFragment;
import com.tortenex.gamemaster.view.protocol.ProtocolActivity;
import com.tortenex.userinfolibrary.entity.KResponse;
import com.tortenex.userinfolibrary.entity.LoginEntity;
import com.tortenex.userinfolibrary.net.KCall;
import com.tortenex.userinfolibrary.net.RemoteService;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabClickListener;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Main2Activity extends CommonActivity implements MarkerInterface {
    private BottomBar bottomBar;

    private Dialog agreementDialog;

    /**
     * Indexes match tab positions: 0 home, 1 gift, 2 party, 3 mine; onTabSelected and the casts to
     * GiftFragment and Home2Fragment rely on this order.
     */
    private SupportFragment[] fragments = new SupportFragment[4];

    private ImageView newBadge;

    /**
     * Non-null only while an auto-login request is in flight; each callback resets it, so
     * onDestroy cancels only an unfinished call.
     */
    private KCall loginCall;

    /**
     * Set by checkUpdate before the update dialog appears, and read when the user starts the
     * download.
     */
    private String updateUrl;
    private ProgressDialog downloadDialog;
    private UpdateDialog updateDialog;

    /**
     * Time of the last back press that showed the quit toast; the initial 0 makes the first press
     * always just show the toast.
     */
    private long lastBackPressTime = 0;

    //创建Intent
    public static Intent createIntent(Context context, String gameId) {
        Intent intent = new Intent(context, Main2Activity.class);
        intent.putExtra("game_id", gameId);
        return intent;
    }

    /**
     * Drives downloadDialog from UpdateDownloader status and progress: shown on start, dismissed
     * on done or failure, with done also triggering the APK install.
     */
    private DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onStatusChanged(int status) {
            switch (status) {
                case UpdateDownloader.STATUS_START: // 开始下载
                    downloadDialog.show();
                    break;
                case UpdateDownloader.STATUS_DONE: // 下载完成
                    downloadDialog.dismiss();
                    UpdateDownloader.getInstance(Main2Activity.this).installApk();
                    break;
                case UpdateDownloader.STATUS_FAILED: // 下载失败
                    ToastUtils.showToast(Main2Activity.this, "更新下载失败");
                    downloadDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgress(int progress, int max) {
            // The raw progress value goes straight to a dialog whose max is 1000, so the bar is
            // full when progress reaches 1000; the max argument is not used.
            downloadDialog.setProgress(progress);
        }
    };

    /**
     * Tab position currently shown; onTabSelected hides the fragment at this index before
     * overwriting it.
     */
    private int currentTab = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Lets Home2Fragment, which gets this activity as its callback, switch the bar to the gift tab
     * at position 1; ignored if initViews has not created the bar yet.
     */
    @Override
    public void selectGiftTab() {
        if (bottomBar != null) {
            bottomBar.selectTabAtPosition(1, true);
        }
    }

    private void initUpdateDialog() {
        updateDialog = new UpdateDialog(this);
        updateDialog.setCancelable(false);
        updateDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the negative button starts a download; the listener is added before
                // downloadApk so status changes from that download reach downloadListener.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    UpdateDownloader.getInstance(Main2Activity.this).addListener(downloadListener);
                    UpdateDownloader.getInstance(Main2Activity.this).downloadApk(updateUrl);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main2);
        initUpdateDialog();
        newBadge = (ImageView) findViewById(R.id.iv_new);

        downloadDialog = new ProgressDialog(this);
        downloadDialog.setTitle(R.string.update_downloading);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setProgressDrawable(getResources().getDrawable(R.drawable
                .download_progress_bg));
        downloadDialog.setMax(1000);
        // A null number format hides the raw progress/max numbers under the bar.
        downloadDialog.setProgressNumberFormat(null);
        downloadDialog.setCancelable(false);

        // attach gets savedInstanceState so the bar can restore the state saved in
        // onSaveInstanceState.
        bottomBar = BottomBar.attach(this, savedInstanceState);
        bottomBar.setMaxFixedTabs(4);
        bottomBar.a();
        bottomBar.setItems(new BottomBarTab(R.drawable.btn_home_page, "首页"),
                new BottomBarTab(R.drawable.btn_gift_page, "礼包"),
                new BottomBarTab(R.drawable.btn_party_page, "派对"),
                new BottomBarTab(R.drawable.btn_mine_page, "我的"));
        bottomBar.setTextAppearance(R.style.BottomBarTextStyle);
        bottomBar.b();

        bottomBar.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabSelected(int position) {
                // Selecting the gift tab reloads its initial data every time, and selecting the
                // party tab hides the new-content badge.
                if (1 == position) {
                    ((GiftFragment) fragments[1]).loadInitialData();
                }

                if (2 == position) {
                    newBadge.setVisibility(View.GONE);
                }

                // The previous tab's fragment is read from currentTab before currentTab is updated
                // to position.
                showHideFragment(fragments[position], fragments[currentTab]);
                currentTab = position;
            }

            @Override
            public void onTabReSelected(int position) {

            }
        });

        // On a fresh start all four fragments are created and loaded with index 0 shown; after
        // recreation, the instances the system restored are looked up by class instead of adding
        // duplicates.
        if (savedInstanceState == null) {
            fragments[0] = Home2Fragment.newInstance();
            fragments[1] = GiftFragment.newInstance();
            fragments[2] = PartyFragment.newInstance();
            fragments[3] = MineFragment.newInstance();

            loadMultipleRootFragment(R.id.content_layout, 0, fragments);
        } else {
            fragments[0] = findFragment(Home2Fragment.class);
            fragments[1] = findFragment(GiftFragment.class);
            fragments[2] = findFragment(PartyFragment.class);
            fragments[3] = findFragment(MineFragment.class);
        }

        ((Home2Fragment) fragments[0]).setCallback(this);

        initAgreementDialog();

        // The agreement dialog appears on every start until its OK button stores the accepted
        // flag.
        boolean hasShowed = ImageConfig.getInstance(this).isAgreementAccepted();

        if (!hasShowed) {
            agreementDialog.show();
        }
    }

    private void initAgreementDialog() {
        agreementDialog = new Dialog(this, R.style.subscribe_dialog);
        agreementDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, android
                .R.color.transparent));
        // Not cancelable, so tapping OK is the only way to dismiss it.
        agreementDialog.setCancelable(false);
        View agreementView = LayoutInflater.from(this).inflate(R.layout.dialog_agreement, null,
                false);
        final TextView tvOk = (TextView) agreementView.findViewById(R.id.tv_ok);
        TextView tvText = (TextView) agreementView.findViewById(R.id.tv_text);
        SpannableStringBuilder sb = new SpannableStringBuilder("亲爱的用户你好，欢迎使用手游礼包大王，我们将通过《手游礼包大王隐私政策》帮助你了解" +
                "我们收集，使用，存储和共享个人信息的情况，了解您的相关权利。为了帮您保存下载的应用及识别设备，" +
                "安全风险，我们需要申请设备权限和设备信息，如您同意，请点击下方按钮接受我们的服务。");

        // s must stay identical to the text in sb, because span ranges are computed on s and
        // applied to sb; if a phrase were missing, indexOf would return -1 and setSpan would
        // throw.
        String s = "亲爱的用户你好，欢迎使用手游礼包大王，我们将通过《手游礼包大王隐私政策》帮助你了解我们收集，使用，存储和共享个人信息的情况，了解您的相关权利。为了帮您保存下载的应用及识别设备，安全风险，我们需要申请设备权限和设备信息，如您同意，请点击下方按钮接受我们的服务。";
        // The lead-in phrase starts at index 0, so this span covers just its characters; it is
        // clickable only to get a fixed color without underline, and its onClick does nothing.
        int startIndex = s.indexOf("亲爱的用户你好，欢迎使用手游礼包大王，我们将通过");
        int endIndex = "亲爱的用户你好，欢迎使用手游礼包大王，我们将通过".length() +
                startIndex;
        ClickableSpan noClickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF333333"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                //do nothing
            }
        };
        sb.setSpan(noClickSpan, startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The policy title span opens ProtocolActivity on tap and is drawn in an accent color with
        // underline; the LinkMovementMethod set below is what makes these spans respond to
        // touches.
        startIndex = s.indexOf("《手游礼包大王隐私政策》");
        endIndex = "《手游礼包大王隐私政策》".length() + startIndex;
        ClickableSpan click = new ClickableSpan() {

            // 重写单击事件
            @Override
            public void onClick(View widget) {
                startActivity(ProtocolActivity.newIntent(Main2Activity.this,
                        "手游礼包大王用户隐私政策"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FFFF8565"));
                ds.setUnderlineText(true);
            }

        };
        sb.setSpan(click, startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvText.setText(sb);
        tvText.setMovementMethod(LinkMovementMethod.getInstance());

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementDialog.dismiss();
                // Storing the flag is what keeps initViews from showing the dialog again on later
                // starts.
                ImageConfig.getInstance(Main2Activity.this).setAgreementAccepted(true);
            }
        });
        agreementDialog.setContentView(agreementView);
        //获得屏幕尺寸
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Window window = agreementDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dialog size is a fraction of the screen: on a 1080x1920 display the width is
        // (int)(1080*0.861)=929 and the height (int)(1920*0.46)=883 pixels.
        lp.width = (int) (size.x * 0.861); //设置宽度
        lp.height = (int) (size.y * 0.46);//设置高度
        window.setAttributes(lp);
    }

    @Override
    protected void loadData() {
        // autoLogin and checkUpdate both start asynchronous requests, so neither waits for the
        // other.
        autoLogin();

        checkUpdate();
    }

    // 自动登录
    private void autoLogin() {
        // Auto-login runs only when the stored flag is on; enableAutoLogin sets it whenever a
        // LoginEvent is posted.
        if (!ImageConfig.getInstance(this).isAutoLogin()) {
            return;
        }

        // Only the first entry of the recent logins is tried.
        List<LoginInfo> loginInfos = LoginInfoStore.INSTANCE.getRecentLogins();
        if (loginInfos.size() > 0) {
            String phone = loginInfos.get(0).getPhone();
            String account = loginInfos.get(0).getAccount();
            final String password = loginInfos.get(0).getPwd();
            final String sms = loginInfos.get(0).getSms();

            // A null sms means password login, type "0"; any non-null sms, even an empty one,
            // gives type "1".
            String loginType = sms == null ? "0" : "1";

            String loginName = "";    // 账号或手机号

            // Both guards return silently: a login needs an account or a phone, and a password or
            // an SMS code.
            if (TextUtils.isEmpty(account) && TextUtils.isEmpty(phone)) {
                return;
            }

            if (TextUtils.isEmpty(password) && TextUtils.isEmpty(sms)) {
                return;
            }

            if (!TextUtils.isEmpty(password)) {
                loginName = account;
            }

            // SMS wins when both are set, since this assignment runs last: with account "a", phone
            // "p", and both password and sms present, loginName becomes "p".
            if (!TextUtils.isEmpty(sms)) {
                loginName = phone;
            }

            loginCall = RemoteService.getInstance(this).login(new KResponse<LoginEntity>() {
                @Override
                public void onSuccess(LoginEntity entity) {
                    handleLogin(entity);
                }

                @Override
                public void onFailure(String message) {
                    ToastUtils.showToast(Main2Activity.this, message);
                    loginCall = null;
                }

                @Override
                public void onError(Throwable e) {
                    loginCall = null;
                }

                public void handleLogin(LoginEntity loginEntity) {
                    // The entered password and sms are stored again along with the uid, phone and
                    // username the server returned.
                    LoginInfoStore.INSTANCE.saveLoginInfo(loginEntity.getArr().getUid(),
                            loginEntity.getArr().getCellphone(),
                            loginEntity.getArr().getUsername(),
                            password,
                            sms);

                    // The logged-in flag takes the entity's isBinded value; the LoginEvent posted
                    // after the user info update also reaches enableAutoLogin here.
                    App.setLoggedIn(loginEntity.isBinded());
                    App.updateUserInfo(loginEntity.getArr());
                    EventBus.getDefault().post(new LoginEvent());
                    loginEntity.getArr().getGuide().equals("1");
                    loginCall = null;
                }
            }, loginName, password, sms, loginType);
        }
    }

    @Subscribe
    public void enableAutoLogin(LoginEvent loginEvent) {
        ImageConfig.getInstance(this).setAutoLogin(true);
    }

    private void checkUpdate() {
        NetService.getInstance(this).requestVersion(new ResultCallback<VersionBean>() {
            @Override
            public void onSuccess(VersionBean response) {
                if (response.isSuccess()) {
                    updateUrl = response.getData().getUrl();
                    // parseInt needs the server's code to be a decimal integer, otherwise it
                    // throws NumberFormatException; the dialog shows only when this code is
                    // strictly greater than the installed version code, e.g. 12 against 11.
                    int code = Integer.parseInt(response.getData().getCode());
                    if (code > AppUtils.getVersionCode(Main2Activity.this)) {
                        updateDialog.setDescList(response.getData().getDes());
                        updateDialog.show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network errors only show a warning; a non-success response shows nothing.
                ToastUtils.showToast(Main2Activity.this, R.string.update_net_warning);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the bar's state here is what BottomBar.attach reads back on recreation.
        bottomBar.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        long currentTimestamp = System.currentTimeMillis();
        // Two presses within 2000 ms quit: a press at 10000 ms records the time and shows the
        // toast, and a press at 11500 ms (difference 1500) logs out and finishes.
        if (currentTimestamp - lastBackPressTime > 2000) {
            lastBackPressTime = currentTimestamp;
            ToastUtils.showToast(this, R.string.toast_double_quit);
        } else {
            // logout runs before super.onBackPressed, so it happens before the activity is
            // finished.
            LoginRedirector.logout();
            super.onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels only a login still pending; completed calls have already reset loginCall to
        // null.
        if (loginCall != null) {
            if (!loginCall.isCanceled()) {
                loginCall.cancel();
            }
            loginCall = null;
        }

        if (updateDialog.isShowing()) {
            updateDialog.dismiss();
        }

        if (downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }

        // Removing the listener stops later download status callbacks from reaching this
        // activity's dialogs.
        UpdateDownloader.getInstance(this).removeListener(downloadListener);

        // Balances the registration made in registerEventBus.
        EventBus.getDefault().unregister(this);
    }
}
