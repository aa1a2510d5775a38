/*
 * Retrofit request declarations for the game, gift and coupon endpoints; NetService builds the
 * implementation with retrofit.create. Relative paths resolve against the base URL of the shared
 * Retrofit instance, while getVersion's absolute URL is used as written. Most methods send a
 * caller-built query map, but getGiftList takes three named query parameters.
 */
package com.tortenex.gamemaster.net;

import com.tortenex.gamemaster.bean.CouponList;
import com.tortenex.gamemaster.bean.GiftCodeBean;
import com.tortenex.gamemaster.bean.GiftDetailListBean;
import com.tortenex.gamemaster.bean.GiftListBean;
import com.tortenex.gamemaster.bean.GiftRecord;
import com.tortenex.gamemaster.bean.Home2Bean;
import com.tortenex.gamemaster.bean.IResponseData;
import com.tortenex.gamemaster.bean.VersionBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface IGameService {

    @GET("http://transmit.example/t101/appversion")
    Call<VersionBean> getVersion(@QueryMap Map<String, String> params);

    @GET("gamemgc/gamegrab")
    Call<GiftDetailListBean> getGiftDetailList(@QueryMap Map<String, String> params);

    @GET("gamemgc/v19_yxlb")
    Call<GiftListBean> getGiftGameList(@QueryMap Map<String, String> params);

    @GET("gamemgc/getgrab")
    Call<GiftCodeBean> getGrab(@QueryMap Map<String, String> params);

    /**
     * This method and getHome2 are the only ones whose body is wrapped in IResponseData, which
     * NetService's enqueueWithCallback unpacks.
     */
    @GET("gamemgc/mygrablog")
    Call<IResponseData<List<GiftRecord>>> getGiftList(@Query(value = "uid") String uid,
                                                      @Query(value = "type") String type,
                                                      @Query(value = "cpi") int cpi);

    @GET("t197sdk/libao_app_index")
    Call<IResponseData<Home2Bean>> getHome2(@QueryMap Map<String, String> params);

    @GET("gamemgc/getothergrab")
    Call<GiftCodeBean> getOtherGrab(@QueryMap Map<String, String> params);

    @GET("mgc/voucherlist")
    Call<CouponList> getCoupouList(@QueryMap Map<String, String> params);
}
