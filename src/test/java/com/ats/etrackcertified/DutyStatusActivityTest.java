package com.ats.etrackcertified;

import static com.ats.etrackcertified.LogsTestSupport.daysAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class DutyStatusActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** The days to certify are listed; the first is opened with its events and agreed, and the list comes back with the other day. */
	@Test
	public void listsDaysToCertifyAndAgreesToOne() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		for (int d = 2; d >= 1; d--) {
			server.store().insert("certifyDays", new JSONObject().put("DriverID", "1001").put("DrivingDay", daysAgo("MM/dd/yyyy", d))
					.put("CertificationType", "Certification").put("TransactionDateTime", daysAgo("M/d/yyyy", d) + " 11:00:00 PM"));
		}
		LogsTestSupport.dutyLog(server, "1001", 2, "06:00:00", 4).put("LocationFromDriver", "Tulsa");

		DutyStatusActivity list = Robolectric.buildActivity(DutyStatusActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lvDutyStatus);
		LogsTestSupport.waitFor(() -> lv.getAdapter().getCount() == 2);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(daysAgo("MM/dd/yyyy", 2), open.getStringExtra("DrivingDay"));

		DutyStatusDetailActivity detail = Robolectric.buildActivity(DutyStatusDetailActivity.class, open).setup().get();
		ListView events = detail.findViewById(R.id.lvDutyStatus);
		LogsTestSupport.waitFor(() -> events.getAdapter().getCount() == 1);
		assertEquals("Tulsa", ((DutyStatusDetailObject) events.getAdapter().getItem(0)).getLocation());
		detail.findViewById(R.id.btnAgree).performClick();
		LogsTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);

		assertTrue(server.store().findAll("certifyDays", "DrivingDay", daysAgo("MM/dd/yyyy", 2)).get(0).optBoolean("Certified"));
		assertEquals(DutyStatusActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}
}
