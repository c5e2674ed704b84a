/*
 * Starts a photo capture that writes to a caller-supplied file, from either an Activity or a
 * Fragment. openCamera checks runtime permissions first: on Android 6.0 and later it continues
 * only when both camera and external-storage write are granted, and otherwise it asks for both and
 * returns without capturing. startCameraCapture then picks the capture route from the from flag. A
 * value of 0 sends the system image-capture intent through a chooser, and any other value opens
 * TakePhotoActivity through openTakePhoto. In every route the result comes back to the caller's
 * onActivityResult under reqCode.
 */
package com.selrivo.youpu.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selrivo.youpu.TakePhotoActivity;
import com.galnovex.chaoke.base.esn.util.FileUtil;

import java.io.File;

/**
 * 调用系统相机的帮助类.
 */
public class CameraHelper {

	/**
	 * Activity处理
	 *
	 * @param activity Activity
	 * @param file     照片文件
	 * @param from     0 调用系统相机，其他 使用TakePhotoActivity
	 * @param reqCode  RequestCode
	 */
	public static void openCamera(Activity activity, File file, int from, int reqCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				startCameraCapture(activity, file, from, reqCode);
			} else {
				// Both permissions are requested together under code 0x10, and capture is not
				// started here, so the caller must handle 0x10 in its permission callback and call
				// again once access is granted.
				ActivityCompat.requestPermissions(activity, new String[]{
						Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, 0x10);
			}
		} else {
			// Below Android 6.0 permissions are granted at install time, so capture starts
			// directly.
			startCameraCapture(activity, file, from, reqCode);
		}
	}

	/**
	 * Fragment处理
	 *
	 * @param fragment Fragment
	 * @param file     照片文件
	 * @param from     0 调用系统相机，其他 使用TakePhotoActivity
	 * @param reqCode  RequestCode
	 */
	public static void openCamera(Fragment fragment, File file, int from, int reqCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				startCameraCapture(fragment, file, from, reqCode);
			} else {
				// The request goes through the host activity, so the 0x10 result reaches the
				// activity's permission callback, not the fragment's.
				ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{
						Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, 0x10);
			}
		} else {
			startCameraCapture(fragment, file, from, reqCode);
		}
	}

	/**
	 * 判断了相机与存储权限后的startCameraCapture调用
	 *
	 * @param from 0 调用系统相机，其他 使用TakePhotoActivity
	 */
	public static void startCameraCapture(Fragment fragment, File file, int from, int reqCode) {
		if (from == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera app write the full image into this file through a
			// shareable URI, instead of returning only a thumbnail in the result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getShareFileUri(file));
			fragment.startActivityForResult(Intent.createChooser(intent, "Select Picture"), reqCode);
		} else {
			openTakePhoto(fragment, file, reqCode);
		}
	}

	/**
	 * 判断了相机与存储权限后的startCameraCapture调用
	 *
	 * @param from 0 调用系统相机，其他 使用TakePhotoActivity
	 */
	public static void startCameraCapture(Activity activity, File file, int from, int reqCode) {
		if (from == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getShareFileUri(file));
			activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), reqCode);
		} else {
			openTakePhoto(activity, file, reqCode);
		}
	}

	/**
	 * Fragment处理
	 * @param fragment Fragment
	 * @param file  照片文件
	 * @param reqCode RequestCode
	 */
	public static void openTakePhoto(Fragment fragment, File file, int reqCode) {
		Intent intent = new Intent(fragment.getActivity(), TakePhotoActivity.class);
		// TakePhotoActivity gets the target file as an absolute path under the key path, not as a
		// URI.
		intent.putExtra("path", file.getAbsolutePath());
		fragment.startActivityForResult(intent, reqCode);
	}

	/**
	 * Activity处理
	 * @param activity Activity
	 * @param file  照片文件
	 * @param reqCode RequestCode
	 */
	public static void openTakePhoto(Activity activity, File file, int reqCode) {
		Intent intent = new Intent(activity, TakePhotoActivity.class);
		intent.putExtra("path", file.getAbsolutePath());
		activity.startActivityForResult(intent, reqCode);
	}
}
