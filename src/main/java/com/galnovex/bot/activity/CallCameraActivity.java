package com.galnovex.bot.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.common.YMStorageUtil;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.io.File;

import org.json.JSONObject;

public class CallCameraActivity extends Activity {

    String[] requiredPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private YYCommand command;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        command = (YYCommand) getIntent().getSerializableExtra("COMMAND_DATA");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePath = YMStorageUtil.getImagePath("") + "/" + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode && RESULT_OK == resultCode) {
            final JSONObject json = new JSONObject();
            try {
                json.put("type", "image");
                json.put("path", imagePath);
                File temp = new File(imagePath);
                json.put("name", temp.getName());
                json.put("size", ((int) (temp.length() / 1024)) + 1);
            } catch (Exception e) {
                YYIMLogger.e("command", e.getMessage());
            }

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    new MessageResUploadTask().upload(new File(json.optString("path")), "", MessageResUploadTask.MediaType.image, false, new ResHttpCallBack.ResUploadCallBack() {
                        @Override
                        public void onSuccess(String attachId) {
                            try {
                                json.put("attachId", attachId);
                                if (command.getParams() != null) {
                                    JSONObject params = new JSONObject(command.getParams());
                                    json.put("commandId", params.optString("commandId"));
                                }
                                command.setParams(json.toString());
                                YYIMChatManager.getInstance().sendTerminalCommand(command, null);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFailure(Request request, Throwable e) {
                            YYIMLogger.e("command", e != null ? e.getMessage() : "多端命令回传失败");
                        }

                        @Override
                        public void onProgress(int progress, int total) {

                        }
                    });
                }
            }.start();
            finish();
        }
    }
}
