/*
 * Runs the e-mail IFTA report flow against an in-process back office. It logs in, opens the report
 * screen from the IFTA menu, picks the current year and the April to June quarter, and sends. It
 * then checks the stored report request and the confirmation dialog that quotes its record number.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EmailIFTAReportActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		// The server is null when setup failed before login, so the guard keeps tearDown from
		// throwing over the real failure.
		if (server != null) server.stop();
	}

	/** From the IFTA menu, the report of a chosen year and quarter is requested for the driver's e-mail. */
	@Test
	public void reportOfChosenQuarterIsRequested() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		IFTAMenuActivity menu = Robolectric.buildActivity(IFTAMenuActivity.class, TripsTestSupport.viaPopupMenu(R.id.item_ifta)).setup().get();
		menu.findViewById(R.id.btnEmailIFTAReport).performClick();
		EmailIFTAReportActivity a = Robolectric.buildActivity(EmailIFTAReportActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		Spinner years = a.findViewById(R.id.spn_eir_Year);
		// The year spinner fills asynchronously, and it can first hold a blank entry. Selecting a
		// year before a non-blank first item shows up would pick from the wrong list.
		LogsTestSupport.waitFor(() -> years.getCount() > 0 && !"".equals(years.getItemAtPosition(0)));
		TripsTestSupport.settled();
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		TripsTestSupport.select(years, year);
		// The April to June option is stored as quarter 2, as the assertion below expects.
		TripsTestSupport.select(a.findViewById(R.id.spn_eir_Quarter), a.getString(R.string.EmailIFTAReport_April_June));
		LogsTestSupport.waitFor(() -> true);
		a.findViewById(R.id.btn_eir_Send).performClick();
		LogsTestSupport.waitFor(() -> TripsTestSupport.lastDialogMessage().startsWith(a.getString(R.string.EmailIFTAReport_Request_Processed)));

		// Only one report request exists after a single Send, so index 0 is the one just made.
		JSONObject report = server.store().table("iftaReports").get(0);
		assertEquals(2, report.getInt("Quarter"));
		assertEquals(year, report.getString("Year"));
		assertEquals("jsmith@demo.example", report.getString("Email"));
		// The dialog text is the processed message, one space, then the RequestRecordNumber the
		// server assigned, for example the message followed by " 12".
		assertEquals(a.getString(R.string.EmailIFTAReport_Request_Processed) + " " + report.getInt("RequestRecordNumber"),
				TripsTestSupport.lastDialogMessage());
	}
}
