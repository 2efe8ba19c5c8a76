/*
 * Checks two paths of the ECM link screen. With the MOREY ID and a permitted FTDI accessory, the
 * app writes an 8-byte serial configuration to the accessory file. With the PL2303 ID, the screen
 * shows "USB Disconnected!" when no cable is present, or when the answer to the permission request
 * is a refusal. setUp resets the same shared state as the other cable test, and each test stores
 * its connection ID before building the screen. The screen only asks for UsbServicePL2303;
 * startPl2303Screen runs that service itself and returns the screen so its error text can be read.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The Morey cable picked by the ECM connection ID, and the ECM link screen's error when the USB
 * cable is missing or its permission is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbCableMoreyAndErrorsTest {

    /**
     * Robolectric's USB manager, used through its shadow to attach the accessory or device.
     */
    private UsbManager usbManager;

    @Before
    public void setUp() {
        // Clears the application's adapter thread, so each test starts with none.
        AdapterUtilities.getETrackECMLinkApplication().setAdapterThread(null);
        // Set because Robolectric's device has no device ID of its own.
        ETrackECMLinkApplicationSurrogate.gDeviceID = "device-1";
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /**
     * Stores the ID and LastELDTransNumber 1 in ATSControl, with the required-number flag cleared
     * first; it must run before the screen is built.
     */
    private static void setConnectionId(String id) {
        ETrackECMLinkApplicationSurrogate.gLastELDTransNumberIsRequired = false;
        ContentValues args = new ContentValues();
        args.put("ECMConnectionID", id);
        args.put("LastELDTransNumber", 1);
        ATSControlRecord.UpdateRecord(args, ETrackECMLinkApplicationSurrogate.getDatabase());
    }

    @Test
    public void moreyCableIsOpenedAndSetTo115200_8N1() throws Exception {
        setConnectionId("MOREY");
        UsbAccessory accessory = new UsbAccessory("FTDI", "FTDIUARTDemo", "FT31x UART", "1.0", "", "0001");
        shadowOf(usbManager).setAttachedUsbAccessory(accessory);
        shadowOf(usbManager).grantPermission(accessory);

        Robolectric.buildActivity(ECMLinkMainActivity.class).setup();

        // the FT31x config packet: baud little-endian, data bits, stop bits, parity, flow control
        byte[] expected = {0x00, (byte) 0xC2, 0x01, 0x00, 8, 1, 0, 0};
        File cable = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").toFile(), "usb-accessory-file");
        byte[] written = new byte[0];
        // Polls up to 100 rounds (100 ms idle plus 50 ms sleep) until the file holds 8 bytes; only
        // the first 8 are compared, so anything written later does not matter.
        for (int i = 0; i < 100 && written.length < 8; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            if (cable.exists()) written = Files.readAllBytes(cable.toPath());
        }
        assertArrayEquals(expected, Arrays.copyOf(written, 8));
    }

    /** A Prolific PL2303 cable (VID 1659). */
    private static UsbDevice pl2303Device() {
        UsbInterface usbInterface = new UsbInterface(0, 0, "PL2303", 255, 0, 0);
        usbInterface.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x02, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "PL2303", 0, 50);
        configuration.setInterfaces(new Parcelable[] {usbInterface});
        return ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, "/dev/bus/usb/001/002"), ClassParameter.from(int.class, 1659),
                ClassParameter.from(int.class, 0x2303), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "Prolific"),
                ClassParameter.from(String.class, "USB-Serial"), ClassParameter.from(String.class, "3.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[] {configuration}),
                ClassParameter.from(IUsbSerialReader.class, (IUsbSerialReader) java.lang.reflect.Proxy.newProxyInstance(
                        IUsbSerialReader.class.getClassLoader(), new Class<?>[] {IUsbSerialReader.class}, (proxy, method, args) -> "0001")), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false));
    }

    /** The ECM link screen for a PL2303 ID, and the service it starts, run as Android would. */
    private ECMLinkMainActivity startPl2303Screen() {
        setConnectionId("VALDELIN PL2303 J1939");
        ECMLinkMainActivity screen = Robolectric.buildActivity(ECMLinkMainActivity.class).setup().get();
        Intent started = null;
        // Polls up to 100 looper idles of 100 ms for the service start the screen requests.
        for (int i = 0; i < 100 && started == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(UsbServicePL2303.class.getName(), started.getComponent().getClassName());
        // Robolectric records the start but does not run the service; create and startCommand run
        // it, and the idle that follows lets its posted work reach the screen.
        Robolectric.buildService(UsbServicePL2303.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void noCableAttachedShowsTheUsbError() {
        // No USB device is added, so the service finds no PL2303 cable.
        ECMLinkMainActivity screen = startPl2303Screen();

        assertEquals("USB Disconnected!", screen.tvErrorMessage.getText().toString());
    }

    @Test
    public void refusedPermissionShowsTheUsbError() {
        UsbDevice cable = pl2303Device();
        // With false, the device is present but the app has no permission for it yet.
        shadowOf(usbManager).addOrUpdateUsbDevice(cable, false);
        ECMLinkMainActivity screen = startPl2303Screen();
        // Before any permission answer, the error text is still empty.
        assertEquals("", screen.tvErrorMessage.getText().toString());

        // The test plays the system's refusal broadcast, and the looper idle that follows delivers
        // it to the service.
        Intent reply = new Intent(UsbServicePL2303.ACTION_USB_PERMISSION);
        reply.putExtra(UsbManager.EXTRA_DEVICE, cable);
        reply.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
        RuntimeEnvironment.getApplication().sendBroadcast(reply);
        ShadowLooper.idleMainLooper();

        assertEquals("USB Disconnected!", screen.tvErrorMessage.getText().toString());
    }
}
