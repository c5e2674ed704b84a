package com.galnovex.uap.um.dsl.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 录一段视频：交给系统相机录制，最长 extra "duration"（毫秒，默认 15 秒）。录好后以 RESULT_OK 返回
 * media_path（文件路径）、media_type（1 视频）、video_duration（毫秒）
 */
public class VideoCameraRecordActivity extends Activity {
    private static final int REQUEST_VIDEO = 1;
    private static final int DEFAULT_DURATION = 15000;

    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            output = (File) savedInstanceState.getSerializable("output");
            return;
        }
        File dir = getExternalFilesDir("video");
        if (dir == null) {
            dir = new File(getFilesDir(), "video");
        }
        dir.mkdirs();
        output = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", output);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra("duration", DEFAULT_DURATION) / 1000);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("output", output);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && output != null && output.length() > 0) {
            Intent result = new Intent();
            result.putExtra("media_path", output.getAbsolutePath());
            result.putExtra("media_type", 1);
            result.putExtra("video_duration", durationOf(output));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static long durationOf(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // 已释放
            }
        }
    }
}
