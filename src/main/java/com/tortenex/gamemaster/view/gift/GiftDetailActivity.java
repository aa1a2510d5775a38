/*
 * Shows one game's gift entries in a pull-to-refresh, load-more XListView and lets the user claim
 * a gift code from an entry. loadGiftDetail fetches a page and, depending on its mode, either
 * replaces the adapter's game info and entries or appends entries. The server's npi value becomes
 * nextPage, and -1 ends load-more. Tapping an entry calls onGrabClick, which requires a logged-in
 * user and then requests a code from one of two endpoints. A received code appears in a single
 * reusable dialog whose copy button puts it on the clipboard.
 */
package com.tortenex.gamemaster.view.gift;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.GiftCodeBean;
import com.tortenex.gamemaster.bean.GiftDetailListBean;
import com.tortenex.gamemaster.custom_view.XListView;
import com.tortenex.gamemaster.net.NetService;
import com.tortenex.gamemaster.util.ClipboardUtils;
import com.tortenex.gamemaster.util.LoadPageManager;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.view.base.LoginCommonToolbarActivity;
import com.tortenex.gamemaster.view.gift.adapter.GiftDetailAdapter;
import com.tortenex.gamemaster.view.gift.callback.ResultCallback;
import com.tortenex.gamemaster.view.login.LoginRedirector;

public class GiftDetailActivity extends LoginCommonToolbarActivity
        implements XListView.XListViewListener, GiftDetailAdapter.OnGrabClickListener {

    private XListView listView;
    private GiftDetailAdapter adapter;
    private LoginRedirector loginHelper;
    private GiftDetailActivity activity;

    private String gameId;
    private Dialog dialog;
    private TextView giftCodeText, copyButton;
    /**
     * The callback compares a request's mode against refreshMode to decide whether to replace or
     * append data and which XListView indicator to stop.
     */
    private final int refreshMode = 0;
    private final int loadMoreMode = 1;
    /**
     * The page that the next load-more requests. It is 0 before any response and afterwards holds
     * the npi from the latest successful response; -1 means there are no more pages.
     */
    private int nextPage = 0;
    private LoadPageManager loadingView;


    public static Intent createIntent(Context context, String gameId) {
        Intent intent = new Intent(context, GiftDetailActivity.class);
        intent.putExtra("game_id", gameId);
        return intent;
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        activity = this;
        // Read from the extra that createIntent sets; starting the activity with any other intent
        // leaves gameId null.
        gameId = getIntent().getStringExtra("game_id");
        loginHelper = new LoginRedirector();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_detail;
    }

    @Override
    protected void initData() {
        //给领取到礼包码的dialog设置view

        View dialogView = LayoutInflater.from(this).inflate(R.layout.gift_code_show, null);
        // The dialog view is inflated once and its text views are kept in fields, so each claimed
        // code only updates giftCodeText and shows the same dialog again.
        giftCodeText = (TextView) dialogView.findViewById(R.id.gift_code);
        copyButton = (TextView) dialogView.findViewById(R.id.cpoy_btn);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown text begins with the label that onGrabClick prepends, and removing it
                // leaves only the code. For example, the label followed by ABC123 copies ABC123.
                ClipboardUtils.copyToClipboard(giftCodeText.getText().toString().replace("礼包码：", ""), activity);
                ToastUtils.showToast(activity, "已复制至剪贴板");
                dialog.dismiss();
            }
        });
        dialog = new Dialog(this, R.style.GiftDialogStyle);
        dialog.setContentView(dialogView);
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, android.R.color.transparent));
        dialog.setCancelable(true);


        listView = (XListView) findViewById(R.id.gift_detail_list);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new GiftDetailAdapter(this);
        listView.setAdapter(adapter);
        // The first request passes nextPage, still 0, in refresh mode, so its response replaces
        // the adapter's data.
        loadGiftDetail(nextPage, refreshMode);

        loadingView = new LoadPageManager(listView);
        loadingView.showLoadingPage();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy stops a still-showing dialog's window from outliving
        // the activity.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Load-more is re-enabled because a refresh starts again from page 1; the response turns
        // it off again if npi comes back as -1.
        listView.setPullLoadEnable(true);
        loadGiftDetail(1, refreshMode);
    }

    @Override
    public void onLoadMore() {
        // At -1 no request is made: load-more is turned off and a toast says there is nothing
        // more.
        if (nextPage != -1) {
            loadGiftDetail(nextPage, loadMoreMode);
        } else {
            listView.setPullLoadEnable(false);
            ToastUtils.showToast(activity, "没有更多了");
        }
    }

    private void loadGiftDetail(final int pageNo, final int mode) {
        NetService.getInstance(this)
                .requestGiftDetailList(App.getUserEntity().getUid(),
                        pageNo,
                        gameId,
                        new ResultCallback<GiftDetailListBean>() {
                            @Override
                            public void onSuccess(GiftDetailListBean data) {
                                loadingView.showContent();
                                if (data.isSuccess()) {
                                    // For example, npi 3 makes the next load-more request page 3,
                                    // and npi -1 disables load-more until onRefresh turns it back
                                    // on.
                                    nextPage = data.getNpi();
                                    if (nextPage == -1) {
                                        listView.setPullLoadEnable(false);
                                    } else {
                                        listView.setPullLoadEnable(true);
                                    }

                                    // A refresh replaces both the game info and the entry list;
                                    // load-more only appends entries and leaves the game info as
                                    // it was.
                                    if (mode == refreshMode) {
                                        adapter.setData(data.getData().getGame_info(), data.getData().getGrab_list());
                                    } else {
                                        adapter.addGrabs(data.getData().getGrab_list());
                                    }
                                } else {
                                    ToastUtils.showToast(activity, data.getMsg());
                                }

                                // The matching indicator is stopped whether or not the server
                                // reported success, so the pull spinner ends after every response.
                                if (mode == refreshMode) {
                                    listView.stopRefresh();
                                } else {
                                    listView.stopLoadMore();
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Retry always goes through onRefresh, so even a failed load-more
                                // recovers by reloading from page 1.
                                loadingView.showErrorPage(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadingView.showLoadingPage();
                                        onRefresh();
                                    }
                                });

                                ToastUtils.showToast(activity, "链接服务器失败");
                                if (mode == refreshMode) {
                                    listView.stopRefresh();
                                } else {
                                    listView.stopLoadMore();
                                }
                            }
                        });
    }

    @Override
    public void onGrabClick(final GiftDetailListBean.DataBean.GrabListBean bean) {

        // Claiming requires a logged-in user; otherwise loginHelper sends the user to log in.
        if (App.isLoggedIn()) {
            // Every callback of both requests below dismisses this progress dialog, on success and
            // on error.
            showProgressDialog(false);
            // isGrab_ketao chooses the endpoint: false calls requestGrab with the user's token,
            // and true calls requestOtherGrab with only the uid and grab id.
            if (!bean.isGrab_ketao()) {
                NetService.getInstance(activity)
                        .requestGrab(App.getUserEntity().getUid(),
                                bean.getGrab_id(),
                                App.getUserEntity().getToken(),
                                new ResultCallback<GiftCodeBean>() {
                                    @Override
                                    public void onSuccess(GiftCodeBean data) {
                                        dismissProgressDialog();
                                        // A successful response with an empty code string is still
                                        // reported as a failed claim, and the dialog is not
                                        // opened.
                                        if (data.isSuccess()) {
                                            //礼包码获取成功
                                            if ("".equals(data.getData())) {
                                                ToastUtils.showToast(activity, "领取失败");
                                            } else {
                                                // Cancels a dialog still open from an earlier claim
                                                // before its text is replaced and it is shown again.
                                                if (dialog.isShowing()) {
                                                    dialog.cancel();
                                                }

                                                // Html.fromHtml shows the label in red ahead of the
                                                // code; the copy button strips this label off again.
                                                giftCodeText.setText(Html.fromHtml("<font color='#f44336'>礼包码：</font>" + data.getData()));
                                                dialog.show();
                                                // Window size and gravity are applied again after
                                                // every show so the dialog wraps its content and
                                                // sits in the centre.
                                                adjustDialogWindow();

                                            }
                                        } else {
                                            ToastUtils.showToast(activity, data.getMsg());
                                            return;
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils.showToast(activity, "链接服务器失败");
                                        dismissProgressDialog();
                                    }
                                });
            } else {
                NetService.getInstance(activity).requestOtherGrab(App.getUserEntity().getUid(),
                        bean.getGrab_id(),
                        new ResultCallback<GiftCodeBean>() {
                            @Override
                            public void onSuccess(GiftCodeBean data) {
                                dismissProgressDialog();
                                // Handled the same way as the requestGrab response above, except
                                // that an empty code gets its own toast text.
                                if (data.isSuccess()) {
                                    //礼包码获取成功
                                    if ("".equals(data.getData())) {
                                        ToastUtils.showToast(activity, "淘号失败");
                                    } else {
                                        if (dialog.isShowing()) {
                                            dialog.cancel();
                                        }

                                        giftCodeText.setText(Html.fromHtml("<font color='#f44336'>礼包码：</font>" + data.getData()));
                                        dialog.show();
                                        adjustDialogWindow();

                                    }
                                } else {
                                    ToastUtils.showToast(activity, data.getMsg());
                                    return;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("getOtherGrab", String.valueOf(e.getMessage()));
                                ToastUtils.showToast(activity, "链接服务器失败");
                                dismissProgressDialog();
                            }
                        });
            }
        } else {
            loginHelper.redirectToLogin(this);
        }
    }

    /**
     * Centres the dialog and sizes its window to wrap the content. Both callers run it right after
     * show().
     */
    public void adjustDialogWindow() {
        //设置宽度
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onLoginSuccess() {
        ToastUtils.showToast(this, "登陆成功");
        loadingView.showLoadingPage();
        onRefresh();
    }
}
