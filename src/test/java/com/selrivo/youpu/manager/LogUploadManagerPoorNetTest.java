package com.selrivo.youpu.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnovex.chaoke.base.esn.http.HttpThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.core.YYIMChat;
import com.google.gson.JsonParser;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The automatic log upload on mobile data asks the network quality check (NetCheckUtils, at the setting
 * netcheck.server) first: a host that answers lets the upload go on; a poor network postpones it.
 * Either way the outcome does not depend on the machine having ping.
 */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class LogUploadManagerPoorNetTest {

    @Before
    public void onMobileDataWithLogs() throws Exception {
        SignedIn.as("alice", "alice123");
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication()); // the IM log folder
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        LogUploadManager.setLogEnabled(true);
        EsnLogger.w("Sync", "sync failed", true);
        InjectionInitializer.init(); // as the start-up: the uploader's HTTP client
    }

    @Test
    public void theCheckedHostAnswersSoTheLogsAreUploadedAndReported() throws Exception {
        System.setProperty("netcheck.server", StandIns.baseUrl()); // as StandIns.start() sets it
        int before = reports();

        LogUploadManager.autoUploadLogs();
        SignedIn.waitFor(() -> reports() > before);

        String report = SignedIn.http("/standin/logReports", null);
        assertEquals(before + 1, reports());
        assertTrue(report, report.contains("用户memberId：3001") && report.contains("网络环境：流量"));
    }

    @Test
    public void aHostThatDoesNotAnswerMeansAPoorNetworkAndNoUpload() throws Exception {
        System.setProperty("netcheck.server", "http://netcheck.invalid"); // no such name: ping and the fetch both fail
        int before = reports();

        LogUploadManager.autoUploadLogs();
        // an upload would run on these pools (the upload, then the report)
        SignedIn.waitFor(() -> idle(CommonThreadPoolExecutor.getInstance().getExecutor())
                && idle(HttpThreadPoolExecutor.getInstance().getThreadPoolExecutor()));

        assertEquals(before, reports());
    }

    private static boolean idle(ThreadPoolExecutor pool) {
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    private static int reports() {
        try {
            return JsonParser.parseString(SignedIn.http("/standin/logReports", null)).getAsJsonObject().get("data").getAsJsonArray().size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
