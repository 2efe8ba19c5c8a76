/*
 * Runs the business-transaction screens end to end against the back office held by the
 * BackOfficeRule. A driver logs in from launch, waits for the dashboard, opens the transactions
 * list from the menu and adds a transaction on the detail screen. The first test checks that
 * saving without the first data value shows a prompt and sends nothing, then that a full save
 * reaches the server's busTransHistory store and shows as one row in the reopened list. The second
 * test checks that a value chosen from the spinner can then be overwritten by typing.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.ats.etrackcertified.backoffice.BackOfficeRule;
import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessTransactionActivityTest {
	/**
	 * The rule supplies the server and the await helper that both tests poll with.
	 */
	@Rule
	public BackOfficeRule backOffice = new BackOfficeRule();

	@After
	public void closeScreens() {
		// Runs after each test so that screens opened through LoginJobs do not carry over into the
		// next test.
		LoginJobs.closeAll();
	}

	/** The main menu's dashboard brings the client's transaction type; from the popup menu, a new transaction is sent and listed. */
	@Test
	public void newTransactionIsSentFromTheDetailScreenAndListed() throws Exception {
		BackOfficeServer server = backOffice.server;
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "JSMITH", "truck1");
		// The drive-time text is empty until the dashboard has loaded, so waiting on it (up to the
		// 30 passed to await) keeps the menu from being used too early.
		assertTrue(backOffice.await(() -> LoginJobs.text(mainMenu, R.id.tvDriveTimeDisplay).length() > 0, 30));
		LoginJobs.chooseMenuItem(mainMenu, R.id.item_business_transactions);
		Activity list = LoginJobs.open(mainMenu);
		// The list header shows the client's first data name, and the save prompt checked below
		// reuses the same name.
		assertEquals("Bill No", LoginJobs.text(list, R.id.tvHeader_Data_Name_1));
		list.findViewById(R.id.btnAdd).performClick();

		BusinessTransactionDetailActivity detail = Robolectric.buildActivity(BusinessTransactionDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		TripsTestSupport.settled();
		((EditText) detail.findViewById(R.id.etNumericValue)).setText("42000");
		detail.findViewById(R.id.btnSave).performClick();
		// Only the numeric value was typed, so the save stops at the missing Bill No, and the next
		// line checks that no SaveBusTransQueue request was made.
		assertEquals(detail.getString(R.string.Business_Transaction_Please_enter) + " Bill No", TripsTestSupport.lastDialogMessage());
		assertTrue(server.store().requests("SaveBusTransQueue").isEmpty());

		((EditText) detail.findViewById(R.id.etValue1)).setText("BL-778");
		TripsTestSupport.select(detail.findViewById(R.id.spnData2), "Grain");
		// The condition is already true, so this wait only lets the spinner's selection reach
		// etValue2 before saving; the second test shows that effect.
		LogsTestSupport.waitFor(() -> true);
		detail.findViewById(R.id.btnSave).performClick();
		// Saving moves from the detail screen to the list, and building the list from that next
		// intent reloads its rows.
		BusinessTransactionActivity again = Robolectric.buildActivity(BusinessTransactionActivity.class, TripsTestSupport.next(detail)).setup().get();

		JSONObject sent = server.store().findAll("busTransHistory", "DriverID", "1001").get(0);
		assertEquals("BL-778", sent.getString("DataValue1"));
		// The choice Grain is sent upper-cased, as etValue2 shows in the second test.
		assertEquals("GRAIN", sent.getString("DataValue2"));
		assertEquals("42000", sent.getString("NumericValue"));
		// Nothing on the detail screen sets the trip number or driver 1001.
		assertEquals("5001", sent.getString("TripNumber"));
		ListView rows = again.findViewById(R.id.lvBusinessTransaction);
		// Exactly one row is expected because the rejected first save added nothing.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("BL-778", ((BusinessTransactionObject) rows.getAdapter().getItem(0)).getDataValue1());
	}

	/** A value typed over one chosen from the list stays typed: the list goes back to its blank entry without clearing it. */
	@Test
	public void valueTypedOverAChosenOneIsKept() throws Exception {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "JSMITH", "truck1");
		assertTrue(backOffice.await(() -> LoginJobs.text(mainMenu, R.id.tvDriveTimeDisplay).length() > 0, 30));
		LoginJobs.chooseMenuItem(mainMenu, R.id.item_business_transactions);
		Activity list = LoginJobs.open(mainMenu);
		list.findViewById(R.id.btnAdd).performClick();
		BusinessTransactionDetailActivity detail = Robolectric.buildActivity(BusinessTransactionDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		TripsTestSupport.settled();

		TripsTestSupport.select(detail.findViewById(R.id.spnData2), "Grain");
		LogsTestSupport.waitFor(() -> true);
		EditText value2 = detail.findViewById(R.id.etValue2);
		assertEquals("GRAIN", value2.getText().toString());
		value2.setText("CORN");
		LogsTestSupport.waitFor(() -> true);
		assertEquals("CORN", value2.getText().toString());
	}
}
