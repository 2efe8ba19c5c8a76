package com.ats.etrackcertified;

import static com.ats.etrackcertified.LogsTestSupport.daysAgo;
import static org.junit.Assert.assertFalse;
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
public class DutyStatusLogoutWhenDoneTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** Certifying the last day while logging out (LogoutWhenDone) logs the driver out at the office. */
	@Test
	public void lastCertifiedDayLogsOut() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		server.store().insert("certifyDays", new JSONObject().put("DriverID", "1001").put("DrivingDay", daysAgo("MM/dd/yyyy", 1))
				.put("CertificationType", "Certification").put("TransactionDateTime", ""));

		Intent start = new Intent().putExtra("LogoutWhenDone", true);
		DutyStatusActivity list = Robolectric.buildActivity(DutyStatusActivity.class, start).setup().get();
		ListView lv = list.findViewById(R.id.lvDutyStatus);
		LogsTestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		DutyStatusDetailActivity detail = Robolectric.buildActivity(DutyStatusDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		LogsTestSupport.waitFor(() -> !server.store().requests("GetRS_CertificationRecords_Mult").isEmpty());
		detail.findViewById(R.id.btnAgree).performClick();
		LogsTestSupport.waitFor(() -> !server.store().requests("GetUserLogout3").isEmpty());

		assertFalse(server.store().find("sessions", "DriverID", "1001").getBoolean("LoggedIn"));
	}
}
