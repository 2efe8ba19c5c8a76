package com.ats.etrackcertified;

import android.database.Cursor;
import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.util.RestUtilities;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZDebugTest {
	@Test
	public void debug() throws Exception {
		BackOfficeServer server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		LogsTestSupport.dutyLog(server, "1001", 1, "07:00:00", 3);
		System.err.println("DBG ret " + RestUtilities.CacheHOSDataSummarySingle(RuntimeEnvironment.getApplication(), LogsTestSupport.daysAgo("MM/dd/yyyy", 0)));
		Thread.sleep(3000);
		for (com.ats.etrackcertified.backoffice.BackOfficeRequest r : server.store().requests(null)) System.err.println("DBG req " + r);
		Cursor c = ETrackCertifiedApplication.getDatabase().rawQuery("SELECT * FROM GetDriverDailyLogHOSRecapSummary", null);
		while (c.moveToNext()) System.err.println("DBG row " + c.getString(c.getColumnIndex("TableRowDate")) + " " + c.getString(c.getColumnIndex("HoursDriving")) + " user " + c.getString(c.getColumnIndex("UserID")));
		c = ETrackCertifiedApplication.getDatabase().rawQuery("SELECT RestEndpoint, ReturnMsg, RESTComplete FROM PostTrans", null);
		while (c.moveToNext()) System.err.println("DBG post " + c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
		System.err.println("DBG user " + com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getCurrentUserID());
		server.stop();
	}
}
