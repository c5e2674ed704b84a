/*
 * Generic callback reporting either a typed success result or an error code and message.
 */
package com.galnovex.ai.xiaoyoulibrary.callback;

public interface TypedCallback<T> {
      void onSuccess(T result);
      void onError(int code, String error);
}
