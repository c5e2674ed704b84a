/*
 * Signals that the DuDu token and extension request chain has finished, whatever its outcome.
 */
package com.selrivo.dudu.manager;

/**
 * 处理所有逻辑流程后的回调
 */

public interface CompleteCallback {
  void onComplete();
}
