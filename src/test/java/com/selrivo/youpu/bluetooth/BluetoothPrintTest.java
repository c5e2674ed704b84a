package com.selrivo.youpu.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.selrivo.youpu.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The receipt printer as the page's bluetooth bridges drive it (scan, connect, status, close), on
 * the host's bluetooth with a bonded printer. Printing itself can't run: the printer command table
 * (BluetoothService.commands) is a blanked literal, so the first command of every print throws.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintTest {
    private static final String PRINTER = "00:11:22:33:44:55";

    @After
    public void tearDown() {
        ShadowBluetoothDevice.reset();
    }

    @Test
    public void scansConnectsReportsAndClosesTheBondedPrinter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BluetoothAdapter adapter = ((BluetoothManager) page.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setName("Receipt printer");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING)));
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        BluetoothPrint print = new BluetoothPrint(page);
        List<String> found = new ArrayList<>();
        print.startScan(new DeviceListener() {
            @Override
            public void onDevicesFound(List<DeviceListResult.DeviceInfo2> devices) {
            }

            @Override
            public void onDevicesUpdated(List<DeviceListResult.DeviceInfo2> devices) {
                found.clear();
                for (DeviceListResult.DeviceInfo2 d : devices) {
                    found.add(d.name + "|" + d.identifier + "|" + d.state);
                }
            }

            @Override
            public void onMessage(String message) {
            }
        });
        assertEquals(Collections.singletonList("Receipt printer|" + PRINTER + "|2"), found);

        List<Integer> states = new ArrayList<>();
        print.connect(PRINTER, states::add);
        SignedIn.waitFor(() -> states.contains(5));
        assertTrue(states.toString(), states.contains(5));
        ScanResult2 status = print.getPrinterStatus();
        assertEquals(Integer.valueOf(0), status.info.code);
        assertEquals("Receipt printer", status.info.message);
        assertEquals(PRINTER, status.info.detail);

        print.close(page);
        assertEquals(Integer.valueOf(1), print.getPrinterStatus().info.code);
    }

    @Test
    public void encodesAnImageWhoseHeightIsNoMultipleOf24() throws Exception {
        Bitmap image = Bitmap.createBitmap(360, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        byte[] bytes = BitmapUtil2.toPrinterBytes(image);
        // the second band's first column: its 6 rows black, the padding white
        assertEquals((byte) 0xFC, bytes[3 + (5 + 360 * 3 + 1) + 5]);
    }
}
