/*
 * Judges network quality by pinging a configurable server's host and, when the ping fails, by an
 * HTTP GET to the same server. isPoorNet runs both probes as FutureTasks on the shared
 * CommonThreadPoolExecutor and waits at most one second for each, so a caller can block for about
 * two seconds. isPingTimeOut runs a single ping synchronously on the calling thread. The target
 * URL is read from the netcheck.server system property on every call, so a change affects the next
 * check.
 */
package com.galnovex.chaoke.base.esn.util;

import android.net.Uri;

import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.netlibrary.HttpParam;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 网络状况检测
 *
 */
public class NetCheckUtils {
    private static final String TAG = "NetCheckUtils";

    /**
     * 检测的服务器（设置 netcheck.server，默认百度），ping 其主机
     */
    private static String getServer() {
        // The URL must carry a host, since both ping commands use only Uri.getHost() of it.
        return System.getProperty("netcheck.server", "https://www.baidu.com");
    }

    public static boolean isPoorNet() {
        boolean isPingOk = false;
        FutureTask<Boolean> futureTask = getPingTask();
        CommonThreadPoolExecutor.getInstance().execute(futureTask);
        try {
            // A ping that fails, is interrupted or exceeds one second leaves isPingOk false and
            // falls through to the HTTP probe; cancel(true) interrupts the worker so its waitFor
            // aborts and its finally block destroys the ping process.
            isPingOk = futureTask.get(1, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            futureTask.cancel(true);
            e.printStackTrace();
        }
        if (isPingOk) {
            return false;
        }
        int errorCode = 0;
        FutureTask<Integer> baiduTask = getBaiduRequstTask();
        YYLog.i(TAG, "<<<<<<<<<getBaiduRequstTask start....",true);
        CommonThreadPoolExecutor.getInstance().execute(baiduTask);
        try {

            errorCode = baiduTask.get(1, TimeUnit.SECONDS);
            YYLog.i(TAG, ">>>>>>>>>>>>getBaiduRequstTask end code:" + errorCode,true);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            baiduTask.cancel(true);
            YYLog.i(TAG, ">>>>>>>>>>>>>>getBaiduRequstTask TimeoutException",true);
            e.printStackTrace();
            // A one-second timeout is mapped to error code 7, which the final check treats as
            // poor; other failures leave errorCode at 0, which counts as not poor.
            errorCode = 7;
        } catch (Exception e) {
        }
        // Only codes 3 and 7 mean a poor network; for example, a null HttpResult makes the task
        // return 0, so the method returns false.
        return errorCode == 3 || errorCode == 7;
    }

    /**
     * 获取百度请求的任务
     */
    private static FutureTask<Integer> getBaiduRequstTask() {
        Callable<Integer> callable = new Callable<Integer>() {
            @Override
            public Integer call() {
                HttpResult result = HttpManager.doGet(new HttpParam(getServer(), null, null), HttpManager.RequestPolicy.ONLY_NET);
                if (result != null) {
                    return result.getErrorCode();
                }
                return 0;
            }
        };
        return new FutureTask<Integer>(callable);
    }

    /**
     * 获取ping任务
     */
    private static FutureTask<Boolean> getPingTask() {
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                YYLog.i(TAG, "<<<<<<<<<isPoorNet start",true);
                Process process = null;
                try {
                    // ping -c 1 -w 1 sends one packet with a one-second deadline, and exit status
                    // 0 means a reply arrived.
                    process = Runtime.getRuntime().exec("ping -c 1 -w 1 " + Uri.parse(getServer()).getHost());
                    int result = process.waitFor();
                    if (result == 0) {
                        YYLog.i(TAG, ">>>>>>>>>>>>isPoorNet  end isPoor: false",true);
                        return true;
                    } else {
                        YYLog.i(TAG, "result content ping状态:" + result);
                    }
                } catch (IOException e) {
                    YYLog.i(TAG, "IOException e : " + e.toString());
                } catch (InterruptedException e) {
                    YYLog.i(TAG, "InterruptedException e : " + e.toString());
                } catch (Exception e) {
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
                return false;
            }
        };
        return new FutureTask<Boolean>(callable);
    }

    /**
     * 是否url ping超时（超时时间1s）
     */
    public static boolean isPingTimeOut() {
        YYLog.i(TAG, "<<<<<<<<<isPoorNet start",true);
        boolean isPoor = true;
        Process process = null;
        BufferedReader buf = null;
        try {
            process = Runtime.getRuntime().exec("ping -c 1 -w 1 " + Uri.parse(getServer()).getHost());
            InputStream in = process.getInputStream();
            buf = new BufferedReader(new InputStreamReader(in));
            String res = "";
            StringBuffer sb = new StringBuffer();
            // The output is drained before waitFor so a full pipe buffer cannot stall the ping
            // process; the collected text is used only for logging.
            while ((res = buf.readLine()) != null) {
                sb.append(res);
            }
            int result = process.waitFor();
            if (result == 0) {
                isPoor = false;
            }
            YYLog.i(TAG, "result content : " + sb.toString() + "ping状态:" + result);
        } catch (IOException e) {
            YYLog.i(TAG, "IOException e : " + e.toString());
        } catch (InterruptedException e) {
            YYLog.i(TAG, "InterruptedException e : " + e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        YYLog.i(TAG, ">>>>>>>>>>>>isPoorNet  end isPoor:" + isPoor,true);
        return isPoor;
    }
}
