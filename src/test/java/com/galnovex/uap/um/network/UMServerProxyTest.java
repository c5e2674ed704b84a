package com.galnovex.uap.um.network;

import android.os.Looper;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;

import org.apache.http.HttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The UM client's asynchronous request: the page comes back through the callback. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UMServerProxyTest {

    @Test
    public void anAsynchronousRequestLeavesTheMainThread() throws Exception {
        UMServerProxy proxy = UMServerProxy.getInstance();
        proxy.setRequestData(new UMHttpRequest(StandIns.baseUrl() + "/standin/workbench/h5.notice/index.html", UMServerProxy.HttpMethod.GET));
        AtomicReference<Thread> thread = new AtomicReference<>();
        AtomicReference<byte[]> page = new AtomicReference<>();

        proxy.startAsynchronous(new UMServerProxy.HttpConnectionCallback() {
            @Override
            public void requestOK(byte[] data) {
                page.set(data);
                thread.set(Thread.currentThread());
            }

            @Override
            public void requestError(HttpResponse response) {
            }
        });
        SignedIn.waitFor(() -> thread.get() != null);

        assertNotSame(Looper.getMainLooper().getThread(), thread.get());
        assertTrue(page.get() != null && page.get().length > 0);
    }

    @Test
    public void aMissingPageIsAnErrorOnly() throws Exception {
        UMServerProxy proxy = UMServerProxy.getInstance();
        proxy.setRequestData(new UMHttpRequest(StandIns.baseUrl() + "/standin/no/such/page", UMServerProxy.HttpMethod.GET));
        List<String> heard = new CopyOnWriteArrayList<>();
        AtomicReference<Thread> thread = new AtomicReference<>();

        proxy.startAsynchronous(new UMServerProxy.HttpConnectionCallback() {
            @Override
            public void requestOK(byte[] data) {
                heard.add("ok");
            }

            @Override
            public void requestError(HttpResponse response) {
                heard.add("error " + response.getStatusLine().getStatusCode());
                thread.set(Thread.currentThread());
            }
        });
        SignedIn.waitFor(() -> thread.get() != null);
        thread.get().join(5000);

        assertEquals("[error 404]", heard.toString());
    }
}
