/*
 * Seeds three duty status changes for yesterday and checks how their hours appear. It reads the
 * 14-day recap's yesterday row and totals, then the day detail screen reached with Previous Day.
 * Next Day moves the detail back to today.
 */
package com.ats.etrackcertified;

import static com.ats.etrackcertified.LogsTestSupport.daysAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HosRecapActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/**
	 * Adds a duty log for driver 1001 the given number of days back, at the given time and status,
	 * and returns the stored record.
	 */
	private JSONObject log(int daysAgo, String time, int status) throws Exception {
		return LogsTestSupport.dutyLog(server, "1001", daysAgo, time, status);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Yesterday's 12 hours of driving show in the 14-day recap (red when over) and in the day's detail, reached with
	 * Previous Day; Next Day's positive hours are no longer red. */
	@Test
	public void recapAndDetailShowTheDaysHours() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		log(1, "06:00:00", 4);
		// The span from the 07:00 change to the 19:00 change is 12 hours, the value expected in
		// the third column below.
		log(1, "07:00:00", 3);
		log(1, "19:00:00", 1);

		HosRecapActivity recap = Robolectric.buildActivity(HosRecapActivity.class).setup().get();
		// The recap fills asynchronously. Row 7 holding yesterday's date marks the table as
		// loaded.
		LogsTestSupport.waitFor(() -> text(recap, R.id.tvTableR7C1).equals(daysAgo("MM/dd/yyyy", 1)));
		assertEquals("12:00", text(recap, R.id.tvTableR7C3));
		// The ninth column is one hour below zero here, and a negative value must be drawn in red.
		assertEquals("-01:00", text(recap, R.id.tvTableR7C9));
		assertEquals(Color.RED, ((TextView) recap.findViewById(R.id.tvTableR7C9)).getCurrentTextColor());
		// Only yesterday has logged hours, so the total row's third column equals that day's
		// 12:00.
		assertEquals("12:00", text(recap, R.id.tvTableTC3));

		recap.findViewById(R.id.btnHosRecapDetail).performClick();
		HosRecapDetailActivity detail = Robolectric.buildActivity(HosRecapDetailActivity.class, shadowOf(recap).getNextStartedActivity()).setup().get();
		// Waits for the progress dialog to be gone or hidden, so the day buttons act on loaded
		// data.
		LogsTestSupport.waitFor(() -> detail.progressDialog == null || !detail.progressDialog.isShowing());
		detail.findViewById(R.id.btnHosRecapPrevDay).performClick();
		LogsTestSupport.waitFor(() -> text(detail, R.id.tvSummaryL1C3).equals("12:00"));
		assertEquals(daysAgo("MM/dd/yyyy", 1), text(detail, R.id.tvSummaryL1C1));
		assertEquals(Color.RED, ((TextView) detail.findViewById(R.id.tvSummaryL1C8)).getCurrentTextColor());
		detail.findViewById(R.id.btnHosRecapNextDay).performClick();
		// The wait needs both today's date and a value other than 12:00, so stale text from
		// yesterday cannot satisfy it.
		LogsTestSupport.waitFor(() -> text(detail, R.id.tvSummaryL1C1).equals(daysAgo("MM/dd/yyyy", 0)) && !text(detail, R.id.tvSummaryL1C3).equals("12:00"));
		assertNotEquals(Color.RED, ((TextView) detail.findViewById(R.id.tvSummaryL1C8)).getCurrentTextColor());
	}
}
