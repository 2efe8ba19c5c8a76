package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.EditText;
import android.widget.ListView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusinessTransactionActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** Job E3: from the popup menu, the list's columns come from the local set-up; a new transaction is sent and listed. */
	@Test
	public void newTransactionIsSentFromTheDetailScreenAndListed() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		ContentValues setup = new ContentValues();
		setup.put("UserID", ETrackCertifiedSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getCurrentUserID());
		setup.put("PartnerID", "1");
		setup.put("ClientID", "701");
		setup.put("BusTransDescription", "Load log");
		setup.put("BusTransLine1", "Load");
		setup.put("BusTransLine2", "Log");
		setup.put("DataName1", "Bill No");
		setup.put("DataName2", "");
		setup.put("DataName3", "");
		setup.put("CountDataName1", "0");
		setup.put("CountDataName2", "0");
		setup.put("CountDataName3", "0");
		setup.put("FreeForm1", "true");
		setup.put("FreeForm2", "true");
		setup.put("FreeForm3", "true");
		setup.put("NumericName", "Weight");
		setup.put("Active", "1");
		ETrackCertifiedApplication.getDatabase().insert("GetDriverBusTrans", null, setup);

		BusinessTransactionActivity list = Robolectric.buildActivity(BusinessTransactionActivity.class,
				TripsTestSupport.viaPopupMenu(R.id.item_business_transactions)).setup().get();
		assertEquals("Bill No", ((android.widget.TextView) list.findViewById(R.id.tvHeader_Data_Name_1)).getText().toString());
		list.findViewById(R.id.btnAdd).performClick();

		BusinessTransactionDetailActivity detail = Robolectric.buildActivity(BusinessTransactionDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		TripsTestSupport.settled();
		((EditText) detail.findViewById(R.id.etNumericValue)).setText("42000");
		detail.findViewById(R.id.btnSave).performClick();
		assertEquals(detail.getString(R.string.Business_Transaction_Please_enter) + " Bill No", TripsTestSupport.lastDialogMessage());
		assertTrue(server.store().requests("SaveBusTransQueue").isEmpty());

		((EditText) detail.findViewById(R.id.etValue1)).setText("BL-778");
		detail.findViewById(R.id.btnSave).performClick();
		BusinessTransactionActivity again = Robolectric.buildActivity(BusinessTransactionActivity.class, TripsTestSupport.next(detail)).setup().get();

		JSONObject sent = server.store().findAll("busTransHistory", "DriverID", "1001").get(0);
		assertEquals("BL-778", sent.getString("DataValue1"));
		assertEquals("42000", sent.getString("NumericValue"));
		assertEquals("5001", sent.getString("TripNumber"));
		ListView rows = again.findViewById(R.id.lvBusinessTransaction);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("BL-778", ((BusinessTransactionObject) rows.getAdapter().getItem(0)).getDataValue1());
	}
}
