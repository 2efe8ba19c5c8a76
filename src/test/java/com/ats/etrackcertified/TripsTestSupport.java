package com.ats.etrackcertified;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shared by the trip, inspection, fuel and menu tests: reaching a screen and working its spinners and dialogs (waiting uses LogsTestSupport). */
final class TripsTestSupport {
	private TripsTestSupport() {
	}

	/** The screen an item of the header title's popup menu (BaseActivity) opens, from the diagnostics menu. */
	static Intent viaPopupMenu(int itemId) {
		DiagnosticsMenuActivity from = Robolectric.buildActivity(DiagnosticsMenuActivity.class).setup().get();
		from.findViewById(R.id.tvHeaderPageTitle).performClick();
		// Runs the menu item as if it had been tapped, so the screen's own handler starts the next
		// screen.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
		return shadowOf(from).getNextStartedActivity();
	}

	/** The fuel purchases screen (header popup menu) once it lists the chosen vehicle's purchases of today. */
	static FuelPurchasesActivity fuelPurchases(BackOfficeServer server, String vehicle) throws Exception {
		FuelPurchasesActivity list = Robolectric.buildActivity(FuelPurchasesActivity.class, viaPopupMenu(R.id.item_fuel_purchases)).setup().get();
		Spinner vehicles = list.findViewById(R.id.spn_fp_Vehicle);
		// A count above 1 means the vehicle list has loaded beyond its first entry.
		LogsTestSupport.waitFor(() -> vehicles.getCount() > 1);
		select(vehicles, vehicle);
		// The purchases are requested only after a vehicle is chosen. settled() then waits out the
		// progress dialog.
		LogsTestSupport.waitFor(() -> !server.store().requests("Get_IFTAFuelPurchases").isEmpty());
		settled();
		return list;
	}

	/** A purchase of today (the list's default day) for vehicle T100 in the stand-in. */
	static JSONObject fuelPurchase(BackOfficeServer server) throws Exception {
		// PurchaseDate is today in M/d/yyyy without leading zeros, e.g. 3/7/2026, so it matches
		// the list's default day.
		return server.store().insert("fuelPurchases", new JSONObject().put("PartnerID", "1").put("ClientID", "701").put("VehicleID", "T100")
				.put("PurchaseDate", new SimpleDateFormat("M/d/yyyy", Locale.US).format(new Date())).put("Sequence", 1).put("DriverID", "1001")
				.put("City", "Tulsa").put("StateCode", "OK").put("CountryCode", "US").put("TripNumber", "5001").put("Units", "120.50")
				.put("PurchaseAmount", "410.25").put("FuelTypeCode", "D").put("PurchaseID", "9").put("Notes", ""));
	}

	/** Robolectric's own TabHost shadow adds no tab indicators; these let the real TabHost run, as on a device
	 * (InspectionEntryActivity colours its tabs in onCreate). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Same as RealTabHost: an empty shadow lets the real TabSpec code run.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The inspections screen once its list and trip state are loaded. */
	static InspectionsActivity inspections() throws Exception {
		InspectionsActivity a = Robolectric.buildActivity(InspectionsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lvInspections);
		TextView message = a.findViewById(R.id.tvEmptyMessage);
		// Loaded means the add button is enabled and either the empty message or at least one row
		// is showing.
		LogsTestSupport.waitFor(() -> a.findViewById(R.id.btnadd_inspection).isEnabled()
				&& (message.getText().length() > 0 || list.getAdapter().getCount() > 0));
		return a;
	}

	/** The inspection entry screen once it has loaded (needs the shadows above). */
	static InspectionEntryActivity openEntry(Intent intent) throws Exception {
		InspectionEntryActivity a = Robolectric.buildActivity(InspectionEntryActivity.class, intent).setup().get();
		// Loading shows a progress dialog; the screen is ready once it is gone or never made.
		LogsTestSupport.waitFor(() -> a.progressDialog == null || !a.progressDialog.isShowing());
		return a;
	}

	/** Waits until the screen starts another one, and gives its intent. */
	static Intent next(Activity a) throws Exception {
		// peek does not consume the intent, so the get below returns the same one.
		LogsTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits until no (progress) dialog is showing. */
	static void settled() throws Exception {
		LogsTestSupport.waitFor(() -> {
			// Only the latest dialog is checked; an older one still showing is not seen.
			Dialog d = ShadowDialog.getLatestDialog();
			return d == null || !d.isShowing();
		});
	}

	static void select(Spinner spinner, String item) {
		// The last matching entry wins. With no match the selection is left unchanged, and a null
		// item throws.
		for (int i = 0; i < spinner.getCount(); i++) if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
	}

	/** Now as the app's inspection date-time text. */
	static String today() {
		// 24-hour clock with leading zeros, e.g. 03/07/2026 14:05:09.
		return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date());
	}

	static String lastDialogMessage() {
		// Expects an alert dialog to have been shown already.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
