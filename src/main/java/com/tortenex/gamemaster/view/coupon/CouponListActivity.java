/*
 * Lists the current user's coupons in a ListView. initData binds the view, attaches a
 * CouponAdapter and a LoadPageManager around the list, shows the loading page and starts
 * loadCoupons. The network callback then switches to the content, an empty page, or an error page
 * with retry.
 */
package com.tortenex.gamemaster.view.coupon;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.CouponList;
import com.tortenex.gamemaster.net.NetService;
import com.tortenex.gamemaster.util.LoadPageManager;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.view.base.CommonToolbarActivity;
import com.tortenex.gamemaster.view.coupon.adapter.CouponAdapter;
import com.tortenex.gamemaster.view.gift.callback.ResultCallback;

public class CouponListActivity extends CommonToolbarActivity {

    @Bind(R.id.coupon_list)
    ListView couponList;

    private CouponAdapter adapter;
    /**
     * Kept so the anonymous callbacks can pass this activity as a Context, because inside them
     * "this" is the callback.
     */
    private CouponListActivity activity;
    private LoadPageManager loadingView;


    @Override
    protected void initVariables() {
        activity = this;
    }

    @Override
    protected void initData() {

        ButterKnife.bind(this);
        adapter = new CouponAdapter();
        couponList.setAdapter(adapter);

        loadingView = new LoadPageManager(couponList);
        loadingView.showLoadingPage();
        loadCoupons();

    }

    private void loadCoupons() {
        NetService.getInstance(this)
                .requestCoupons(App.getUserEntity().getUid(), new ResultCallback<CouponList>() {
                    @Override
                    public void onSuccess(CouponList data) {
                        loadingView.showContent();
                        // An error value of 1 is the case treated as success here. Only then does
                        // the adapter receive the list; any other value shows the server's
                        // message.
                        if (data.getError() == 1) {
                            adapter.setData(data.getData());
                        } else {
                            ToastUtils.showToast(activity, data.getMsg());
                        }

                        // This check runs after either branch, so a failed response with no list
                        // also ends on the empty page.
                        if (data.getData() == null || data.getData().size() == 0) {
                            loadingView.showEmptyVouchersPage(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.showErrorPage(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry puts the loading page back before it re-requests, so the
                                // error page does not stay up while the request runs.
                                loadingView.showLoadingPage();
                                loadCoupons();
                            }
                        });
                        ToastUtils.showToast(activity, "链接服务器失败");
                        // String.valueOf turns a null exception message into the text "null",
                        // because Log.e rejects a null message.
                        Log.e("getCoupouList", String.valueOf(e.getMessage()));
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_list;
    }
}
