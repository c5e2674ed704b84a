package com.galnovex.chaoke.base.esn.events;

/**
 * 英普特（Enpute）PDA 蓝牙传感器广播结果对应的事件，字段名即广播的 extra 名，
 * 整个对象以 JSON 回传给网页。
 */
public class EnputeEvents {

	/** 所有传感器事件的基类 */
	public static class EnputeBaseEvent {
	}

	/** 搜索到蓝牙设备 */
	public static class SearchBleClientEvent extends EnputeBaseEvent {

		private String name;
		private String address;
		private int rssi;
		private String scanRecord;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public int getRssi() {
			return rssi;
		}

		public void setRssi(int rssi) {
			this.rssi = rssi;
		}

		public String getScanRecord() {
			return scanRecord;
		}

		public void setScanRecord(String scanRecord) {
			this.scanRecord = scanRecord;
		}
	}

	/** 传感器绑定完成 */
	public static class BindSensorEvent extends EnputeBaseEvent {
	}

	/** 蓝牙连接完成 */
	public static class ConnectBleEvent extends EnputeBaseEvent {

		private String sensorType;
		private String softCode;
		private String snCode;

		public String getSensorType() {
			return sensorType;
		}

		public void setSensorType(String sensorType) {
			this.sensorType = sensorType;
		}

		public String getSoftCode() {
			return softCode;
		}

		public void setSoftCode(String softCode) {
			this.softCode = softCode;
		}

		public String getSnCode() {
			return snCode;
		}

		public void setSnCode(String snCode) {
			this.snCode = snCode;
		}
	}

	/** 蓝牙已断开 */
	public static class DisconnectBleEvent extends EnputeBaseEvent {
	}

	/** 振动采集结果 */
	public static class CollectVibEvent extends EnputeBaseEvent {

		private String ele;
		private String accValue;
		private String speedValue;
		private String disValue;
		private String waveValue;

		public String getEle() {
			return ele;
		}

		public void setEle(String ele) {
			this.ele = ele;
		}

		public String getAccValue() {
			return accValue;
		}

		public void setAccValue(String accValue) {
			this.accValue = accValue;
		}

		public String getSpeedValue() {
			return speedValue;
		}

		public void setSpeedValue(String speedValue) {
			this.speedValue = speedValue;
		}

		public String getDisValue() {
			return disValue;
		}

		public void setDisValue(String disValue) {
			this.disValue = disValue;
		}

		public String getWaveValue() {
			return waveValue;
		}

		public void setWaveValue(String waveValue) {
			this.waveValue = waveValue;
		}
	}

	/** 温度采集结果 */
	public static class CollectTmpEvent extends EnputeBaseEvent {

		private String ele;
		private String tmpValue;

		public String getEle() {
			return ele;
		}

		public void setEle(String ele) {
			this.ele = ele;
		}

		public String getTmpValue() {
			return tmpValue;
		}

		public void setTmpValue(String tmpValue) {
			this.tmpValue = tmpValue;
		}
	}

	/** 转速采集结果 */
	public static class CollectRevEvent extends EnputeBaseEvent {

		private String ele;
		private String revValue;

		public String getEle() {
			return ele;
		}

		public void setEle(String ele) {
			this.ele = ele;
		}

		public String getRevValue() {
			return revValue;
		}

		public void setRevValue(String revValue) {
			this.revValue = revValue;
		}
	}

	/** 采集已停止 */
	public static class StopCollectEvent extends EnputeBaseEvent {
	}

	/** 连接状态监听已注册 */
	public static class RegisterConnectStatusListenerEvent extends EnputeBaseEvent {
	}

	/** 连接状态变化 */
	public static class ConnectStatusEvent extends EnputeBaseEvent {

		private String address;
		private int status;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	/** 资源已释放 */
	public static class ReleaseEvent extends EnputeBaseEvent {
	}

	/** 当前连接状态 */
	public static class GetConnectStatusEvent extends EnputeBaseEvent {

		private boolean isConnect;

		public boolean getIsConnect() {
			return isConnect;
		}

		public void setIsConnect(boolean isConnect) {
			this.isConnect = isConnect;
		}
	}

	/** 已绑定的传感器 */
	public static class GetBindedSensorEvent extends EnputeBaseEvent {

		private String address;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
