/*
 * Drives a Bluetooth printer: it finds the adapter, scans for devices, connects through a
 * BluetoothService, and prints JSON-described text, image and barcode items on a background
 * thread. Scanning and connecting first ask the user to enable Bluetooth (and, for scanning, grant
 * coarse location) through one-shot EventBus listeners that resume the flow when the result event
 * arrives. The fields bluetoothAdapter and printer are created lazily and shared by all
 * operations. printer is built with this object's handler, which forwards each service message
 * code to the connect and print callbacks. Printing needs service state 3, the only state
 * getConnectionStatus reports as connected; close unregisters the scan receiver and stops the
 * service.
 */
package com.selrivo.youpu.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.galnovex.chaoke.base.esn.data.ActivityResultEvent;
import com.galnovex.chaoke.base.esn.data.RequestPermissionEvent;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.zxing.QRCodeUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

public class BluetoothPrint {

    private static final String LOG_TAG = BluetoothPrint.class.getName();
    private Context context;
    private BluetoothAdapter bluetoothAdapter = null;
    private BroadcastReceiver discoveryReceiver;
    /**
     * Created by prepareScan or connectDevice on first need and set back to null by close, after
     * which the next scan or connect builds a new one.
     */
    private BluetoothService printer = null;
    /**
     * Gets onDevicesUpdated after each added device, onDevicesFound when discovery finishes, and
     * onMessage("405") when scanning cannot start.
     */
    private DeviceListener scanCallback;

    /**
     * Receives every handler message code plus the codes that connect, connectDevice and
     * queryPrintStatus report directly; it is only replaced by a non-null callback.
     */
    private StateListener connectCallback;
    /**
     * Set by connect and read later by connectDevice, which may run after the enable-Bluetooth
     * activity returns.
     */
    private String targetAddress ;
    /**
     * Also receives every handler message code, so it sees connection changes as well as print
     * results.
     */
    private StateListener printCallback;

    private final int retryCount = 4;
    /**
     * Set on the caller's thread just before the print worker starts and cleared by the worker
     * when its loop ends; while true, print rejects new jobs with code 4.
     */
    private boolean printing = false;
    /**
     * Number of copies for the current job, taken from print's count argument.
     */
    private int printTotal = 1;
    /**
     * Parsed items of the current job; refilled by each print call that is not rejected as busy.
     */
    private ArrayList<PrintContent> printContents = new ArrayList<>();
    /**
     * Copy counter of the print worker; print resets it to 0 before each job.
     */
    private int printedCount = 1;
    /**
     * Pause between copies; e.g. count 3 gives two waits of 8 seconds.
     */
    private long printIntervalMs = 8000;


    public BluetoothPrint(Context context) {
        this.context = context;
    }

    /**
     * 扫描蓝牙设备，蓝牙未开启时先请求开启
     *
     * @param callback 扫描结果回调
     */
    public void startScan(DeviceListener callback) {
        // Stored before any check so later asynchronous results from the listeners and receiver
        // reach this callback.
        scanCallback = callback;
        if (bluetoothAdapter == null) {
            bluetoothAdapter = getAdapter2(context);
        }
        // No Bluetooth adapter on this device: report "405" and stop.
        if (bluetoothAdapter == null) {
            if (callback != null) {
                callback.onMessage("405");
            }
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            // The listener is registered before the enable activity is launched so its
            // ActivityResultEvent is not missed; it then resumes with prepareScan or reports
            // "405".
            EnableBluetoothForScanListener listener = new EnableBluetoothForScanListener();
            EventBus.getDefault().register(listener);
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            UtlsTools.startToTransferSkipActivity(context, enableBtIntent);
        } else {
            prepareScan();
        }
    }

    /**
     * 初始化打印服务并开始扫描
     */
    private void prepareScan() {

        // Built and started only once, so later connect calls reuse the same service and handler.
        if (printer == null) {
            printer = new BluetoothService(context, handler);
            printer.start();
        }
        if (discoveryReceiver == null) {
            // Registered only when none exists, so repeated scans do not add a second receiver; it
            // unregisters itself when discovery finishes.
            discoveryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device == null) {
                            return;
                        }

                        // Found devices are deduplicated by address against scannedDevices, which
                        // already holds the bonded devices added by discoverDevices, so a bonded
                        // device seen again is not listed twice.
                        List<String> deviceIdentifiers = new ArrayList<>();
                        for (DeviceListResult.DeviceInfo2 deviceInfo : scannedDevices) {
                            deviceIdentifiers.add(deviceInfo.identifier);
                        }

                        if (deviceIdentifiers.contains(device.getAddress())) {
                            return;
                        }

                        DeviceListResult.DeviceInfo2 info = new DeviceListResult.DeviceInfo2();
                        // Unnamed devices use their address as the display name.
                        if (device.getName() == null) {
                            info.name = device.getAddress();
                        } else {
                            info.name = device.getName();
                        }

                        short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                        info.identifier = device.getAddress();
                        info.flags = device.getBluetoothClass().getMajorDeviceClass();
                        info.rssi = rssi;
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            info.state = 2;
                        } else if (device.getBondState() != BluetoothDevice.BOND_BONDING) {
                            info.state = 1;
                        } else if (device.getBondState() != BluetoothDevice.BOND_NONE) {
                            info.state = 0;
                        }
                        // The same list instance is passed to onDevicesUpdated after each addition
                        // and to onDevicesFound at the end.
                        scannedDevices.add(info);
                        if (scanCallback != null) {
                            scanCallback.onDevicesUpdated(scannedDevices);
                        }
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        // Nulling after unregistering lets the next prepareScan register a fresh
                        // receiver; the try catches any exception unregisterReceiver throws, such
                        // as when the receiver is no longer registered.
                        if (discoveryReceiver != null) {
                            try {
                                context.unregisterReceiver(discoveryReceiver);
                                discoveryReceiver = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (scanCallback != null) {
                            scanCallback.onDevicesFound(scannedDevices);
                        }
                    }
                }
            };
            // One receiver is registered twice, once per action, so it sees both found and
            // finished broadcasts.
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            context.registerReceiver(discoveryReceiver, filter);
            filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(discoveryReceiver, filter);
        }


        // Discovery only starts once coarse location is granted; otherwise a one-shot listener
        // resumes with discoverDevices after the permission activity, or reports "405" on denial.
        int hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            PermissionGrantListener listener = new PermissionGrantListener();
            EventBus.getDefault().register(listener);
            String[] permissions = new String[]{ACCESS_COARSE_LOCATION};
            UtlsTools.startRquestPermissionActivity(context, permissions);
        } else {
            discoverDevices();
        }
    }

    /**
     * Results of the current scan; cleared at the start of each discovery.
     */
    private List<DeviceListResult.DeviceInfo2> scannedDevices = new ArrayList<DeviceListResult.DeviceInfo2>();

    /**
     * Lists bonded devices first, marked connected=true, then starts discovery whose ACTION_FOUND
     * broadcasts append further devices through the receiver.
     */
    private void discoverDevices() {
        scannedDevices.clear();
        // A running discovery is cancelled so startDiscovery below begins a fresh one.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        Iterator<BluetoothDevice> iterator = bluetoothAdapter.getBondedDevices().iterator();
        while (iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            EsnLogger.i(LOG_TAG, "" + device.getName() + "" + device.getBluetoothClass().getMajorDeviceClass());
            DeviceListResult.DeviceInfo2 info = new DeviceListResult.DeviceInfo2();
            info.name = device.getName();
            if (StringUtil.isEmptyOrNull(info.name)) {
                info.name = device.getAddress();
            }
            info.flags = device.getBluetoothClass().getMajorDeviceClass();
            info.identifier = device.getAddress();
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                info.state = 2;
            } else if (device.getBondState() != BluetoothDevice.BOND_BONDING) {
                info.state = 1;
            } else if (device.getBondState() != BluetoothDevice.BOND_NONE) {
                info.state = 0;
            }
            // Only bonded entries set connected; entries added by the receiver keep its default.
            info.connected = true;
            scannedDevices.add(info);
            if (scanCallback != null) {
                scanCallback.onDevicesUpdated(scannedDevices);
            }
        }
        bluetoothAdapter.startDiscovery();
    }

    /**
     * 查询连接是否有效
     *
     * @param address 期望连接的设备地址，为空时不校验地址
     * @return 2：蓝牙不可用，1：未连接，0：已连接
     */
    public ScanResult2 getConnectionStatus(String address) {
        // Checks run in order (adapter present, enabled, service in state 3, address match), and
        // the first that fails decides the code. E.g. connected to device A but asked about B
        // gives 1, while a null or empty address skips the match and gives 0 for any connected
        // device.
        ScanResult2 ret = new ScanResult2();
        if (bluetoothAdapter == null) {
            ret.info.code = 2;
        } else if (!bluetoothAdapter.isEnabled()) {
            ret.info.code = 2;
        } else if (printer == null || printer.getState() != 3) {
            ret.info.code = 1;
        } else if (!TextUtils.isEmpty(address) && !address.equals(printer.getDeviceAddress())) {
            ret.info.code = 1;
        } else {
            ret.info.code = 0;
            ret.info.message = printer.getDeviceName();
            ret.info.detail = printer.getDeviceAddress();
        }
        return ret;
    }

    public ScanResult2 getPrinterStatus() {
        // Same checks as getConnectionStatus without the address match, plus a string status:
        // "405" when Bluetooth is missing or off, "1" when not connected, "0" when connected with
        // name in message and address in detail.
        ScanResult2 ret = new ScanResult2();
        if (bluetoothAdapter == null) {
            ret.info.code = 2;
            ret.info.status = "405";
        } else if (!bluetoothAdapter.isEnabled()) {
            ret.info.code = 2;
            ret.info.status = "405";
        } else if (printer == null || printer.getState() != 3) {
            ret.info.code = 1;
            ret.info.status = "1";
        } else {
            ret.info.code = 0;
            ret.info.message = printer.getDeviceName();
            ret.info.detail = printer.getDeviceAddress();
            ret.info.status = "0";
        }
        return ret;
    }

    /**
     * Returns null when the device has no Bluetooth adapter, which startScan reports as "405" and
     * connect as code 6.
     */
    @SuppressLint("NewApi")
    private BluetoothAdapter getAdapter2(Context context) {
        BluetoothAdapter mBluetoothAdapter = null;
        // Initializes a Bluetooth adapter. For API level 18 and above, get a
        // reference to BluetoothAdapter through BluetoothManager.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        return mBluetoothAdapter;
    }

    /**
     * Created with the default constructor, so it runs on the looper of the thread that builds
     * this object. Each message's what value goes to connectCallback first and then printCallback
     * before the switch runs.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (connectCallback != null) {
                connectCallback.onStateChanged(msg.what);
            }
            if (printCallback != null) {
                printCallback.onStateChanged(msg.what);
            }
            switch (msg.what) {

                case 1:
                    break;

                case 5:
                    Bundle nameBundle = msg.getData();
                    ConnectResult result = new ConnectResult();
                    ConnectResult.Endpoint endpoint = new ConnectResult.Endpoint();
                    if (nameBundle != null) {
                        endpoint.key = nameBundle.getString("device_name");
                        endpoint.value = nameBundle.getString("device_address");
                    }
                    result.info = endpoint;
                    break;

                case 6:
                    Bundle msgBundle = msg.getData();
                    msgBundle.getString("toast");
                    break;
            }
        }
    };

    /**
     * 已连接时断开连接，否则通过回调报告蓝牙状态
     *
     * @param callback 状态回调
     */
    public void queryPrintStatus(StateListener callback) {
        // Only a non-null callback replaces connectCallback, so connectDevice's call with null
        // keeps the caller's callback.
        if (callback != null) {
            connectCallback = callback;
        }
        if (printer != null) {
            // When the service is connected to its own device, this call disconnects instead of
            // reporting a code.
            ScanResult2 result2 = getConnectionStatus(printer.getDeviceAddress());
            if (result2.info.code == 0) {
                printer.stop();
            } else {
                // Otherwise 9 is reported when the adapter is missing or off and 8 when it is on
                // but not connected; a null callback gets nothing.
                if (bluetoothAdapter == null) {
                    if (callback != null) {
                        callback.onStateChanged(9);
                    }
                } else if (!bluetoothAdapter.isEnabled()) {
                    if (callback != null) {
                        callback.onStateChanged(9);
                    }
                } else {
                    if (callback != null) {
                        callback.onStateChanged(8);
                    }

                }
            }
        } else {
            // Without a service the same 9/8 reporting applies.
            if (bluetoothAdapter == null) {
                if (callback != null) {
                    callback.onStateChanged(9);
                }
            } else if (!bluetoothAdapter.isEnabled()) {
                if (callback != null) {
                    callback.onStateChanged(9);
                }
            } else {
                if (callback != null) {
                    callback.onStateChanged(8);
                }

            }
        }
    }

    public void close(Context context) {
        // Unregistering through the passed context, then nulling, lets a later scan register
        // again.
        if (discoveryReceiver != null) {
            try {
                context.unregisterReceiver(discoveryReceiver);
                discoveryReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stopping and dropping the service means the next scan or connect creates and starts a
        // new one.
        if (printer != null) {
            printer.stop();
            printer = null;
        }

    }

    /**
     * Starts an asynchronous job printing count copies of contents, a JSON array of objects with
     * type, value and optional size. Code 4 is reported when a job is running or the printer is
     * not connected, and code 3 after the last copy if the printer is still connected.
     */
    public void print(final StateListener callback, int count, String contents) {
        if (callback != null)
            printCallback = callback;
        // A running job rejects this call before printTotal or printContents are touched, so the
        // worker's data stays intact.
        if (printing) {
            if (callback != null) {
                callback.onStateChanged(4);
            }
            return;
        }
        printTotal = count;
        printContents.clear();
        if (!StringUtil.isEmptyOrNull(contents)) {
            List<Map<String, Object>> maps = GsonUtils.getlistForJson(contents);
            if(!CollectionsUtil.isListEmpty(maps) ){
                for (Map<String, Object> item : maps) {
                    PrintContent content = new PrintContent();
                    // Each item needs type and value keys; a missing one makes toString throw
                    // here, before the job starts.
                    content.type = item.get("type").toString();
                    content.value = item.get("value").toString();
                    if( item.containsKey("size") ){
                        content.size = item.get("size").toString();
                    }
                    printContents.add(content);
                }
            }
        }
        // Parsing runs before the connection checks, so a rejected call on a disconnected printer
        // still replaces printContents.
        if (printer == null) {
            if (callback != null) {
                callback.onStateChanged(4);
            }
            return;
        }
        if (printer.getState() != 3) {
            if (callback != null) {
                callback.onStateChanged(4);
            }
            return;
        }
        // Set here rather than in the worker so a second call made right after this one is already
        // rejected.
        printing = true;
        printedCount = 0;

        feed(4, context);
        Runnable runnable = new Runnable() {
            public void run() {
                // Sent once before the first copy; aligned text, images and barcodes send it again
                // after themselves.
                printer.sendPrinterCommand0();
                // The post-increment test runs the body printTotal times: with count 2 the test
                // sees 0 and 1, then 2 ends the loop; count 0 or less prints nothing and reports
                // no code.
                while (printedCount++ < printTotal) {
                    EsnLogger.e(LOG_TAG,"print:" + printContents.toString());
                    try {
                        // An exception in any item skips the rest of that copy, but the loop still
                        // reaches the state check below.
                        for (PrintContent content : printContents) {
                            switch (content.type){
                                case "customText":
                                    // A customText value is itself a JSON object with optional
                                    // value, size and align keys; an empty value prints nothing.
                                    Map<String, Object> customText = GsonUtils.getMapForJson(content.value);
                                    String value = "";
                                    if( customText.containsKey("value") ){
                                        value = customText.get("value").toString();
                                    }
                                    String size = "";
                                    if( customText.containsKey("size") ){
                                        size = customText.get("size").toString();
                                    }
                                    String align = "";
                                    if( customText.containsKey("align") ){
                                        align = customText.get("align").toString();
                                    }
                                    if (!StringUtil.isEmptyOrNull(value)) {
                                        printTextAligned(value, size, align);
                                    }
                                    break;
                                case "txt":
                                    printText(content.value);
                                    break;
                                case "":
                                    printBarcode(content.value);
                                    break;
                                // img values carry Base64 image data; bytes that do not decode to
                                // an image give a null bitmap and the item is skipped, while
                                // invalid Base64 throws into the catch below.
                                case "img":
                                    final byte[] decodedString = Base64.decode(content.value, Base64.DEFAULT);
                                    final Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                    if (bitmap != null) {
                                        printImage(bitmap, content.size);
                                    }
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // After each copy: if still connected and copies remain, wait printIntervalMs
                    // and continue; after the last copy report 3; if the printer dropped, leave
                    // without any code. E.g. count 3 waits after copies 1 and 2, then reports 3.
                    if (printer != null && printer.getState() == 3) {
                        if (printedCount < printTotal) {
                            try {
                                Thread.sleep(printIntervalMs);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            continue;
                        }

                        if (callback != null) {
                            // This callback runs on the worker thread, not the main thread.
                            callback.onStateChanged(3);
                        }
                        break;
                    }
                    break;
                }

                // Cleared on the worker thread once the loop exits, allowing the next print call.
                printing = false;
            }

        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    private void feed(int rows, Context context) {
        if (printer.getState() != 3) {
            return;
        }
        if (rows < 1) {
            rows = 4;
        }
        byte[] rowBytes = {};
        printer.write(rowBytes);
    }


    /**
     * Empty strings are skipped; the fallback converts with the platform default charset.
     */
    private void printText(String content) {
        if (content.length() > 0) {
            byte[] data;
            try {
                data = (content).getBytes("");
            } catch (UnsupportedEncodingException e) {
                data = content.getBytes();
            }
            printer.write(data);
        }
    }

    private void printTextAligned(String content, String size, String align) {
        // Size and alignment are sent through the service before the text, and sendPrinterCommand0
        // follows even when the text is empty.
        printer.sendPrintMode(size, align);
        if (content.length() > 0) {
            byte[] data;
            try {
                data = content.getBytes("");
            } catch (UnsupportedEncodingException e) {
                data = content.getBytes();
            }
            printer.write(data);
        }

        printer.sendPrinterCommand0();
    }


    /**
     * Scales the bitmap by a size code, converts it with BitmapUtil2, writes it, then feeds four
     * newlines; conversion or write exceptions are caught here and the image is dropped.
     */
    private void printImage(Bitmap bitmap, String size) {
        printer.write(new byte[]{});
        printer.sendPrinterCommand15();
        if (!StringUtil.isEmptyOrNull(size)) {
            // Size "0" gives 240, "1" gives 300, and any other or empty value gives 360; e.g. size
            // "1" scales to 300.
            int printSize = 360;
            if ("0".equals(size)) {
                printSize = 240;
            } else if ("1".equals(size)) {
                printSize = 300;
            } else if ("2".equals(size)) {
                printSize = 360;
            } else {
                printSize = 360;
            }
            bitmap = BitmapUtil2.scaleBitmap(bitmap, printSize);
        } else {
            bitmap = BitmapUtil2.scaleBitmap(bitmap, 360);
        }
        try {
            byte[] printData = BitmapUtil2.toPrinterBytes(bitmap);
            printer.write(printData);
            byte[] nextData = new byte[]{};
            printer.write(nextData);

            String str = "\n\n\n\n";
            printText(str);
            printer.sendPrinterCommand0();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void printBarcode(String content) {
        // The connected printer's name, read through getPrinterStatus, chooses between a raw byte
        // command and a QR code image.
        ScanResult2 result2 = getPrinterStatus();

        String barcodeType;
        if( result2!=null && result2.info!=null && result2.info.code==0 ){
            barcodeType = result2.info.message;
        }else{
            barcodeType = "";
        }
        if( "".equals(barcodeType) ){
            byte[] data;
            try {
                data = (content).getBytes("");
            } catch (UnsupportedEncodingException e) {
                data = (content).getBytes();
            }
            int dataLength = data.length;

            byte[] feedData = new byte[]{};
            printer.write(feedData);

            // Fixed 500-byte buffer: 7 header bytes, then the data, with its length stored low
            // byte first in bytes 5 and 6 (300 bytes gives 44 and 1). The whole buffer is written,
            // trailing zeros included, and content over 493 bytes throws
            // ArrayIndexOutOfBoundsException, which the print loop catches.
            byte[] barcodeData = new byte[500];

            barcodeData[0] = 29;
            barcodeData[1] = 107;
            barcodeData[2] = 97;
            barcodeData[3] = 0;
            barcodeData[4] = 2;
            barcodeData[5] = (byte) (dataLength & 0xFF);
            barcodeData[6] = (byte) ((dataLength >> 8) & 0xFF);
            for (int i = 0; i < dataLength; i++) {
                barcodeData[7 + i] = data[i];
            }
            printer.write(barcodeData);
            String str = "\n\n\n\n";
            printText(str);
            printer.sendPrinterCommand0();
        }else{
            try {
                // Rendered at 360 and printed with a null size, which keeps printImage at its 360
                // scale.
                Bitmap qrcodeBitmap = QRCodeUtils.encodeTextToQRCode(content, 360, null);
                if (qrcodeBitmap != null) {
                    printImage(qrcodeBitmap, null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * 取消扫描打印机操作
     */
    public void cancelScan() {
        // only act while discovery is running
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            // Unregistering here means onDevicesFound is not called for this scan, because the
            // receiver no longer sees the discovery-finished broadcast.
            bluetoothAdapter.cancelDiscovery();
            if (discoveryReceiver != null) {
                try {
                    context.unregisterReceiver(discoveryReceiver);
                    discoveryReceiver = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Also fetches and caches the adapter on first use, the same way startScan and connect do.
     */
    public boolean isBluetoothEnabled() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = getAdapter2(context);
        }
        if (bluetoothAdapter == null) {
            return false;
        } else if (bluetoothAdapter.isEnabled()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Connects at once when Bluetooth is on, or after the user enables it through a one-shot
     * listener. Code 6 is reported when there is no adapter, the enable request is refused, or
     * connecting throws.
     */
    public void connect(String address, StateListener callback) {
        targetAddress = address;
        if (callback != null) {
            connectCallback = callback;
        }
        if (bluetoothAdapter == null) {
            bluetoothAdapter = getAdapter2(context);
        }
        if (bluetoothAdapter == null) {
            if (callback != null) {
                callback.onStateChanged(6);
            }
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            EnableBluetoothForConnectListener listener = new EnableBluetoothForConnectListener();
            EventBus.getDefault().register(listener);
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            UtlsTools.startToTransferSkipActivity(context, enableBtIntent);
        } else {
            connectDevice();
        }
    }

    /**
     * 连接打印机
     */
    private void connectDevice() {
        // If already connected to targetAddress, reports 5 without reconnecting; a null target
        // matches any connected device. Otherwise queryPrintStatus(null) first stops a connection
        // to another device, then the new connection starts and its progress arrives through
        // handler.
        if (printer == null) {
            printer = new BluetoothService(context, handler);
            printer.start();
        }
        ScanResult2 result2 = getConnectionStatus(targetAddress);
        if (result2.info.code == 0) {
            if (connectCallback != null) {
                connectCallback.onStateChanged(5);
            }
        } else {
            queryPrintStatus(null);
            try {
                // An invalid address makes getRemoteDevice throw IllegalArgumentException,
                // reported below as 6.
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(targetAddress);
                printer.connect(bluetoothDevice);
            } catch (Exception ex) {
                YYIMLogger.d(LOG_TAG, ex);
                if (connectCallback != null) {
                    connectCallback.onStateChanged(6);
                }
            }
        }
    }

    /**
     * Unregisters on the first ActivityResultEvent it receives, whatever request produced it, so
     * each listener resumes at most once.
     */
    class EnableBluetoothForConnectListener {
        public void onEventMainThread(ActivityResultEvent event) {
            EventBus.getDefault().unregister(this);
            if (event.resultCode == Activity.RESULT_OK) {
                connectDevice();
            } else {
                if (connectCallback != null) {
                    connectCallback.onStateChanged(6);
                }
            }
        }
    }

    /**
     * One-shot: success resumes discovery, refusal reports "405" to the scan callback.
     */
    class PermissionGrantListener {
        public void onEventMainThread(RequestPermissionEvent event) {
            EventBus.getDefault().unregister(this);
            if (event.isSuccess) {
                discoverDevices();
            } else {
                if (scanCallback != null) {
                    scanCallback.onMessage("405");
                }
            }
        }
    }


    /**
     * One-shot: RESULT_OK re-enters prepareScan, so service start, receiver registration and the
     * permission check run as for an enabled adapter.
     */
    class EnableBluetoothForScanListener {
        public void onEventMainThread(ActivityResultEvent event) {
            EventBus.getDefault().unregister(this);
            if (event.resultCode == Activity.RESULT_OK) {
                prepareScan();
            } else {
                if (scanCallback != null) {
                    scanCallback.onMessage("405");
                }
            }
        }
    }

    /**
     * One parsed print item; toString, used in the print log, leaves out size.
     */
    private class PrintContent implements Serializable {
        String type;
        String value;
        String size;

        @Override
        public String toString() {
            return "PrintContent{" +
                    "type='" + type + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

}
