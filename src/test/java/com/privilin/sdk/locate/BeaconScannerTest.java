package com.privilin.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.privilin.sdk.BeaconScanCallback;
import com.privilin.sdk.RangingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class BeaconScannerTest {

    public static final String UUID = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";

    /** An iBeacon advertisement: flags, then Apple's manufacturer data 02 15 uuid major minor power. */
    public static ScanResult advert(String address, int major, int minor, int rssi) {
        ByteBuffer b = ByteBuffer.allocate(30);
        b.put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        String hex = UUID.replace("-", "");
        for (int i = 0; i < 32; i += 2) {
            b.put((byte) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        b.putShort((short) major).putShort((short) minor).put((byte) -59);
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
                ScanRecord.parseFromBytes(b.array()), rssi, SystemClock.elapsedRealtimeNanos());
    }

    @Test
    public void theBeaconsOfTheRegionAreRangedWithTheirDistance() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(manager.getAdapter()).setEnabled(true);
        // two beacons of the uuid are in reach of the device
        shadowOf(manager.getAdapter().getBluetoothLeScanner()).addScanResult(advert("00:11:22:33:44:55", 10, 7, -79));
        shadowOf(manager.getAdapter().getBluetoothLeScanner()).addScanResult(advert("00:11:22:33:44:66", 11, 8, -60));
        // binding creates the scan service, as the device does
        BleScanService service = Robolectric.buildService(BleScanService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleScanService.class), service.onBind(new Intent()));

        BlockingQueue<Boolean> connected = new ArrayBlockingQueue<>(1);
        BlockingQueue<List> rounds = new ArrayBlockingQueue<>(100);
        BeaconScanner scanner = BeaconScanner.getInstance();
        scanner.setContext(app);
        scanner.setScanPeriod(2000);
        scanner.setRescanPeriod(300);
        scanner.startScan(new BeaconScanCallback() {
            @Override
            public void onServiceConnected() {
                connected.add(true);
            }

            @Override
            public void onServiceDisconnected() {
            }
        });
        scanner.setRangeListener(new RangingListener() {
            @Override
            public void onRangedBeacons(BeaconRegion region, List beacons) {
                if (!beacons.isEmpty()) rounds.add(beacons);
            }

            @Override
            public void onRangedNearbyBeacons(BeaconRegion region, List nearbyBeacons) {
            }

            @Override
            public void onRangedBeaconsMultiIDs(BeaconRegion region, List multiIDsBeacons) {
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, connected.poll(5, TimeUnit.SECONDS));
        scanner.setRegion(new BeaconRegion("hall", null, UUID, 10, null));

        // the scan service's timer starts the LE scan
        long until = System.currentTimeMillis() + 5000;
        while (shadowOf(manager.getAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }

        shadowOf(android.os.Looper.getMainLooper()).idle();
        List ranged = rounds.poll(5, TimeUnit.SECONDS);
        assertEquals(1, ranged.size());
        PriviLin beacon = (PriviLin) ranged.get(0);
        assertEquals("00:11:22:33:44:55", beacon.getDeviceAddress());
        assertEquals(UUID, beacon.getProximityUUID());
        assertEquals(7, beacon.getMinor());
        assertEquals(10.0, beacon.getDistance(), 0.01);

        scanner.stopScan();
        scanner.clearRegion(null);
        service.onDestroy();
        assertTrue(shadowOf(manager.getAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }
}
