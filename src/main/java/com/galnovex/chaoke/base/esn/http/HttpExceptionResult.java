/*
 * Pairs a failed request's HttpException with the tag that request carried, so error callbacks
 * such as HttpRequestCallback.onError can report both; RxHttpManager wraps it in RxHttpException.
 */
package com.galnovex.chaoke.base.esn.http;

import com.galnovex.netlibrary.HttpException;

public class HttpExceptionResult {

    private HttpException exception;

    private Object tag;

    public HttpExceptionResult(HttpException exception,Object tag){
        this.exception = exception;
        this.tag = tag;
    }

    public HttpException getException() {
        return exception;
    }

    public void setException(HttpException exception) {
        this.exception = exception;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HttpExceptionResult{");
        // A null exception prints as an empty value, while a null tag prints as the text null.
        sb.append("exception=").append(exception != null ? exception.toString() : "");
        sb.append(", tag=").append(tag);
        sb.append('}');
        return sb.toString();
    }
}
