/*
 * Carries a user's profile, token and coin count between screens by writing its fields to a Parcel
 * and reading them back through CREATOR. The Parcel constructor and writeToParcel must keep the
 * same field order, because a Parcel stores values by position, not by name.
 */
package com.tortenex.userinfolibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user, with the token that gift grabs send. Parcelable, so a screen can return it
 * in its result Intent.
 */
public class UserEntity implements Parcelable {
  private String uid;
  private String token;
  private String username;
  private String usernick;
  private String cellphone;
  private String gender;
  private String avatar;
  private int coin;
  private String guide;

  public UserEntity() {
  }

  /**
   * Reads the fields in exactly the order writeToParcel wrote them. Moving or adding a field on
   * one side only would shift every later value into the wrong field.
   */
  protected UserEntity(Parcel in) {
    uid = in.readString();
    token = in.readString();
    username = in.readString();
    usernick = in.readString();
    cellphone = in.readString();
    gender = in.readString();
    avatar = in.readString();
    coin = in.readInt();
    guide = in.readString();
  }

  /**
   * Android looks up this static field by name to rebuild the object on the receiving side, for
   * example when a result Intent is read.
   */
  public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
    @Override
    public UserEntity createFromParcel(Parcel in) {
      return new UserEntity(in);
    }

    @Override
    public UserEntity[] newArray(int size) {
      return new UserEntity[size];
    }
  };

  @Override
  public int describeContents() {
    // Zero means no file descriptors are written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(uid);
    dest.writeString(token);
    dest.writeString(username);
    dest.writeString(usernick);
    dest.writeString(cellphone);
    dest.writeString(gender);
    dest.writeString(avatar);
    dest.writeInt(coin);
    dest.writeString(guide);
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getToken() {
    return token;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getUsernick() {
    return usernick;
  }

  public void setUsernick(String usernick) {
    this.usernick = usernick;
  }

  public String getCellphone() {
    return cellphone;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public String getAvatar() {
    return avatar;
  }

  public int getCoin() {
    return coin;
  }

  public String getGuide() {
    return guide;
  }
}
