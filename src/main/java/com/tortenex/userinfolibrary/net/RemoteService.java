/*
 * Builds one shared HTTP stack and turns account operations into signed form requests whose
 * outcome reaches a KResponse callback. A lazily created singleton owns an OkHttp client with
 * 20-second timeouts, a 10 MB disk cache and a ServerSetting interceptor, plus a Retrofit proxy of
 * IApiService. Each request method except the avatar upload fills an ArrayMap, passes it through
 * ParamUtils.sign, enqueues it via enqueueCall and returns a KCallImpl for cancelling. An envelope
 * with error 1 goes to onSuccess, any other envelope to onFailure with its message, and HTTP or
 * transport problems to onError; cancelled calls report nothing.
 */
package com.tortenex.userinfolibrary.net;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.tortenex.userinfolibrary.crypto.ParamUtils;
import com.tortenex.userinfolibrary.entity.CodeEntity;
import com.tortenex.userinfolibrary.entity.IResponseData;
import com.tortenex.userinfolibrary.entity.KResponse;
import com.tortenex.userinfolibrary.entity.LoginEntity;
import com.tortenex.userinfolibrary.entity.UserEntity;
import com.tortenex.userinfolibrary.entity.UserInfoBean;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Service that handle network.
 *
 */
public final class RemoteService {
  /**
   * Shared by all callers once built; it keeps the application context taken from whichever
   * context first reached getInstance.
   */
  private static RemoteService instance;

  private final Context context;
  private final Retrofit retrofit;
  private final IApiService apiService;
  private final OkHttpClient httpClient;

  /**
   * The outer null test avoids locking after creation, and the inner test stops two threads that
   * both saw null from building two instances; storing the application context keeps the singleton
   * from holding an Activity.
   */
  public static RemoteService getInstance(Context context) {
    if (instance == null) {
      synchronized (RemoteService.class) {
        if (instance == null) {
          instance = new RemoteService(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  private RemoteService(Context context) {
    this.context = context;

    // init http client.
    httpClient = new OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20,TimeUnit.SECONDS)
        .writeTimeout(20,TimeUnit.SECONDS)
        .cache(new Cache(new File(this.context.getCacheDir(), "net"), 10 * 1024 * 1024))
        .addInterceptor(new ServerSetting())
        .build();

    // init retrofit.
    retrofit = new Retrofit.Builder()
        .baseUrl("https://sdk.gameservice.example/")
        .client(httpClient)
        .addConverterFactory(StringConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .validateEagerly(true)
        .build();

    // Retrofit tries converter factories in the order added, so StringConverterFactory comes
    // before Gson for String results such as the avatar upload, and validateEagerly makes a
    // malformed IApiService declaration fail here instead of on its first call.
    apiService = retrofit.create(IApiService.class);
  }

  /**
   * Get retrofit.
   *
   * @return Retrofit
   */
  public Retrofit getRetrofit() {
    return retrofit;
  }

  /**
   * Get http client.
   *
   * @return OkHttpClient
   */
  public OkHttpClient getHttpClient() {
    // newBuilder().build() gives a separate client that shares this one's pool, cache and
    // interceptors, so a caller reconfiguring it does not change the client Retrofit uses.
    return httpClient.newBuilder().build();
  }

  /**
   * Get code for phone number.
   *
   * @param cb Callback
   * @param pn Phone number
   * @return A call that can be use to cancel
   */
  public KCall requestCode(KResponse<CodeEntity> cb, String pn) {
    return requestCodeOfType(cb, pn, 0);
  }

  /**
   * Get alternative code for phone number.
   *
   * @param cb Callback
   * @param pn Phone number
   * @return A call that can be use to cancel
   */
  public KCall requestAltCode(KResponse<CodeEntity> cb, String pn) {
    return requestCodeOfType(cb, pn, 1);
  }

  /**
   * Type 0 is sent by requestCode and type 1 by requestAltCode; the server chooses how to deliver
   * the code from it.
   */
  private KCall requestCodeOfType(KResponse<CodeEntity> cb, String pn, int type) {
    Map<String, String> params = new ArrayMap<>();
    params.put("pn", pn);
    params.put("type", String.valueOf(type));

    // sign returns a map that replaces the local one, so only the signed map is sent.
    params = ParamUtils.sign(params);
    Call<IResponseData<CodeEntity>> call = apiService.askForCode(params);
    enqueueCall(call, cb);

    return new KCall.KCallImpl(call);
  }

  /**
   * Log in.
   *
   * @param cb Callback
   * @param name Username
   * @param pwd Password
   * @param sms Verify code
   * @return A call that can be use to cancel
   */
  public KCall login(KResponse<LoginEntity> cb, String name, String pwd, String sms, String sta) {
    // pwd and sms are added only when non-null, so a password login sends pwd alone and a code
    // login sends sms alone; tune carries the channel ChannelUtil reports for the context, given
    // appstore_android.
    Map<String, String> params = new ArrayMap<>();
    params.put("name", name);
    params.put("sta", sta);
    params.put("tune", ChannelUtil.getChannel(context, "appstore_android"));
    if (pwd != null) {
      params.put("pwd", pwd);
    }
    if (sms != null) {
      params.put("sms", sms);
    }
    params = ParamUtils.sign(params);
    Call<IResponseData<LoginEntity>> call = apiService.login(params);
    enqueueCall(call, cb);
    return new KCall.KCallImpl(call);
  }

  /**
   * Modify avatar of an account.
   *
   * @param callback Callback
   * @param uid User id
   * @param headSculpture Filepath of new avatar
   * @return A call that can be use to cancel
   */
  public KCall uploadHeadSculpture(final KResponse<Boolean> callback, String uid,
      String headSculpture) {
    //headSculpture为图片本地路径
    RequestBody requestBody = new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("uid", uid)
        .addFormDataPart("key", "1")
        .addFormDataPart("headSculpture", "IMG_" + System.currentTimeMillis() + ".jpg",
            RequestBody.create(MediaType.parse("image/*"), new File(headSculpture)))
        .build();
    // This endpoint has an absolute URL, so the base URL does not apply, and the body is neither
    // signed nor wrapped in IResponseData.
    Call<String> call = apiService.modifyHeadSculpture(requestBody);

    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // Returning early means that once the KCall is cancelled, the callback never hears of this
        // request.
        if (call.isCanceled()) return;

        if (response.isSuccess()) {
          String result = response.body();
          int error = 0;
          try {
            // A body of "1" gives success; "0" or non-numeric text such as "ok" leaves error at 0,
            // and a null body makes parseInt throw, so both end in onFailure.
            error = Integer.parseInt(result);
          } catch (NumberFormatException ignore) {}

          if (error == 1) {
            callback.onSuccess(true);
          } else {
            callback.onFailure("上传头像失败");
          }
        } else {
          callback.onError(new RuntimeException("Unexpected code: " + response.code()));
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        if (call.isCanceled()) return;
        callback.onError(t);
      }
    });

    return new KCall.KCallImpl(call);
  }

  /**
   * Sends uid, phone number and verify code, signed like the other requests, and delivers the
   * returned UserEntity on success.
   */
  public KCall bindPhone(KResponse<UserEntity> cb, String uid, String pn, String sms) {
    Map<String, String> params = new ArrayMap<>();
    params.put("uid", uid);
    params.put("pn", pn);
    params.put("sms", sms);
    params = ParamUtils.sign(params);
    Call<IResponseData<UserEntity>> call = apiService.bindPhone(params);
    enqueueCall(call, cb);
    return new KCall.KCallImpl(call);
  }

  public KCall modifyUserInfo(KResponse<String> cb, String uid, String username, String usernick,
      int gender) {
    Map<String, String> params = new ArrayMap<>();
    params.put("uid", uid);
    params.put("username", username);
    params.put("usernick", usernick);
    params.put("gender", String.valueOf(gender));
    params = ParamUtils.sign(params);
    Call<IResponseData<String>> call = apiService.modifyUserInfo(params);
    enqueueCall(call, cb);
    return new KCall.KCallImpl(call);
  }

  public KCall fetchUserInfo(KResponse<UserInfoBean> cb, String uid) {
    Map<String, String> params = new ArrayMap<>();
    params.put("uid", uid);
    params = ParamUtils.sign(params);
    Call<IResponseData<UserInfoBean>> call = apiService.getUserInfo(params);
    enqueueCall(call, cb);
    return new KCall.KCallImpl(call);
  }

  /**
   * Shared by every enveloped request: it drops results of cancelled calls and routes the rest to
   * handleResponse or notifyError.
   */
  private <T> void enqueueCall(Call<IResponseData<T>> call, final KResponse<T> cb) {
    call.enqueue(new Callback<IResponseData<T>>() {
      @Override
      public void onResponse(Call<IResponseData<T>> call, Response<IResponseData<T>> response) {
        if (call.isCanceled()) return;
        handleResponse(response, cb);
      }

      @Override
      public void onFailure(Call<IResponseData<T>> call, Throwable t) {
        if (call.isCanceled()) return;
        notifyError(t, cb);
      }
    });
  }

  /**
   * For example a 200 reply whose envelope has error 0 passes its msg to onFailure, while an HTTP
   * 500 reply gives onError with "Unexpected code: 500".
   */
  private <T> void handleResponse(Response<IResponseData<T>> response, KResponse<T> callback) {
    if (response.isSuccess()) {
      IResponseData<T> body = response.body();
      if (body.getError() == 1) {
        notifySuccess(body.getData(), callback);
      } else {
        notifyFailure(body.getMsg(), callback);
      }
    } else {
      notifyError(new RuntimeException("Unexpected code: " + response.code()), callback);
    }
  }

  /**
   * A null callback is allowed: the notify helpers then discard the result.
   */
  private <T> void notifySuccess(T data, KResponse<T> cb) {
    if (cb == null) return;
    cb.onSuccess(data);
  }

  private <T> void notifyFailure(String message, KResponse<T> cb) {
    if (cb == null) return;
    cb.onFailure(message);
  }

  private <T> void notifyError(Throwable t, KResponse<T> cb) {
    if (cb == null) return;
    cb.onError(t);
  }
}
