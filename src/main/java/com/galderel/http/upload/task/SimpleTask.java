package com.galderel.http.upload.task;

/**
 * SimpleTask 简单任务
 */
public class SimpleTask extends BaseTask {
}
