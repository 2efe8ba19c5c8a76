package com.ats.etrackcertified;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Parts D and E's tests: reaching a screen and working its spinners and dialogs (waiting uses LogsTestSupport). */
final class TripsTestSupport {
	private TripsTestSupport() {
	}

	/** The screen an item of the header title's popup menu (BaseActivity) opens, from the diagnostics menu. */
	static Intent viaPopupMenu(int itemId) {
		DiagnosticsMenuActivity from = Robolectric.buildActivity(DiagnosticsMenuActivity.class).setup().get();
		from.findViewById(R.id.tvHeaderPageTitle).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Robolectric's own TabHost shadow adds no tab indicators; these let the real TabHost run, as on a device
	 * (InspectionEntryActivity colours its tabs in onCreate). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The inspections screen once its list and trip state are loaded. */
	static InspectionsActivity inspections() throws Exception {
		InspectionsActivity a = Robolectric.buildActivity(InspectionsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lvInspections);
		TextView message = a.findViewById(R.id.tvEmptyMessage);
		LogsTestSupport.waitFor(() -> a.findViewById(R.id.btnadd_inspection).isEnabled()
				&& (message.getText().length() > 0 || list.getAdapter().getCount() > 0));
		return a;
	}

	/** The inspection entry screen once it has loaded (needs the shadows above). */
	static InspectionEntryActivity openEntry(Intent intent) throws Exception {
		InspectionEntryActivity a = Robolectric.buildActivity(InspectionEntryActivity.class, intent).setup().get();
		LogsTestSupport.waitFor(() -> a.progressDialog == null || !a.progressDialog.isShowing());
		return a;
	}

	/** Waits until the screen starts another one, and gives its intent. */
	static Intent next(Activity a) throws Exception {
		LogsTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits until no (progress) dialog is showing. */
	static void settled() throws Exception {
		LogsTestSupport.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d == null || !d.isShowing();
		});
	}

	static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
	}

	/** Now as the app's inspection date-time text. */
	static String today() {
		return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date());
	}

	static String lastDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
