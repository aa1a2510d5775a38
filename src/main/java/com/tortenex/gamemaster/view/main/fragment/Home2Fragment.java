/*
 * Home screen fragment that requests home data through NetService.requestHome2 for the app's
 * channel. It feeds the banner list and the gift list into a HomeAdapter shown in a vertical
 * RecyclerView inside a pull-to-refresh layout. onCreateView binds the views, builds the adapter,
 * starts the first load and prepares an ad dialog sized from the screen width. The pull gesture
 * and the error page's retry both call requestHomeData, where pendingCall lets only one home
 * request run at a time.
 */
package com.tortenex.gamemaster.view.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.bean.Home2Bean;
import com.tortenex.gamemaster.bean.KResponse2;
import com.tortenex.gamemaster.custom_view.AdDialog;
import com.tortenex.gamemaster.marker.MarkerInterface;
import com.tortenex.gamemaster.net.NetService;
import com.tortenex.gamemaster.util.LoadPageManager;
import com.tortenex.gamemaster.util.ScreenUtils;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.view.base.LoginFragment;
import com.tortenex.gamemaster.view.login.LoginRedirector;
import com.tortenex.gamemaster.view.main.fragment.adapter.HomeAdapter;
import com.tortenex.userinfolibrary.net.ChannelUtil;
import com.tortenex.userinfolibrary.net.KCall;

/**
 * 首页
 */
public class Home2Fragment extends LoginFragment implements View.OnClickListener, RecyclerRefreshLayout.OnRefreshListener {

    @Bind(R.id.list_view)
    RecyclerView listView;
    @Bind(R.id.refresh_layout)
    RecyclerRefreshLayout refreshLayout;

    private boolean initialized = false;
    private final LoginRedirector loginHelper = new LoginRedirector();
    private MarkerInterface callback;
    private HomeAdapter adapter;
    private LoadPageManager loadStateHelper;
    private AdDialog adDialog;
    /**
     * The outstanding home request: set when it is sent and cleared by whichever of the three
     * callbacks runs; requestHomeData returns early while it is set.
     */
    private KCall pendingCall;
    private Home2Bean homeData;

    public static Home2Fragment newInstance() {
        return new Home2Fragment();
    }

    public void setCallback(MarkerInterface callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // adDialog is created from onCreateView, so it is still null if no view was ever created.
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home2, container, false);
        ButterKnife.bind(this, view);
        // LoadPageManager is given refreshLayout, so ButterKnife.bind must run before this line.
        loadStateHelper = new LoadPageManager(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        adapter = new HomeAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        // The request is sent before setupAdDialog runs; the dialog is only configured here and is
        // not shown.
        loadData();
        setupAdDialog();
        return view;
    }

    private void setupAdDialog() {
        adDialog = new AdDialog(activity);
        Window dialogWindow = adDialog.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
        // Both sides use the screen width times 0.8, which makes the dialog square; a 1080 px wide
        // screen gives 864 x 864.
        dialogParams.height = (int) (ScreenUtils.getScreenWidth(activity) * 0.8);
        dialogParams.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.8);
        dialogWindow.setAttributes(dialogParams);
        adDialog.setCanceledOnTouchOutside(false);
    }

    protected void loadData() {
        loadStateHelper.showLoadingPage();
        requestHomeData();
    }

    // 从首页文件获取信息
    private void requestHomeData() {
        // Drops repeat calls, such as a pull-to-refresh while the first load is still running.
        if (pendingCall != null) {
            return;
        }
        pendingCall = NetService.getInstance(getContext())
                .requestHome2(ChannelUtil.getChannel(getContext()), new KResponse2<Home2Bean>() {
                    @Override
                    public void onSuccess(Home2Bean result, int npi) {
                        // Stored before bindHomeData, which reads homeData.
                        homeData = result;
                        bindHomeData();
                        loadStateHelper.showContent();
                        // Null-checked because the callback can arrive after onDestroyView, and
                        // unbind has cleared the field by then.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        pendingCall = null;
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Cleared first so that the error page's retry can start a new request.
                        pendingCall = null;
                        ToastUtils.showToast(getContext(), msg);
                        loadStateHelper.showErrorPage(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 重新获取数据
                                requestHomeData();
                            }
                        });
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        pendingCall = null;
                        ToastUtils.showToast(getContext(), "链接服务器失败");
                        loadStateHelper.showErrorPage(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 重新获取数据
                                requestHomeData();
                            }
                        });
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    // 显示所有首页文件
    private void bindHomeData() {
        // lbt goes in as the banners and rmlb as the gifts, then a single notifyDataSetChanged
        // redraws the whole list.
        adapter.setBannerList(homeData.getLbt());
        adapter.setGiftList(homeData.getRmlb());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Shows the spinner; each of the three callbacks turns it off again.
        refreshLayout.setRefreshing(true);
        requestHomeData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so callbacks that arrive later find refreshLayout null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
    }
    @Override
    public void onLoginStateChanged() {
    }
}
