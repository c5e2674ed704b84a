package com.selrivo.youpu.app.checking.http;

/**
 * 一次考勤请求的句柄，可取消仍在执行的请求
 */
public class RequestHandle {

    private RequestTask<?> task;

    public void setTask(RequestTask<?> task) {
        this.task = task;
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }
}
