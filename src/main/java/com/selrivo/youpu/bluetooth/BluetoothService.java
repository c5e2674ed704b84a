/*
 * Manages one classic Bluetooth RFCOMM link and reports everything to the caller's Handler.
 * start() runs an AcceptThread that listens for incoming sockets, and connect() runs a
 * ConnectThread for an outgoing one. Either path ends in connected(), which stops the other
 * threads and starts a ConnectedThread that reads incoming bytes and serves write(). The state
 * field (0 idle, 1 listening, 2 connecting, 3 connected) is changed under the object lock through
 * setState2. The threads check it to decide whether to restart listening after a failure. Printer
 * commands go out as raw bytes through write(), which drops them unless connected.
 */
package com.selrivo.youpu.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothService {

    private static final String TAG = "BluetoothService";
    private final BluetoothAdapter adapter;
    /**
     * Receives every notification: what 1 carries the new state in arg1, 2 received bytes, 4 a
     * failed write, 5 the connected device, 6 toast text, and 7 or 8 a close that succeeded or
     * failed.
     */
    private Handler handler;
    private int state;
    /**
     * Used both for outgoing sockets and for the listening service record.
     */
    private static final UUID serviceUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /**
     * Filled in by connected(); nothing here clears them when the link is stopped or lost.
     */
    private String deviceName = null;
    private String deviceAddress = null;
    private AcceptThread acceptThread;
    public static final byte[][] commands = {};

    public BluetoothService(Context context, Handler handler) {
        this.adapter = this.getBluetoothAdapter(context);
        this.state = 0;
        this.handler = handler;
    }

    private BluetoothAdapter getBluetoothAdapter(Context context) {
        // API 17 and below use the static default adapter; 18 and up ask the BluetoothManager
        // system service.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return BluetoothAdapter.getDefaultAdapter();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(context.BLUETOOTH_SERVICE);
            return bluetoothManager.getAdapter();
        }
        return null;
    }


    private synchronized void setState2(int state) {
        EsnLogger.d(TAG, "setState() " + this.state + " -> " + state);
        this.state = state;
        // Each change, even to the same value, is posted as message 1 with the new state in arg1.
        this.handler.obtainMessage(1, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return this.state;
    }

    public synchronized void start() {
        EsnLogger.d(TAG, "start");
        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }
        if (this.connectedThread != null) {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }
        // An existing AcceptThread is kept, so repeated start() calls never open a second
        // listener.
        if (this.acceptThread == null) {
            this.acceptThread = new BluetoothService.AcceptThread();
            this.acceptThread.start();
        }
        EsnLogger.d(TAG, "BTService.start,改变state为listen");
        this.setState2(1);
    }

    public synchronized void connect(BluetoothDevice device) {
        EsnLogger.d(TAG, "connect to: " + device);
        // A pending ConnectThread is cancelled only in states 0 and 2; the live connection is
        // always dropped, while the AcceptThread keeps listening.
        if (this.state == 2 || this.state == 0) {
            if (this.connectThread != null) {
                this.connectThread.cancel();
                this.connectThread = null;
            }
        }
        if (this.connectedThread != null) {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }
        this.connectThread = new BluetoothService.ConnectThread(device);
        this.connectThread.start();
        this.setState2(2);
    }

    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        EsnLogger.d(TAG, "connected");
        // ConnectThread nulls its own field before calling here, so this does not close the socket
        // just handed in.
        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }
        if (this.connectedThread != null) {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }
        // Cancelling the AcceptThread closes its server socket; when it is the caller, its loop
        // ends because the state becomes 3.
        if (this.acceptThread != null) {
            this.acceptThread.cancel();
            this.acceptThread = null;
        }
        this.connectedThread = new BluetoothService.ConnectedThread(socket, device);
        this.connectedThread.start();
        // Message 5 carries the device name and address before the state message for 3 is sent.
        Message msg = this.handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device.getName());
        bundle.putString("device_address", device.getAddress());
        this.setDeviceName(device.getName());
        this.setDeviceAddress(device.getAddress());
        msg.setData(bundle);
        this.handler.sendMessage(msg);
        this.setState2(3);
    }

    public synchronized void stop() {
        EsnLogger.d(TAG, "stop");
        // The state drops to 0 before the threads are closed, so the read failure this causes in
        // ConnectedThread does not call start() again.
        this.setState2(0);
        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }
        if (this.connectedThread != null) {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }
        if (this.acceptThread != null) {
            this.acceptThread.cancel();
            this.acceptThread = null;
        }
    }

    /**
     * Write to the ConnectedThread in an unsynchronized manner
     * @param out The bytes to write
     * @see ConnectedThread#write(byte[])
     */
    public void write(byte[] out) {
        // The thread is taken under the lock but written to outside it, so a slow write does not
        // block state changes; outside state 3 the bytes are silently dropped.
        ConnectedThread r;
        synchronized (this) {
            if (this.state != 3) return;
            r = this.connectedThread;
        }
        r.write(out);
    }

    public void sendPrinterCommand0() {
        this.write(commands[0]);
    }

    public void sendPrinterCommand15() {
        this.write(commands[15]);
    }

    public void sendPrintMode(String fontMode, String alignMode) {
        // Builds two 3-byte commands. The third byte is 17 for fontMode "1" and 0 otherwise. The
        // sixth byte is 0 or 2 for alignMode "0" or "2", and 1 for anything else, including null
        // or empty. For example, fontMode "1" with a null alignMode sends 29, 33, 17, 27, 97, 1.
        byte[] command = new byte[6];
        command[0] = 29;
        command[1] = 33;
        if (!StringUtil.isEmptyOrNull(fontMode)) {
            if ("0".equals(fontMode)) {
                command[2] = 0;
            } else if ("1".equals(fontMode)) {
                command[2] = 17;
            } else {
                command[2] = 0;
            }
        } else {
            command[2] = 0;
        }

        command[3] = 27;
        command[4] = 97;
        if (!StringUtil.isEmptyOrNull(alignMode)) {
            if ("0".equals(alignMode)) {
                command[5] = 0;
            } else if ("1".equals(alignMode)) {
                command[5] = 1;
            } else if ("2".equals(alignMode)) {
                command[5] = 2;
            } else {
                command[5] = 1;
            }
        } else {
            command[5] = 1;
        }

        this.write(command);
    }

    /**
     * Indicate that the connection attempt failed, go back to listening and notify the UI Activity.
     */
    private void connectionLost(String deviceName) {
        // Called when an outgoing connect fails: the state returns to 1 and message 6 carries the
        // device name, where a null name becomes the text "null".
        this.setState2(1);
        Message msg = this.handler.obtainMessage(6);
        Bundle bundle = new Bundle();
        bundle.putString("toast", deviceName + "");
        msg.setData(bundle);
        this.handler.sendMessage(msg);
    }

    /**
     * Indicate that the connection was lost and notify the UI Activity.
     */
    private void showToast(String deviceName) {
        // Posts message 6 without touching the state; ConnectedThread uses it when reading ends.
        Message msg = this.handler.obtainMessage(6);
        Bundle bundle = new Bundle();
        bundle.putString("toast", deviceName + "");
        msg.setData(bundle);
        this.handler.sendMessage(msg);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * Opens an outgoing socket on its own thread, so the blocking connect runs off the caller's
     * thread.
     */
    private class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;

        public ConnectThread(BluetoothDevice device) {
            this.device = device;

            BluetoothSocket tmp = null;
            try {
                tmp = device.createRfcommSocketToServiceRecord(serviceUuid);
            } catch (IOException e) {
                EsnLogger.e(TAG, "create() failed", e);
            }

            // If socket creation failed, the null socket makes connect() in run throw a
            // NullPointerException, which the catch of Exception routes to the failure path.
            this.socket = tmp;
        }

        public void run() {
            this.setName("ConnectThread");
            // Discovery is cancelled first because an active scan slows down RFCOMM connection
            // attempts.
            adapter.cancelDiscovery();
            try {
                this.socket.connect();
            } catch (Exception e) {
                // On failure the thread reports, drops any connected thread, closes the socket,
                // then calls start() to return the service to listening.
                BluetoothService.this.connectionLost(this.device.getName());
                try {
                    if (connectedThread != null) {
                        connectedThread.cancel();
                        connectedThread = null;
                    }

                    if (this.socket != null) this.socket.close();
                } catch (IOException e22) {
                    EsnLogger.e(TAG, "unable to close() socket during connection failure", e22);
                }

                BluetoothService.this.start();
                return;
            }

            // The field is cleared under the lock before connected(), which would otherwise cancel
            // this thread and close the new socket.
            synchronized (BluetoothService.this) {
                BluetoothService.this.connectThread = null;
            }

            BluetoothService.this.connected(this.socket, this.device);
        }

        public void cancel() {
            try {
                if (this.socket != null) this.socket.close();

                // Message 7 is posted after any close, including when the socket is null; message
                // 8 is posted if closing throws.
                Message msg = handler.obtainMessage(7);
                handler.sendMessage(msg);
            } catch (IOException e) {
                EsnLogger.e(TAG, "close() of connect socket failed", e);
                Message msg = handler.obtainMessage(8);
                handler.sendMessage(msg);
            }

        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;
        private final BluetoothDevice device;
        private boolean running;

        public ConnectedThread(BluetoothSocket socket, BluetoothDevice device) {
            EsnLogger.d(TAG, "create ConnectedThread");
            this.socket = socket;
            this.device = device;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
                // running becomes true only when both streams were obtained; otherwise run()
                // returns at once and write() skips the null stream.
                this.running = true;
            } catch (IOException e) {
                EsnLogger.e(TAG, "temp sockets not created", e);
            }

            this.inputStream = tmpIn;
            this.outputStream = tmpOut;
        }

        public void run() {
            while(true) {
                if (this.running) {
                    try {
                        // A fresh buffer is used each pass because the array goes to the Handler
                        // as the message object, with message 2 giving the byte count in arg1.
                        byte[] buffer = new byte[256];
                        int bytes = this.inputStream.read(buffer);
                        if (bytes > 0) {
                            handler.obtainMessage(2, bytes, -1, buffer).sendToTarget();
                            continue;
                        }

                        // A read of zero or -1 ends the link: a toast is posted, then listening
                        // restarts unless stop() already set state 0; the thread exits either way.
                        EsnLogger.e(TAG, "disconnected");
                        BluetoothService.this.showToast(this.device.getName());
                        if (BluetoothService.this.state != 0) {
                            EsnLogger.e(TAG, "disconnected");
                            BluetoothService.this.start();
                            break;
                        }
                    } catch (IOException ex) {
                        EsnLogger.e(TAG, "disconnected", ex);
                        // cancel() clears running before closing the socket, so a deliberate close
                        // throws here without a toast; listening still restarts unless the state
                        // is 0.
                        if (this.running) {
                            BluetoothService.this.showToast(this.device.getName());
                        }

                        if (BluetoothService.this.state != 0) {
                            BluetoothService.this.start();
                        }
                    }
                }

                return;
            }

        }

        public void write(byte[] buffer) {
            try {
                if (this.outputStream != null) {
                    this.outputStream.write(buffer);
                }
            } catch (IOException e) {
                EsnLogger.e(TAG, "Exception during write", e);
                // A failed write is reported as message 4 with the unsent buffer; the state is not
                // changed.
                BluetoothService.this.handler.obtainMessage(4, -1, -1, buffer).sendToTarget();
            }
        }

        public void cancel() {
            try {
                if (this.socket != null) {
                    // running is cleared before the close so the read loop treats the resulting
                    // exception as deliberate.
                    this.running = false;
                    this.socket.close();
                }

                Message e = handler.obtainMessage(7);
                handler.sendMessage(e);
                if (this.inputStream != null) this.inputStream.close();
                if (this.outputStream != null) this.outputStream.close();
            } catch (IOException e) {
                EsnLogger.e(TAG, "close() of connect socket failed", e);
                Message msg = handler.obtainMessage(8);
                handler.sendMessage(msg);
            }

        }
    }

    private class AcceptThread extends Thread {
        private final BluetoothServerSocket serverSocket;

        public AcceptThread() {
            BluetoothServerSocket tmp = null;
            try {
                // Registers a listening record named "BTPrinter"; on failure serverSocket stays
                // null and run() returns immediately.
                tmp = adapter.listenUsingRfcommWithServiceRecord("BTPrinter", serviceUuid);
            } catch (IOException e) {
                EsnLogger.e(TAG, "listen() failed", e);
            }

            this.serverSocket = tmp;
        }

        public void run() {
            EsnLogger.d(TAG, "BEGIN mAcceptThread" + this);
            this.setName("AcceptThread");

            BluetoothSocket socket;
            // Loops until the service is connected; accept() blocks, and cancel() closing the
            // server socket makes it throw, which ends the loop.
            while(BluetoothService.this.state != 3) {
                if (null == serverSocket) {
                    return;
                }
                try {
                    socket = this.serverSocket.accept();
                } catch (IOException e) {
                    EsnLogger.e(TAG, "accept() failed", e);
                    break;
                }

                if (socket != null) {
                    synchronized (BluetoothService.this) {
                        // Incoming sockets are closed when the service is idle or already
                        // connected. In states 1 and 2 they are handed to connected(), which also
                        // cancels any outgoing attempt.
                        switch (BluetoothService.this.state) {
                        case 0:
                        case 3:
                            try {
                                socket.close();
                                break;
                            } catch (IOException e2) {
                                EsnLogger.e(TAG, "Could not close unwanted socket", e2);
                                break;
                            }
                        case 1:
                        case 2:
                            BluetoothService.this.connected(socket, socket.getRemoteDevice());
                        }
                    }
                }
            }

        }

        public void cancel() {
            EsnLogger.d(TAG, "cancel " + this);

            try {
                if (this.serverSocket != null) {
                    this.serverSocket.close();
                }
            } catch (IOException e) {
                EsnLogger.e(TAG, "close() of server failed", e);
            }

        }
    }

}
