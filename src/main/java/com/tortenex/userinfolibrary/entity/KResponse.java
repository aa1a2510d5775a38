/*
 * Callback interface with one method per request outcome. SimpleKResponse gives empty versions of
 * all three, so a caller can override only the outcomes it cares about.
 */
package com.tortenex.userinfolibrary.entity;

/**
 * Result of a user server request: onSuccess with the data, onFailure with the server's message,
 * onError for a network or HTTP error.
 */
public interface KResponse<T> {
  void onSuccess(T data);

  void onFailure(String message);

  void onError(Throwable throwable);

  /**
   * Ignores every result; subclasses override the ones they need.
   */
  abstract class SimpleKResponse<T> implements KResponse<T> {
    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onError(Throwable throwable) {
    }
  }
}
