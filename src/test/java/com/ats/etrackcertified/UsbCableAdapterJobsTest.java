/*
 * Tests how ECM readings from serial cables reach the ATSControl table. Each test stores an ECM
 * connection ID, attaches a cable, starts the ECM link screen and feeds it bytes. It then polls
 * ATSControl columns until values appear. Three tests use an FTDI accessory carrying Valdelin
 * ZJ1/ZJ2, GENX or Suntech lines. The last uses a PL2303 USB device: the screen asks for
 * UsbServicePL2303, and the test runs that service, answers its permission request and writes into
 * its USB connection. setUp resets the shared adapter thread, device ID, app tasks and USB manager
 * before each test.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;
import android.hardware.usb.UsbManager;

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
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Cable adapters picked by the ECM connection ID from the ECM link screen. The FTDI FT31x cable is
 * Robolectric's attached USB accessory: the bytes the cable sends are appended to the file the
 * accessory shadow opens. The reading is checked in ATSControl.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbCableAdapterJobsTest {

    /**
     * Robolectric's USB manager; the helpers attach accessories and devices through its shadow.
     */
    private UsbManager usbManager;

    @Before
    public void setUp() {
        // Clears any adapter thread left on the shared application by an earlier test.
        AdapterUtilities.getETrackECMLinkApplication().setAdapterThread(null);
        ETrackECMLinkApplicationSurrogate.gDeviceID = "device-1";   // Robolectric's device has no ANDROID_ID
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The activity manager is made to report one app task for the app.
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    private static SQLiteDatabase db() {
        return ETrackECMLinkApplicationSurrogate.getDatabase();
    }

    /**
     * Must run before the screen is built, since the screen chooses its cable from this stored ID.
     * The flag is cleared before the ATSControl update, which also sets LastELDTransNumber to 1.
     */
    private static void setConnectionId(String id) {
        ETrackECMLinkApplicationSurrogate.gLastELDTransNumberIsRequired = false;
        ContentValues args = new ContentValues();
        args.put("ECMConnectionID", id);
        args.put("LastELDTransNumber", 1);
        ATSControlRecord.UpdateRecord(args, db());
    }

    private void attachFtdiCable(boolean granted) {
        UsbAccessory accessory = new UsbAccessory("FTDI", "FTDIUARTDemo", "FT31x UART", "1.0", "", "0001");
        shadowOf(usbManager).setAttachedUsbAccessory(accessory);
        // With granted false, the accessory is attached but the app holds no permission for it.
        if (granted) shadowOf(usbManager).grantPermission(accessory);
    }

    /** Bytes from the cable: appended behind what the app has read (and the config it wrote). */
    private static void cableSends(String text) throws Exception {
        // The same directory and file name the accessory shadow opens; append mode keeps the bytes
        // already there.
        File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").toFile();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "usb-accessory-file"), true)) {
            out.write(text.getBytes());
        }
    }

    /**
     * Polls the first ATSControl row. Each round idles the main looper for 100 ms, reads the
     * column and returns the first non-zero value; otherwise it sleeps 100 ms and tries again
     * until millis has passed, then returns the last value, which may be 0. A zero reading
     * therefore looks like no reading at all, and millis 0 still makes one round.
     */
    private static double waitForColumn(String column, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        double value = 0;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try (Cursor c = db().rawQuery("SELECT " + column + " FROM ATSControl", null)) {
                if (c.moveToFirst()) value = c.getDouble(0);
            }
            if (value != 0) return value;
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        return value;
    }

    private static String stringColumn(String column) {
        try (Cursor c = db().rawQuery("SELECT " + column + " FROM ATSControl", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void valdelinSerialCableMergesZj1AndZj2IntoOneReading() throws Exception {
        setConnectionId("Valdelin Serial Cable");
        attachFtdiCable(true);

        Robolectric.buildActivity(ECMLinkMainActivity.class).setup();
        // The result is ignored: this gives the screen up to 3 s to open the cable before any
        // bytes are sent.
        waitForColumn("RPM", 3000);
        // ZJ1: date, unit, VIN, speed (cm/s); ZJ2: odometer (m), hours, RPM x 10
        cableSends("<ZJ1|2026-12-12 10:00:00|77|1FTFW1E50PFA12345|1000>\r\n<ZJ2|160934|10000|12000>\r\n");

        // ZJ2's RPM field 12000 / 10 = 1200, and ZJ1's speed of 1000 cm/s = 10 m/s ≈ 22.37 mph;
        // the two frames together make this one reading.
        assertEquals(1200.0, waitForColumn("RPM", 20000), 0.01);
        assertEquals(22.37, waitForColumn("Speed", 2000), 0.01);
        // Only the ZJ1 frame carries the VIN.
        assertEquals("1FTFW1E50PFA12345", stringColumn("ECMVehicleIDNumber"));
    }

    @Test
    public void genxTetheredCableLinesAreStoredAtTheBusLine() throws Exception {
        setConnectionId("GENX TETHERED J1939");
        attachFtdiCable(true);

        Robolectric.buildActivity(ECMLinkMainActivity.class).setup();
        // As above, the ignored wait only lets the screen open the cable before the lines are
        // sent.
        waitForColumn("Speed", 3000);
        cableSends("HOS:\nSPEED:40\nODO:100\nENGINE:ON\nENGHOURS:512.5/0.000\nBusIsJBus\n");

        // SPEED:40 is expected back as 24.9 in Speed, and the hours value before the slash, 512.5,
        // as EngineHours.
        assertEquals(24.9, waitForColumn("Speed", 20000), 0.01);
        assertEquals(512.5, waitForColumn("EngineHours", 2000), 0.01);

        // a speed that does not parse keeps the previous speed, already in mph
        cableSends("HOS:\nSPEED:--\nENGHOURS:600.0/0.000\nBusIsJBus\n");
        // With a timeout of 0, waitForColumn returns after one round because EngineHours is
        // already non-zero, so this loop waits up to 200 rounds for the new 600.0.
        for (int i = 0; i < 200 && waitForColumn("EngineHours", 0) != 600.0; i++) {
            Thread.sleep(100);
        }
        assertEquals(600.0, waitForColumn("EngineHours", 0), 0.01);
        assertEquals(24.9, waitForColumn("Speed", 0), 0.01);
    }

    @Test
    public void sunTechSt300LinesAreStoredAtTheRpmLine() throws Exception {
        setConnectionId("Suntech");
        attachFtdiCable(true);

        Robolectric.buildActivity(ECMLinkMainActivity.class).setup();
        waitForColumn("RPM", 3000);
        cableSends("ESN: 3000123\r\nVIN: 1FTFW1E50PFA12345\r\nSPEED: 40\r\nODOMETER: 100\r\nENGINE HOURS: 500\r\nRPM: 1500\r\n");

        // Suntech lines are label-colon-value pairs; SPEED: 40 is expected as 24.85 in Speed.
        assertEquals(1500.0, waitForColumn("RPM", 20000), 0.01);
        assertEquals(24.85, waitForColumn("Speed", 2000), 0.01);
        assertEquals(500.0, waitForColumn("EngineHours", 2000), 0.01);
    }

    /** A Prolific PL2303 cable (VID 1659) with one interface: bulk IN 0x81 and bulk OUT 0x02. */
    private static UsbDevice pl2303Device() {
        // One interface holding the two 64-byte bulk endpoints.
        UsbInterface usbInterface = new UsbInterface(0, 0, "PL2303", 255, 0, 0);
        usbInterface.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x02, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "PL2303", 0, 50);
        configuration.setInterfaces(new Parcelable[] {usbInterface});
        // UsbDevice is built through its constructor by reflection, with vendor 1659 and product
        // 0x2303; the serial reader proxy answers "0001" to every call.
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

    /** The ECM link screen for a PL2303 ID, and the service it asks for, run as Android would. */
    private UsbServicePL2303 startPl2303Service(UsbDevice cable) {
        setConnectionId("VALDELIN PL2303 J1939");
        // true gives the app permission for the device in the USB manager shadow.
        shadowOf(usbManager).addOrUpdateUsbDevice(cable, true);
        Robolectric.buildActivity(ECMLinkMainActivity.class).setup();
        Intent started = null;
        // Polls up to 100 looper idles of 100 ms for the service the screen asks to start.
        for (int i = 0; i < 100 && started == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(UsbServicePL2303.class.getName(), started.getComponent().getClassName());
        // Robolectric records startService without running the service, so the test creates and
        // starts it itself, with flags 0 and start ID 1.
        return Robolectric.buildService(UsbServicePL2303.class, started).create().startCommand(0, 1).get();
    }

    private static void permissionReply(UsbDevice cable, boolean granted) {
        // Plays the system's answer to the service's permission request; idling the main looper
        // delivers it to the registered receiver.
        Intent reply = new Intent(UsbServicePL2303.ACTION_USB_PERMISSION);
        reply.putExtra(UsbManager.EXTRA_DEVICE, cable);
        reply.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
        RuntimeEnvironment.getApplication().sendBroadcast(reply);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void valdelinPl2303CableIsReadThroughUsbServicePl2303() throws Exception {
        UsbDevice cable = pl2303Device();
        UsbServicePL2303 service = startPl2303Service(cable);
        permissionReply(cable, true);

        // The service's private connection field; the connection shadow receives the cable's bytes
        // through it.
        UsbDeviceConnection connection = ReflectionHelpers.getField(service, "connection");
        // the connection shadow completes a bulk IN request only with a full 64-byte packet: pad with line feeds
        StringBuilder sent = new StringBuilder("<ZJ1|2026-12-12 10:00:00|77|1FTFW1E50PFA12345|1000>\r\n<ZJ2|160934|10000|12000>\r\n");
        while (sent.length() % 64 != 0) sent.append('\n');
        byte[] frames = sent.toString().getBytes();
        // writeIncomingData throws IllegalStateException until the service has a read pending; it
        // is retried every 50 ms, up to 102 tries, about 5 s.
        for (int i = 0; ; i++) {
            try {
                shadowOf(connection).writeIncomingData(frames);
                break;
            } catch (IllegalStateException notReadingYet) {
                if (i > 100) throw notReadingYet;
                Thread.sleep(50);
            }
        }

        // The same values as the FTDI Valdelin test, so both cables produce the same reading from
        // the same frames.
        assertEquals(1200.0, waitForColumn("RPM", 20000), 0.01);
        assertEquals(22.37, waitForColumn("Speed", 2000), 0.01);
    }
}
