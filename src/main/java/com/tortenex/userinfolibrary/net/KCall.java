/*
 * Lets callers cancel a request without handling Retrofit types. KCallImpl forwards both methods
 * to the wrapped Call, so the cancelled state is the Call's own.
 */
package com.tortenex.userinfolibrary.net;

import retrofit2.Call;

/**
 * Handle of a request in flight; cancelling it silences the request's callback.
 */
public interface KCall {
  void cancel();

  boolean isCanceled();

  /**
   * KCall over a Retrofit call.
   */
  class KCallImpl implements KCall {
    private final Call<?> call;

    public KCallImpl(Call<?> call) {
      this.call = call;
    }

    @Override
    public void cancel() {
      call.cancel();
    }

    @Override
    public boolean isCanceled() {
      return call.isCanceled();
    }
  }
}
