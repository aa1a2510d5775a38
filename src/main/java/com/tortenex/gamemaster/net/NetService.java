/*
 * Entry point for the app's game and profile requests. It is built once on the application context
 * and reuses the HTTP client and Retrofit from RemoteService. requestGiftList and requestHome2
 * unpack an IResponseData envelope through enqueueWithCallback and return a KCall wrapping their
 * Call. The other Retrofit requests hand the raw response body to a ResultCallback. updateProfile
 * goes through RemoteService instead; on success it updates the cached user in App and posts
 * UserInfoChangedEvent. The Retrofit requests run asynchronously through enqueue.
 */
package com.tortenex.gamemaster.net;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.CouponList;
import com.tortenex.gamemaster.bean.GiftCodeBean;
import com.tortenex.gamemaster.bean.GiftDetailListBean;
import com.tortenex.gamemaster.bean.GiftListBean;
import com.tortenex.gamemaster.bean.GiftRecord;
import com.tortenex.gamemaster.bean.Home2Bean;
import com.tortenex.gamemaster.bean.IResponseData;
import com.tortenex.gamemaster.bean.KResponse2;
import com.tortenex.gamemaster.bean.VersionBean;
import com.tortenex.gamemaster.bean.event.UserInfoChangedEvent;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.view.gift.callback.ResultCallback;
import com.tortenex.userinfolibrary.crypto.ParamUtils;
import com.tortenex.userinfolibrary.entity.KResponse;
import com.tortenex.userinfolibrary.entity.UserEntity;
import com.tortenex.userinfolibrary.net.ChannelUtil;
import com.tortenex.userinfolibrary.net.KCall;
import com.tortenex.userinfolibrary.net.RemoteService;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class NetService {

    private static NetService instance;
    private final Context context;
    private final OkHttpClient okHttpClient;
    private final Retrofit retrofit;
    private final IGameService gameService;

    /**
     * Double-checked creation: only the first caller's context is used, reduced to its application
     * context, and later callers' contexts are ignored.
     */
    public static NetService getInstance(Context context) {
        if (instance == null) {
            synchronized (NetService.class) {
                if (instance == null) {
                    instance = new NetService(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private NetService(Context context) {
        this.context = context;
        // Shares RemoteService's client and Retrofit, so the base URL and client settings
        // configured there apply to these requests too.
        okHttpClient = RemoteService.getInstance(this.context).getHttpClient();
        retrofit = RemoteService.getInstance(this.context).getRetrofit();
        gameService = retrofit.create(IGameService.class);
    }

    /**
     * gender must not be null, since equals is called on it. It is sent as 1 when it equals the
     * literal "男" and as 2 for any other value.
     */
    public void updateProfile(final String username, final String nick, final String gender) {
        RemoteService.getInstance(context).modifyUserInfo(new KResponse<String>() {
            @Override
            public void onSuccess(String result) {
                onProfileUpdated(result);
            }

            public void onProfileUpdated(String result) {
                ToastUtils.showToast(context, "资料修改成功");
                // Updates the cached App user with the submitted values, ignoring result, and
                // saves it through App.updateUserInfo. The event posted afterwards is how other
                // components learn of the change.
                UserEntity user = App.getUserEntity();
                user.setUsername(username);
                user.setUsernick(nick);
                user.setGender(gender);
                App.updateUserInfo(user);
                EventBus.getDefault().post(new UserInfoChangedEvent());
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(context, msg);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(context, R.string.toast_net_error);
            }
        }, App.getUserEntity().getUid(), username, nick, gender.equals("男") ? 1 : 2);
    }

    public KCall requestGiftList(KResponse2<List<GiftRecord>> callback,
                                 String uid, String type, int cpi) {
        // The same Call is enqueued and then wrapped in the returned KCall. If that Call is
        // cancelled, enqueueWithCallback delivers no callback at all.
        final Call<IResponseData<List<GiftRecord>>> call = gameService.getGiftList(uid, type, cpi);
        enqueueWithCallback(call, callback);
        return new KCall.KCallImpl(call);
    }

    public KCall requestHome2(String tune, KResponse2<Home2Bean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // A bare map with only tune, sent without ParamUtils.prepareParams.
        params.put("tune", tune);
        final Call<IResponseData<Home2Bean>> call = gameService.getHome2(params);
        enqueueWithCallback(call, callback);
        return new KCall.KCallImpl(call);
    }

    public void requestVersion(final ResultCallback<VersionBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The channel comes from ChannelUtil with a fixed fallback literal, gameid is fixed, and
        // the map is sent unprepared.
        params.put("tune", ChannelUtil.getChannel(context, "qiguo_android"));
        params.put("gameid", "sypt");
        final Call<VersionBean> call = gameService.getVersion(params);
        call.enqueue(new Callback<VersionBean>() {
            @Override
            public void onResponse(Call<VersionBean> call, Response<VersionBean> response) {
                // Retrofit's body() is null for a non-2xx status, so onSuccess can receive null;
                // only transport failures reach onError. The other ResultCallback methods below
                // share this behaviour.
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<VersionBean> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    public void searchGiftGames(int cpi, String kwd, String uid, final ResultCallback<GiftListBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("kwd", kwd);
        params.put("cpi", String.valueOf(cpi));
        params.put("uid", uid);
        // Unlike requestVersion, requestGiftDetailList, requestGrab and requestOtherGrab, this map
        // goes through ParamUtils.prepareParams, and the returned map is what gets sent.
        Map<String, String> realParams = ParamUtils.prepareParams(params);

        Call<GiftListBean> call = gameService.getGiftGameList(realParams);
        call.enqueue(new Callback<GiftListBean>() {
            @Override
            public void onResponse(Call<GiftListBean> call, Response<GiftListBean> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<GiftListBean> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    public void requestGiftDetailList(String uid, int cpi, String gameid, final ResultCallback<GiftDetailListBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("gameid", gameid);
        params.put("cpi", String.valueOf(cpi));

        Call<GiftDetailListBean> call = gameService.getGiftDetailList(params);
        call.enqueue(new Callback<GiftDetailListBean>() {
            @Override
            public void onResponse(Call<GiftDetailListBean> call, Response<GiftDetailListBean> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<GiftDetailListBean> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    public void requestGrab(String uid, String lbid, String token, final ResultCallback<GiftCodeBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("lbid", lbid);
        params.put("token", token);

        Call<GiftCodeBean> call = gameService.getGrab(params);
        call.enqueue(new Callback<GiftCodeBean>() {
            @Override
            public void onResponse(Call<GiftCodeBean> call, Response<GiftCodeBean> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<GiftCodeBean> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    public void requestOtherGrab(String uid, String lbid, final ResultCallback<GiftCodeBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("lbid", lbid);

        Call<GiftCodeBean> call = gameService.getOtherGrab(params);
        call.enqueue(new Callback<GiftCodeBean>() {
            @Override
            public void onResponse(Call<GiftCodeBean> call, Response<GiftCodeBean> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<GiftCodeBean> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    public void requestCoupons(String uid, final ResultCallback<CouponList> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("uid", uid);
        // Prepared through ParamUtils, as in searchGiftGames, before sending.
        Map<String, String> realParams = ParamUtils.prepareParams(params);

        Call<CouponList> call = gameService.getCoupouList(realParams);
        call.enqueue(new Callback<CouponList>() {
            @Override
            public void onResponse(Call<CouponList> call, Response<CouponList> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<CouponList> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    private <T> void enqueueWithCallback(Call<IResponseData<T>> call, final KResponse2<T> callback) {
        call.enqueue(new Callback<IResponseData<T>>() {
            @Override
            public void onResponse(Call<IResponseData<T>> call, Response<IResponseData<T>> response) {
                // A cancelled call gets neither success nor error callbacks, both here and in
                // onFailure.
                if (call.isCanceled()) {
                    return;
                }
                dispatchResponse(response, callback);
            }

            @Override
            public void onFailure(Call<IResponseData<T>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                notifyError(t, callback);
            }
        });
    }

    private <T> void dispatchResponse(Response<IResponseData<T>> response, KResponse2<T> callback) {
        // There are three outcomes. HTTP 2xx with a successful envelope calls onSuccess with the
        // data and the npi value, and 2xx with a failed envelope calls onFailure with its message.
        // Any other status, for example 404, becomes onError with "Unexpected code: 404".
        if (response.isSuccess()) {
            IResponseData<T> responseData = response.body();
            if (responseData.isSuccess()) {
                notifySuccess(responseData.getData(), responseData.getNpi(), callback);
            } else {
                notifyFailure(responseData.getMsg(), callback);
            }
        } else {
            notifyError(new RuntimeException("Unexpected code: " + response.code()), callback);
        }
    }

    /**
     * Each notify helper drops the result when callback is null, so a request can run with no
     * listener.
     */
    private <T> void notifySuccess(T data, int npi, KResponse2<T> callback) {
        if (callback == null) return;
        callback.onSuccess(data, npi);
    }

    private <T> void notifyFailure(String msg, KResponse2<T> callback) {
        if (callback == null) return;
        callback.onFailure(msg);
    }

    private <T> void notifyError(Throwable throwable, KResponse2<T> callback) {
        if (callback == null) return;
        callback.onError(throwable);
    }
}
