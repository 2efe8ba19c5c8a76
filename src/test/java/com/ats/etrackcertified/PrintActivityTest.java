/*
 * Tests the print screen's choice of Bluetooth printer. open writes a small file to the cache,
 * turns the default adapter on and builds the screen with that file's path in the PrintImagePath
 * extra; each test first sets which devices are bonded. With a matching printer bonded the screen
 * asks for confirmation naming it and then reports success; with none it only reports that no
 * supported printer is paired.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PrintActivityTest {
	private PrintActivity open() throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ddl.png");
		// The file only has to exist at the passed path; its content is a few bytes, not a full
		// image.
		Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
		// Enabled before the screen is built, so its start-up sees Bluetooth on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		return Robolectric.buildActivity(PrintActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PrintActivity.class).putExtra("PrintImagePath", image.getPath())).setup().get();
	}

	private static String status(PrintActivity a) {
		return ((TextView) a.findViewById(R.id.tvStatus)).getText().toString();
	}

	/** The daily-log image goes to the paired PJ-762 once the driver confirms. */
	@Test
	public void logImagePrintsOnThePairedPrinter() throws Exception {
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("PJ-762");
		// The single bonded device; the screen finds the printer by name among bonded devices.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singletonList(printer)));
		PrintActivity a = open();

		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("PJ-762"));
		// The negative button is the one that confirms printing here; pressing another would leave
		// the wait below to time out after 40 seconds.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		LogsTestSupport.waitFor(() -> status(a).contains(a.getString(R.string.PrintActivity_PrintRequestSuccessful)));
	}

	/** With no supported printer paired the screen says so and asks nothing. */
	@Test
	public void withoutPairedPrinterTheScreenSaysSo() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>());
		PrintActivity a = open();
		assertTrue(status(a).contains(a.getString(R.string.PrintActivity_NoPairedSupportedPrinterFound)));
		// No dialog at all: the screen reports only through its status text.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
