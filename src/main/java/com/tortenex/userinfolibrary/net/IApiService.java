package com.tortenex.userinfolibrary.net;

import com.tortenex.userinfolibrary.entity.CodeEntity;
import com.tortenex.userinfolibrary.entity.CoinEntity;
import com.tortenex.userinfolibrary.entity.IResponseData;
import com.tortenex.userinfolibrary.entity.LoginEntity;
import com.tortenex.userinfolibrary.entity.UserEntity;
import com.tortenex.userinfolibrary.entity.UserInfoBean;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Exposed API.
 *
 */
public interface IApiService {
  /**
   * Request verify code for phone number.
   *
   * @param param Params: pn|type
   */
  @POST("t194sdk/sendvcode")
  @FormUrlEncoded
  Call<IResponseData<CodeEntity>> askForCode(@FieldMap Map<String, String> param);

  /**
   * Login with password or verify code.
   *
   * @param param Params: name|pwd|sms|sta|tune
   */
  @POST("v19mgc/newlogin")
  @FormUrlEncoded
  Call<IResponseData<LoginEntity>> login(@FieldMap Map<String, String> param);

  /**
   * Modify user info.
   *
   * @param param Params: uid|username|usernick|gender
   */
  @POST("v19mgc/v19_modifyuinfo")
  @FormUrlEncoded
  Call<IResponseData<String>> modifyUserInfo(@FieldMap Map<String, String> param);

  /**
   * Binds a phone number; the caller sends uid, pn and sms as signed form fields.
   */
  @POST("mgc/usercellphone")
  @FormUrlEncoded
  Call<IResponseData<UserEntity>> bindPhone(@FieldMap Map<String, String> param);

  /**
   * Get user info.
   *
   * @param param Params: uid
   */
  @POST("t197sdk/v19_sdkgetuserinfo")
  @FormUrlEncoded
  Call<IResponseData<UserInfoBean>> getUserInfo(@FieldMap Map<String, String> param);

  /**
   * Get user's coin quantity.
   */
  @POST("mgc/getusercoin")
  @FormUrlEncoded
  Call<IResponseData<CoinEntity>> getQxzCoin(@FieldMap Map<String, String> param);

  /**
   * Form-encoded POST; each map entry becomes one form field.
   */
  @POST("mgc/modifypw")
  @FormUrlEncoded
  Call<IResponseData<String>> modifyPwd(@FieldMap Map<String, String> param);

  /**
   * Separate endpoint from modifyPwd with the same form-encoded shape and String data.
   */
  @POST("mgc/modifypw2")
  @FormUrlEncoded
  Call<IResponseData<String>> modifyPwd2(@FieldMap Map<String, String> param);


  /**
   * The raw ArrayList type leaves Gson to build untyped elements, so any objects inside arrive as
   * maps rather than entity classes.
   */
  @POST("t197sdk/updateUsernamePass")
  @FormUrlEncoded
  Call<IResponseData<ArrayList>> motifyAccount(@FieldMap Map<String, String> param);


  /**
   * Upload a new avatar.
   *
   * @param body Multipart body with uid, key and the image file
   */
  @POST("https://bbs.userforum.example/uc_server/avatar.php")
  Call<String> modifyHeadSculpture(@Body RequestBody body);


  /**
   * Unbind a phone number that has been bound by the user.
   *
   */
  @GET("t197sdk/movebind")
  Call<IResponseData<ArrayList>> unbindPhone(@QueryMap Map<String, String> param);
}
