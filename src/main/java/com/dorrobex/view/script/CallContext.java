package com.dorrobex.view.script;

/**
 * Callback of a script method call, answered once with a result or an error.
 */
public interface CallContext {

    void onSuccess(Object result);

    void onError(String message);
}
