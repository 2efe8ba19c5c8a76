/*
 * Logs in through LoginJobs against the BackOfficeRule server and waits until uploads are drained
 * and one HOS recap summary request has been made. A second CacheHOSData then must not fetch the
 * summary again. After ForceRefreshOfDDL marks today stale, CacheHOSData must fetch it a second
 * time. LoginJobs screens are closed after each test.
 */
package com.ats.etrackcertified.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.backoffice.BackOfficeRule;
import com.ats.etrackcertified.backoffice.BackOfficeStore;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestUtilitiesTest {
	@Rule
	public BackOfficeRule backOffice = new BackOfficeRule();

	@After
	public void closeScreens() {
		com.ats.etrackcertified.LoginJobs.closeAll();
	}

	@Test
	public void hosCacheIsNotFetchedAgainWhileFreshButAfterForcedRefresh() {
		com.ats.etrackcertified.LoginJobs.loginFromLaunch(backOffice, "JSMITH", "truck1");
		Context app = RuntimeEnvironment.getApplication();
		BackOfficeStore store = backOffice.server.store();
		String summary = "GetDriverDailyLogHOSRecapSummary_Mult";
		assertTrue(backOffice.await(() -> RestUtilities.CheckRemainingUploads() == 0 && store.requests(summary).size() == 1, 30));

		RestUtilities.CacheHOSData(app);
		// The await result is ignored here; it only lets pending uploads drain before the count is
		// checked.
		backOffice.await(() -> RestUtilities.CheckRemainingUploads() == 0, 30);
		assertEquals(1, store.requests(summary).size());

		ETrackCertifiedSharedPreferences prefs = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
		// Today is computed in the driver's time zone with offset 0, so it is the day the cached
		// summary belongs to.
		RestUtilities.ForceRefreshOfDDL(ETrackCertifiedUtilities.getDateOnlyAsString(
				ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(prefs.getDriverTimeZoneName()), 0));
		RestUtilities.CacheHOSData(app);
		assertTrue(backOffice.await(() -> store.requests(summary).size() == 2, 30));
	}
}
