/*
 * Checks the database uploads by FTP against a fake FTP server that holds an in-memory Unix file
 * system. setUp points the static host and port of three uploader classes at that server, gives
 * the ECM database the back office's device ID, and posts a charging battery broadcast. Each test
 * triggers uploads in one of two ways: a flag on the device record the back office returns at
 * check-in, or the ECM link screen's Send DB button. It then inspects the files that reached the
 * fake file system.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackcertified.backoffice.BackOfficeRule;
import com.ats.etrackcertified.backoffice.LoginEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Sending the databases and the log by FTP: from the check-in's SendDB / SendLogCat flags and the ECM link's button. */
@RunWith(RobolectricTestRunner.class)
public class FtpUploadJobsTest {
    /**
     * These three directories are created in setUp, and uploaded() reads them back by the same
     * paths.
     */
    private static final String PLUS_DB_DIR = "/logs/eTrackCertifiedPlus/db";
    private static final String ECMLINK_DB_DIR = "/logs/eTrackECMLink/db";
    private static final String LOG_DIR = "/logs/ETrackCertifiedPlus";

    @Rule
    public BackOfficeRule backOffice = new BackOfficeRule();
    private FakeFtpServer ftp;
    private UnixFakeFileSystem files;
    private SQLiteDatabase ecmDB;

    @Before
    public void setUp() throws Exception {
        files = new UnixFakeFileSystem();
        // Each target directory exists before any upload, so the listings in the tests read real
        // directories.
        for (String dir : new String[]{PLUS_DB_DIR, ECMLINK_DB_DIR, LOG_DIR}) files.add(new DirectoryEntry(dir));
        ftp = new FakeFtpServer();
        // Port 0 lets the server take any free port. getServerControlPort() then reports the port
        // it chose, which is handed to the app below.
        ftp.setServerControlPort(0);
        ftp.setFileSystem(files);
        // Both accounts share "/" as their home directory, so a login with either one writes into
        // the same directory tree.
        ftp.addUserAccount(new UserAccount("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER", "/"));
        ftp.addUserAccount(new UserAccount("FTP_USER", "FTP_PASSWORD", "/"));
        ftp.start();
        while (!ftp.isStarted()) Thread.sleep(10);
        // The three classes keep the FTP host and port in static fields. Setting all of them means
        // the class that uploads always reaches this server.
        AdapterUtilities.ftpServerName = LogCatter.ftpServerName = ECMLinkMainActivity.ftpServerName = "127.0.0.1";
        AdapterUtilities.ftpServerPort = LogCatter.ftpServerPort = ECMLinkMainActivity.ftpServerPort = ftp.getServerControlPort();
        ecmDB = ETrackECMLinkApplicationSurrogate.getDatabase();
        // Uploaded file names begin with the device ID, as the name patterns show, so the ECM
        // database must carry the same ID the back office rule uses.
        ecmDB.execSQL("UPDATE ATSControl SET DeviceID = ? WHERE ATS = 'ATS'", new Object[]{BackOfficeRule.DEVICE_ID});
        // the ECM upload reads the battery state from the sticky broadcast
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 80));
    }

    @After
    public void tearDown() {
        ftp.stop();
    }

    /**
     * Keeps only FileEntry items and skips subdirectories. The list is empty when nothing has
     * arrived.
     */
    private List<FileEntry> uploaded(String dir) {
        List<FileEntry> found = new ArrayList<>();
        for (Object e : files.listFiles(dir)) if (e instanceof FileEntry) found.add((FileEntry) e);
        return found;
    }

    /**
     * Reads at most n bytes in one read call. ISO-8859-1 turns each byte into one char, so a
     * 15-byte read of a database gives "SQLite format 3". For an empty file, read returns -1,
     * which Math.max turns into length 0, giving "".
     */
    private static String head(FileEntry file, int n) throws Exception {
        try (InputStream in = file.createInputStream()) {
            byte[] b = new byte[n];
            int read = in.read(b);
            return new String(b, 0, Math.max(read, 0), "ISO-8859-1");
        }
    }

    /**
     * Sets the flag to 1 on the stored device record, so the next check-in response carries it.
     */
    private void orderFromTheBackOffice(String flag) throws Exception {
        LoginEndpoints.device(backOffice.server.store(), BackOfficeRule.DEVICE_ID).put(flag, 1);
    }

    private ECMLinkMainActivity startLink() {
        // The link is put into its manual log connection before the activity is built, and
        // startLink waits for myManualLog to appear.
        ecmDB.execSQL("UPDATE ATSControl SET ECMConnectionID = 'Manual Log', LastELDTransNumber = 7 WHERE ATS = 'ATS'");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // A single new app task is placed on the shadow ActivityManager before the activity is
        // created.
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        ECMLinkMainActivity activity = Robolectric.buildActivity(ECMLinkMainActivity.class).setup().get();
        // myManualLog is filled in asynchronously during startup. The tests call
        // myManualLog.Stop(), which needs it to be set before startLink returns.
        backOffice.await(() -> activity.myManualLog != null, 20);
        return activity;
    }

    @Test
    public void checkInSendDbFlagUploadsBothDatabases() throws Exception {
        orderFromTheBackOffice("SendDB");
        // the check-in is saved once the flags are handled
        assertTrue(backOffice.await(() -> count("SELECT ATS FROM ATSControl WHERE LastCheckInDateTime <> ''") == 1, 40));
        assertEquals(2, uploaded(PLUS_DB_DIR).size());
        List<String> names = new ArrayList<>();
        for (FileEntry f : uploaded(PLUS_DB_DIR)) {
            names.add(f.getName());
            // Each uploaded file must begin with the SQLite header, so both are real database
            // files and not empty ones.
            assertEquals("SQLite format 3", head(f, 15));
        }
        // Both names share the prefix up to "_Plus_", so sorting puts DirectConnectDB ('D') before
        // ETrackCertifiedDB ('E'). Each index is then checked against its own pattern.
        Collections.sort(names);
        // The pattern is the device ID, the database name, a date of four, two and two digits, a
        // six-digit time, then ".db".
        assertTrue(names.get(0), names.get(0).matches(BackOfficeRule.DEVICE_ID + "_Plus_DirectConnectDB_\\d{4}-\\d\\d-\\d\\d_\\d{6}\\.db"));
        assertTrue(names.get(1), names.get(1).matches(BackOfficeRule.DEVICE_ID + "_Plus_ETrackCertifiedDB_\\d{4}-\\d\\d-\\d\\d_\\d{6}\\.db"));
    }

    @Test
    public void sendDbButtonUploadsTheEcmLinkDatabase() throws Exception {
        ECMLinkMainActivity activity = startLink();
        activity.findViewById(R.id.btnSendDb).performClick();
        // The upload runs after the click returns, so the test waits for the single file to appear
        // instead of checking at once.
        assertTrue(backOffice.await(() -> uploaded(ECMLINK_DB_DIR).size() == 1, 20));
        FileEntry f = uploaded(ECMLINK_DB_DIR).get(0);
        // The ECM link database is named with the device ID, an underscore, a run of digits, then
        // ".db".
        assertTrue(f.getName(), f.getName().matches(BackOfficeRule.DEVICE_ID + "_\\d+\\.db"));
        assertEquals("SQLite format 3", head(f, 15));
        // Stops the manual log that startLink began.
        activity.myManualLog.Stop();
    }

    /**
     * LogCatter reads the log from the device's `logcat` program; there is none on the host (Runtime.exec fails),
     * so the app makes no log file here and sends none: the test keeps to the request the flag starts.
     */
    @Test
    public void checkInSendLogCatFlagStartsTheLogRequest() throws Exception {
        // The link screen is started before the flag is set, so it is running when the check-in
        // carries SendLogCat.
        ECMLinkMainActivity activity = startLink();
        orderFromTheBackOffice("SendLogCat");
        // The flag is taken as handled once the back office holds an ecmRecords row whose City is
        // "ATSDevice.SendLogCat".
        assertTrue(backOffice.await(() -> backOffice.server.store().find("ecmRecords", "City", "ATSDevice.SendLogCat") != null, 40));
        // The saved check-in must also carry a CheckInFrequency of 300.
        assertEquals(1, count("SELECT ATS FROM ATSControl WHERE LastCheckInDateTime <> '' AND CheckInFrequency = 300"));
        activity.myManualLog.Stop();
    }

    /**
     * Returns how many rows the query matched, and closes the cursor before returning.
     */
    private int count(String sql) {
        android.database.Cursor c = ecmDB.rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
