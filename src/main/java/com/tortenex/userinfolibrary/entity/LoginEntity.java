/*
 * Holds a parsed login reply: the binded flag and the user in arr, both exposed only through
 * read-only getters.
 */
package com.tortenex.userinfolibrary.entity;

/**
 * Login reply: the user, and whether the account has a phone bound.
 */
public class LoginEntity {
  private boolean binded;
  private UserEntity arr;

  public boolean isBinded() {
    return binded;
  }

  public UserEntity getArr() {
    return arr;
  }
}
