/*
 * Process-wide entry point that configures scanning and binds BleScanService. Creating the single
 * instance starts two repeating timers, RescanTask every 1200 ms and MonitorTask every 3000 ms.
 * Each task is handed this instance, so it can reach the package-visible region, listener, monitor
 * and filter fields. Callers must call setContext before startScan and pair each startScan with
 * stopScan.
 */
package com.privilin.sdk.locate;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.privilin.sdk.BeaconScanCallback;
import com.privilin.sdk.RangingListener;
import com.privilin.sdk.SdkManager;

import java.util.Timer;

public class BeaconScanner
{
	private static BeaconScanner instance;
	private Context context = null;

	private boolean bound = false;
	SdkManager sdkManager;
	BeaconScanCallback listener;
	RangingListener rangeListener;

	boolean hasRegion = false;
	boolean ready = false;

	private int scanPeriod = 5000;
	private int rescanPeriod = 1200;
	private boolean paused = false;
	BeaconRegion region;
	RegionMonitor monitor;
	NearbyFilter nearbyFilter;
	private Timer monitorTimer;


	/**
	 * Timers start here, before any context, region or listener is set, so the tasks begin firing
	 * while those fields are still null.
	 */
	private BeaconScanner() {
		rescanTimer = new Timer();
		rescanTimer.scheduleAtFixedRate(new RescanTask(this, (byte) 0), 10, 1200);
		monitor = new RegionMonitor();
		monitorTimer = new Timer();
		monitorTimer.scheduleAtFixedRate(new MonitorTask(this, (byte) 0), 10, 3000);
		nearbyFilter = new NearbyFilter();
	}

	//单例模式，只用一个BeaconScanner对象
	public static synchronized BeaconScanner getInstance() {
		if (instance == null) {
			instance = new BeaconScanner();
		}
		return instance;
	}

	//设置扫描时间
	public void setScanPeriod(int scanPeriod) {
		this.scanPeriod = scanPeriod;
		ScanManager.getInstance().setScanPeriod(this.scanPeriod);
	}

	//这个方法必须在startScan之前调用
	public void setContext(Context context) {
		this.context = context;
		ContextHolder.init(context);
	}

	public void setRangeListener(RangingListener rangeListener) {
		this.rangeListener = rangeListener;
	}

	//参数为接收到beacon后，调用的接口
	public void startScan(BeaconScanCallback scanBinder) {
		System.out.println("Start Scan Service!");
		listener = scanBinder;
		Intent intent = new Intent(context, BleScanService.class);
		// Binding creates BleScanService, whose onCreate starts the scan timer. The context is
		// dereferenced here, so setContext must come first.
		bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public void setRegion(BeaconRegion region) {
		this.region = region;
		hasRegion = true;
	}

	/**
	 * A java.util.Timer cannot change its period and cannot be reused once cancelled. The old
	 * timer is therefore cancelled and a new one scheduled with the new period, first running
	 * after 10 ms.
	 */
	public void setRescanPeriod(int rescanPeriod) {
		this.rescanPeriod = rescanPeriod;
		rescanTimer.cancel();
		rescanTimer = new Timer();
		rescanTimer.scheduleAtFixedRate(new RescanTask(this, (byte) 0), 10, this.rescanPeriod);
	}

	/**
	 * Drops the current region whatever argument is passed.
	 */
	public void clearRegion(BeaconRegion region) {
		this.region = null;
		hasRegion = false;
	}

	public boolean isPaused() {
		return paused;
	}

	//停止扫描，必须和startScan一一对应调用
	public void stopScan() {
		System.out.println("Stop Scan Service!");
		// bound holds bindService's result, so a failed bind or a repeated stop does not call
		// unbindService.
		if (bound) {
			context.unbindService(connection);
			bound = false;
			System.out.println("isScanServiceBind!");
		}
	}

	private ServiceConnection connection = new ScanServiceConnection(this);
	private Timer rescanTimer;

}
