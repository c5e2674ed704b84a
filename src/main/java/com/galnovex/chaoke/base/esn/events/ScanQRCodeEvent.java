package com.galnovex.chaoke.base.esn.events;

import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.google.zxing.BarcodeFormat;

/**
 * 扫码结果，交给发起扫码的网页
 */
public class ScanQRCodeEvent {

	public enum Type {
		/** 按配置扫码，带内容和码制 */
		Configurable,
		/** 普通扫码，没有结果 */
		NormalNoResult,
		/** 普通扫码结果 */
		NormalResult
	}

	/** 网页处理完结果后，扫码页要做的事 */
	public enum AfterAction {
		RestartPreview
	}

	/**
	 * 自己处理扫码结果的扫码页实现此接口，callback 在处理完成后调用
	 */
	public interface IScanQRCodeCallback<T> {

		void onScanQRCodeEvent(ScanQRCodeEvent event, ICallback<T> callback);
	}

	private Type type = Type.Configurable;
	private String content;
	/** BarcodeFormat 的序号 */
	private int format;
	private String callBack;
	private String code;
	private ICallback afterCallback;

	public ScanQRCodeEvent() {
	}

	public ScanQRCodeEvent(String content, int format, String callBack) {
		this.content = content;
		this.format = format;
		this.callBack = callBack;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** 码制名称，如 QR_CODE */
	public String getFormat() {
		return BarcodeFormat.values()[format].name();
	}

	public String getCallBack() {
		return callBack;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ICallback getAfterCallback() {
		return afterCallback;
	}

	public void setAfterCallback(ICallback afterCallback) {
		this.afterCallback = afterCallback;
	}
}
