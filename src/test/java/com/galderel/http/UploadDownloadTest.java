package com.galderel.http;

import android.os.Looper;

import com.galderel.http.bean.HttpResult;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.listener.ProgressListener;
import com.galderel.http.upload.Uploader;
import com.galderel.http.upload.executor.ProgressRequestBody;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.manager.InjectionInitializer;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload / download job: a file goes up with progress, and a half-downloaded copy is resumed to the whole file. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UploadDownloadTest {

    @Test
    public void uploadWithProgressThenResumeDownload() throws Exception {
        StandIns.start();
        InjectionInitializer.init(); // the app's start-up hands its OkHttp client to galderel.http
        byte[] content = new byte[300_000];
        new Random(7).nextBytes(content);
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.bin");
        Files.write(source.toPath(), content);

        List<Integer> upProgress = Collections.synchronizedList(new ArrayList<>());
        HttpResult up = Uploader.getInstance(RuntimeEnvironment.getApplication()).uploadForResult(null,
                Collections.singletonMap("folder", "docs"), "up1", source.getAbsolutePath(), "application/octet-stream",
                StandIns.baseUrl() + "/standin/files/upload", (count, size, progress, data) -> upProgress.add(progress),
                null, null, null);
        JsonObject stored = JsonParser.parseString(up.getHttpResp().getBody()).getAsJsonObject().getAsJsonObject("data");
        assertEquals(300_000, stored.get("size").getAsInt());
        assertEquals("docs", stored.getAsJsonObject("fields").get("folder").getAsString());
        shadowOf(Looper.getMainLooper()).idle(); // progress is handed to the screen's thread
        assertEquals(100, (int) upProgress.get(upProgress.size() - 1));

        // an earlier download stopped after 100,000 bytes: the new one asks for the rest only
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report-copy.bin");
        Files.write(target.toPath(), Arrays.copyOf(content, 100_000));
        List<Long> downProgress = Collections.synchronizedList(new ArrayList<>());
        File[] done = new File[1];
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).startDownload(3, target, "down1",
                stored.get("url").getAsString(), null, new DownloadCallback() {
                    @Override
                    public void onDownloadSucc(FileDownloadTask task, File file) {
                        done[0] = file;
                    }

                }, new ProgressListener() {
                    @Override
                    public void onProgressUpdate(DownLoadData data, FileDownloadTask task, long downloadedBytes, long totalBytes) {
                        downProgress.add(downloadedBytes);
                    }
                }, null, Runnable::run);
        assertEquals(target, done[0]);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertTrue(downProgress.toString(), downProgress.get(0) > 100_000 && downProgress.get(0) < 300_000);
        assertEquals(300_000L, (long) downProgress.get(downProgress.size() - 1));
    }

    @Test
    public void aBodyWrittenAgainGoesWholeToTheNewSink() throws Exception {
        List<Long> counts = new ArrayList<>();
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("text/plain"), "report"),
                (written, total) -> counts.add(written));
        Buffer first = new Buffer();
        Buffer second = new Buffer(); // as a client writes the body again (a retry, a logging interceptor)
        body.writeTo(first);
        body.writeTo(second);
        assertEquals("report", first.readUtf8());
        assertEquals("report", second.readUtf8());
        assertEquals(Arrays.asList(6L, 6L), counts);
    }

    @Test
    public void missingFileIsReportedAsFailedOnly() throws Exception {
        StandIns.start();
        InjectionInitializer.init();
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.bin");
        List<String> outcomes = Collections.synchronizedList(new ArrayList<>());
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).startDownload(3, target, "down2",
                StandIns.baseUrl() + "/standin/files/no-such-file", null, new DownloadCallback() {
                    @Override
                    public void onDownloadSucc(FileDownloadTask task, File file) {
                        outcomes.add("succ");
                    }

                    @Override
                    public void onDownloadFailed(FileDownloadTask task, int status, String message) {
                        outcomes.add("failed");
                    }
                }, null, null, Runnable::run);
        assertEquals(Collections.singletonList("failed"), outcomes); // the backend has no such file
    }
}
