/*
 * Tests ViewLogsActivity against a BackOfficeServer that holds a duty log for driver 1001. The two
 * helpers define "done": imageAsked scans the recorded image requests for a given day, and
 * imageShown checks that the ImageView holds a real bitmap. Tests wait on both, because requests
 * and drawing run asynchronously. One test steps Prev and Next and then prints. The other pauses
 * and resumes on a past day and counts the image requests for it.
 */
package com.ats.etrackcertified;

import static com.ats.etrackcertified.LogsTestSupport.daysAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ats.etrackcertified.backoffice.BackOfficeRequest;
import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewLogsActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	private static boolean imageShown(ViewLogsActivity a) {
		ImageView image = a.findViewById(R.id.imageDDL);
		// A drawable that is not a BitmapDrawable, or one with no bitmap, counts as not shown.
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
	}

	private boolean imageAsked(String day) {
		// Parameter 5 of each image request is compared with the day in the same MM/dd/yyyy format
		// the callers pass through daysAgo. The first match ends the scan.
		for (BackOfficeRequest r : server.store().requests("GetDriverDailyLogViewDrivingDayImage2")) if (day.equals(r.p(5))) return true;
		return false;
	}

	/** Today's log image, the previous day's, back with Next, and the shown image sent to print. */
	@Test
	public void showsTodayPreviousAndNextDayThenPrints() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		LogsTestSupport.dutyLog(server, "1001", 1, "07:00:00", 3);

		ViewLogsActivity a = Robolectric.buildActivity(ViewLogsActivity.class).setup().get();
		LogsTestSupport.waitFor(() -> imageAsked(daysAgo("MM/dd/yyyy", 0)) && imageShown(a));

		a.findViewById(R.id.btnViewLogsPrev).performClick();
		LogsTestSupport.waitFor(() -> imageAsked(daysAgo("MM/dd/yyyy", 1)) && imageShown(a));
		assertEquals(384, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageDDL)).getDrawable()).getBitmap().getWidth());

		a.findViewById(R.id.btnViewLogsNext).performClick();
		// The date-list request count is taken after the click; the wait then needs at least one
		// more request and a shown image.
		List<BackOfficeRequest> dates = server.store().requests("GetDrivingImagesDates");
		int asked = dates.size();
		LogsTestSupport.waitFor(() -> server.store().requests("GetDrivingImagesDates").size() > asked && imageShown(a));

		a.findViewById(R.id.btnPrint).performClick();
		Intent print = shadowOf(a).getNextStartedActivity();
		assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
		assertNotNull(print.getStringExtra("PrintImagePath"));
		// The print intent must name a file that exists and is not empty.
		assertTrue(new File(print.getStringExtra("PrintImagePath")).length() > 0);
	}

	/** Coming back to a past day whose image is stored shows it from the store and takes the progress dialog down. */
	@Test
	public void resumingOnAStoredPastDayClosesTheProgressDialog() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		LogsTestSupport.dutyLog(server, "1001", 1, "07:00:00", 3);

		ActivityController<ViewLogsActivity> screen = Robolectric.buildActivity(ViewLogsActivity.class).setup();
		ViewLogsActivity a = screen.get();
		LogsTestSupport.waitFor(() -> imageAsked(daysAgo("MM/dd/yyyy", 0)) && imageShown(a));
		a.findViewById(R.id.btnViewLogsPrev).performClick();
		LogsTestSupport.waitFor(() -> imageAsked(daysAgo("MM/dd/yyyy", 1)) && imageShown(a));

		// The count is taken before the pause and resume, so the wait below detects the date-list
		// request that resuming makes.
		int asked = server.store().requests("GetDrivingImagesDates").size();
		screen.pause().resume();
		// The test also waits for the latest dialog to close, since resuming on a stored day must
		// take the progress dialog down.
		LogsTestSupport.waitFor(() -> server.store().requests("GetDrivingImagesDates").size() > asked
				&& imageShown(a) && !ShadowDialog.getLatestDialog().isShowing());
		// Exactly one image request for the previous day means resuming drew it from the store
		// instead of asking the server again.
		assertEquals(1, server.store().requests("GetDriverDailyLogViewDrivingDayImage2").stream().filter(r -> daysAgo("MM/dd/yyyy", 1).equals(r.p(5))).count());
	}
}
