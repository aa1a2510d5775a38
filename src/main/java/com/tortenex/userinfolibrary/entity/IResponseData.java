/*
 * Generic reply envelope with getters only; nothing here sets the fields, so they are filled by
 * whatever parses the reply.
 */
package com.tortenex.userinfolibrary.entity;

/**
 * Reply of the user server: error 1 means success, then data holds the result; otherwise msg says
 * why.
 */
public class IResponseData<T> {
  private int error;
  private String msg;
  private T data;

  public int getError() {
    return error;
  }

  public String getMsg() {
    return msg;
  }

  public T getData() {
    return data;
  }
}
