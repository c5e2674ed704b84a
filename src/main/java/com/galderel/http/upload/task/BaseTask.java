package com.galderel.http.upload.task;

/**
 * BaseTask
 */
public abstract class BaseTask {
}
