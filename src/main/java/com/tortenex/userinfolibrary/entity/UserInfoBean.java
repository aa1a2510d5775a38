/*
 * Read-only view of a user's profile: username, nickname, gender text, cellphone and avatar. There
 * are no setters or constructor arguments, so the values can only be filled in by reflection or
 * stay null.
 */
package com.tortenex.userinfolibrary.entity;

/**
 * Profile of a user as the server keeps it; gender is the displayed text.
 */
public class UserInfoBean {
  private String username;
  private String usernick;
  private String gender;
  private String cellphone;
  private String avatar;

  public String getUsername() {
    return username;
  }

  public String getUsernick() {
    return usernick;
  }

  public String getGender() {
    return gender;
  }

  public String getCellphone() {
    return cellphone;
  }

  public String getAvatar() {
    return avatar;
  }
}
