/*
 * Shows one driver's fuel purchases for a chosen vehicle and day, and opens the detail screen to
 * add or edit one. Each screen refresh chains steps: onResume starts getRSDriverTripVehicles,
 * whose success fills the vehicle spinner from the local GetRSDriverTripVehicles table; choosing a
 * real vehicle calls showDate, which starts get_IFTAFuelPurchases, whose success reloads the list
 * from the local Get_IFTAFuelPurchases table. The date fields year, month and day, plus vehicleID,
 * are shared across these steps, and each task reads them when it runs. get_FuelType chains into
 * get_VehicleFuelInfo, which ends in the same showDate refresh.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FuelPurchasesActivity extends BaseActivity
{
	private static final String TAG = "FuelPurchasesActivity";
	private Button btnSetPurchaseDay = null;
	private Button btnAdd = null;
	private Button btnIFTA = null;
	private Button btnDashboard = null;
	private EditText etPurchaseDay;
	private ListView fuelPurchasesListView = null;
	private TextView tvEmpty = null;
	private TextView tvEmptyMessage = null;
	/**
	 * Shared by reference with fuelPurchasesAdapter, so it is cleared and refilled in place and
	 * then followed by notifyDataSetChanged instead of being replaced.
	 */
	List<FuelPurchasesObject> fuelPurchasesArray = new ArrayList<FuelPurchasesObject>();
	private FuelPurchasesAdapter fuelPurchasesAdapter;
	private ProgressDialog progressDialog = null;
	private DatePicker datePicker;
	private Calendar calendar;
	/**
	 * month is 1-based (1..12) in every path that sets it. year, month and day are the last
	 * selected purchase date and seed the date picker.
	 */
	private int year, month, day;
	/**
	 * Holds the date as unpadded M/d/yyyy text built by showDate, and is null until showDate first
	 * runs. It is used both as the Get_IFTAFuelPurchases URL value and as the local query filter.
	 */
	private String purchaseDay;
	/**
	 * Parallel to vehicleDescriptionArrayList by index, and both always hold an empty placeholder
	 * at index 0, so a spinner position maps straight to an ID here and position 0 means no
	 * vehicle.
	 */
	private ArrayList<String> vehicleIDArrayList = new ArrayList<String>();
	private ArrayList<String> vehicleDescriptionArrayList = new ArrayList<String>();
	private Spinner vehicleSpinner = null;
	/**
	 * Replaced in onCreate by the intent extra or the preference value. It is compared with equals
	 * in several places, so it must not become null.
	 */
	private String vehicleID = eTrackMobileSharedPreferences.getVehicleID();
	private String vIN = "";
	private String vehicleLabel = "";


	private ArrayAdapter<String> vehicleAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuel_purchases);
		database = ETrackCertifiedApplication.getDatabase();
		btnAdd = (Button) findViewById(R.id.btnadd_FuelPurchases);
		btnSetPurchaseDay = (Button) findViewById(R.id.btnPurchaseDay);
		btnIFTA = (Button) findViewById(R.id.btnIFTA);
		btnDashboard = (Button) findViewById(R.id.btnDashboard);
		fuelPurchasesListView = (ListView) findViewById(R.id.lvFuelPurchases);
		tvEmpty = (TextView) findViewById(R.id.tvEmptyFuelPurchases);
		tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage);
		etPurchaseDay = (EditText) findViewById(R.id.etPurchaseDay);
		vehicleSpinner = (Spinner) findViewById(R.id.spn_fp_Vehicle);

		tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
		tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
		tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
		tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
		tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
		tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
		tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);
		// Shares the header TextViews with the base class's header manager and starts it so the
		// header stays current while this screen is shown.
		mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();
		mySHM.updateCurrentStatus();
		// Seeds the placeholder entry before the adapter is attached, so the spinner has a blank
		// first row until the vehicle list loads.
		vehicleIDArrayList.add("");
		vehicleDescriptionArrayList.add("");
		vehicleAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_3, vehicleDescriptionArrayList);
		vehicleAdapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);
		vehicleSpinner.setAdapter(vehicleAdapter);
		vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Skips the selection event fired for the lone placeholder, before any vehicles
				// are loaded; a real vehicle only triggers a purchases reload when its ID is not
				// empty.
				if (vehicleDescriptionArrayList.size() > 1)
				{
					vehicleID = vehicleIDArrayList.get(position);
					Log.d(TAG, "vehicleID spn " + vehicleID);
					if (!vehicleID.equals(""))
					{
						showDate(year, month, day);
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		});
		calendar = Calendar.getInstance();
		Bundle extras = getIntent().getExtras();
		// With extras, the caller must pass PurchaseDate as MM/dd/yyyy; the "M" and "d" patterns
		// give unpadded numbers, so a January purchase gives month 1, matching the 1-based rule.
		// Without extras, today's date is used and Calendar.MONTH is shifted by one.
		if (extras != null)
		{
			String purchaseDate = extras.getString("PurchaseDate");
			year = Integer.parseInt(ETrackCertifiedUtilities.getDateTimeWithFormats(purchaseDate,"MM/dd/yyyy", "yyyy"));
			month = Integer.parseInt(ETrackCertifiedUtilities.getDateTimeWithFormats(purchaseDate,"MM/dd/yyyy", "M"));
			day = Integer.parseInt(ETrackCertifiedUtilities.getDateTimeWithFormats(purchaseDate,"MM/dd/yyyy", "d"));
			vehicleID = extras.getString("VehicleID");
		}
		else
		{
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
			vehicleID = eTrackMobileSharedPreferences.getVehicleID();
		}
		btnSetPurchaseDay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The picker is offered only once a vehicle is chosen, because each date change
				// immediately queries purchases for vehicleID.
				if (!vehicleID.equals(""))
				{
					// Id 999 must match the check in onCreateDialog. The framework builds a
					// managed dialog once per id and reuses it, so later openings keep the
					// picker's own last date.
					showDialog(999);
				}
				else
				{
					AlertDialog myDialog = new AlertDialog.Builder(FuelPurchasesActivity.this).create();
					myDialog.setMessage(getString(R.string.FuelPurchases_No_Vehicle));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog1, int which)
						{

						}
					});
					myDialog.show();
				}
			}

		});
		btnAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (vehicleID.equalsIgnoreCase(""))
				{
					AlertDialog myDialog = new AlertDialog.Builder(FuelPurchasesActivity.this).create();
					myDialog.setMessage(getString(R.string.FuelPurchases_No_Vehicle));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});
					myDialog.show();
				}
				else
				{

					Intent intent = new Intent(FuelPurchasesActivity.this, FuelPurchasesDetailActivity.class);
					intent.putExtra("IsAdd", true);
					// purchaseDay is the currently shown day, in the same M/d/yyyy form that
					// showDate produced.
					intent.putExtra("PurchaseDate", purchaseDay);
					intent.putExtra("VehicleID", vehicleID);

					// CLEAR_TOP brings an existing instance of the detail screen forward instead
					// of stacking another copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}

		});
		btnIFTA.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(FuelPurchasesActivity.this, IFTAMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				FuelPurchasesActivity.this.finish();
			}

		});
		btnDashboard.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(FuelPurchasesActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				FuelPurchasesActivity.this.finish();
			}

		});
		fuelPurchasesAdapter = new FuelPurchasesAdapter(this, fuelPurchasesArray);
		fuelPurchasesListView.setAdapter(fuelPurchasesAdapter);
		// Opens the tapped row for editing, passing that row's own date and Sequence together with
		// the current vehicleID to identify the record.
		fuelPurchasesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(FuelPurchasesActivity.this, FuelPurchasesDetailActivity.class);
				intent.putExtra("IsAdd", false);
				intent.putExtra("PurchaseDate", fuelPurchasesArray.get(position).getPurchaseDate());
				intent.putExtra("Sequence", fuelPurchasesArray.get(position).getSequence());
				intent.putExtra("VehicleID", vehicleID);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		});
		if (eTrackMobileSharedPreferences.getClientHideIFTA() == 1)
		{
			// INVISIBLE hides the button but still keeps its space in the layout.
			btnIFTA.setVisibility(View.INVISIBLE);
			
		}
	}


	@Override
	public void onResume()
	{
		// Runs on every return to the screen, so the vehicle list, and through spinner selection
		// the purchases list, is fetched again after the detail screen closes.
		super.onResume();
		myScreenName = getString(R.string.GLOBAL_Fuel_Purchases);
		setHeader(myScreenName);
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog,
				getString(R.string.GLOBAL_Getting_Records));
		getRSDriverTripVehicles myGetRSDriverTripVehicles = new getRSDriverTripVehicles();
		myGetRSDriverTripVehicles.execute();
	}

	@SuppressWarnings("deprecation")
	public void setDate(View view)
	{
		showDialog(999);

	}


	@Override
	protected Dialog onCreateDialog(int id)
	{
		DatePickerDialog _date=null;


		if (id == 999)
		{
			// calendar was filled in onCreate, so the latest selectable day is the moment the
			// screen was created, not the moment the dialog opens.
			Date maxDate = calendar.getTime();
			long maxdate = maxDate.getTime();
			// month is kept 1-based, the picker expects 0-based
			_date = new DatePickerDialog(this, myDateListener, year, month - 1, day);
			datePicker = _date.getDatePicker();
			datePicker.setMaxDate(maxdate);
		}
		return _date;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener()
	{
		// The picker returns a 0-based month and showDate expects 1-based, so the month is
		// shifted: picking picker month 2, day 7 and year Y gives showDate(Y, 3, 7) and
		// purchaseDay "3/7/Y".
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3)
		{
			showDate(arg1, arg2 + 1, arg3);
		}
	};

	/**
	 * Stores the new date first, because get_IFTAFuelPurchases reads purchaseDay and vehicleID
	 * when it runs on the background thread. The progress dialog shown here is dismissed by that
	 * task's onPostExecute.
	 */
	private void showDate(int _year, int _month, int _day)
	{
		purchaseDay = _month + "/" + _day + "/" + _year;
		year = _year;
		month = _month;
		day = _day;
		etPurchaseDay.setText(purchaseDay);
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(FuelPurchasesActivity.this, progressDialog,
				getString(R.string.GLOBAL_Getting_Records));
		get_IFTAFuelPurchases myget_IFTAFuelPurchases = new get_IFTAFuelPurchases();
		myget_IFTAFuelPurchases.execute();

	}

	/**
	 * Reads only the first row for the current user. If there is no row or the query throws, vIN
	 * and vehicleLabel keep their previous values and the error is only logged.
	 */
	public void processGet_VehicleFuelInfo()
	{
		try
		{
			Log.d(TAG, "processGet_VehicleFuelInfo");
			Cursor myCursor = null;
			myCursor = database.rawQuery("SELECT * FROM Get_VehicleFuelInfo"
					+ " WHERE UserID = ? ",
					new String[] { eTrackMobileSharedPreferences.getCurrentUserID()});
			if (myCursor.moveToNext())
			{
				Log.d(TAG, "RECORD");
				vIN = myCursor.getString(myCursor.getColumnIndex("VIN"));
				vehicleLabel = myCursor.getString(myCursor.getColumnIndex("VehicleLabel"));
			}
			myCursor.close();
		}
		catch (Exception ex)
		{
			Log.d(TAG, "Exception (M01): " + ex.toString());
			String myErrMsg = "Error reading records: " + ex.toString();
		}
		finally
		{
		}
	}

	public void processGet_IFTAFuelPurchases()
	{
		// Cleared before the query, so a failed or empty query leaves an empty list and shows the
		// empty-state text.
		fuelPurchasesArray.clear();
		Log.d(TAG, "processGet_IFTAFuelPurchases");
		try
		{
			Cursor myCursor = null;
			// PurchaseDateFormatted is matched as exact text against purchaseDay, so stored values
			// must use the same unpadded M/d/yyyy form. Rows come back ordered by Sequence, and
			// that order is the order shown in the list.
			myCursor = database.rawQuery("SELECT * FROM Get_IFTAFuelPurchases"
					+ " WHERE PurchaseDateFormatted = ? "
					+ " AND UserID = ? "
					+ " ORDER BY Sequence ASC",
					new String[]
							{
									purchaseDay, eTrackMobileSharedPreferences.getCurrentUserID()});
			while (myCursor.moveToNext())
			{
				Log.d(TAG, "RECORD");
				String myPurchaseDate = myCursor.getString(myCursor.getColumnIndex("PurchaseDateFormatted"));
				int mySequence = myCursor.getInt(myCursor.getColumnIndex("Sequence"));
				String myCity = myCursor.getString(myCursor.getColumnIndex("City"));
				String myStateCode = myCursor.getString(myCursor.getColumnIndex("StateCode"));
				String myUnits = myCursor.getString(myCursor.getColumnIndex("Units"));
				String myPurchaseAmount = myCursor.getString(myCursor.getColumnIndex("PurchaseAmount"));
				fuelPurchasesArray.add(new FuelPurchasesObject(myPurchaseDate, mySequence, myCity, myStateCode, myUnits, myPurchaseAmount));
			}
			myCursor.close();
		}
		catch (Exception ex)
		{
			Log.d(TAG, "Exception (M01): " + ex.toString());
			String myErrMsg = "Error reading records: " + ex.toString();
		}
		finally
		{
		}

		// Must run on the UI thread after the list has changed; this is done from onPostExecute.
		fuelPurchasesAdapter.notifyDataSetChanged();

		if (fuelPurchasesArray.isEmpty())
		{
			tvEmpty.setVisibility(View.VISIBLE);
		}
		else
		{
			tvEmpty.setVisibility(View.INVISIBLE);
		}
	}

	public void processGetRSDriverTripVehicles()
	{
		Log.d(TAG, "processGetRSDriverTripVehicles: " + vehicleID);
		// Rebuilds both parallel lists from scratch with the placeholder at index 0, so repeated
		// onResume calls do not duplicate vehicles.
		vehicleIDArrayList.clear();
		vehicleDescriptionArrayList.clear();
		vehicleIDArrayList.add("");
		vehicleDescriptionArrayList.add("");
		Cursor myCursor = null;
		try
		{
			myCursor = database.rawQuery("SELECT * FROM GetRSDriverTripVehicles"
					+ " WHERE UserID = ? ",
					new String[]
							{
									eTrackMobileSharedPreferences.getCurrentUserID()});
			while (myCursor.moveToNext())
			{
				// The IDs are trimmed before they are stored and compared, so padded values in the
				// table still match vehicleID.
				String myVehicleID = myCursor.getString(myCursor.getColumnIndex("VehicleID")).trim();
				String myVehicleDescription = myCursor.getString(myCursor.getColumnIndex("VehicleLabel")).trim();
				vehicleIDArrayList.add(myVehicleID);
				vehicleDescriptionArrayList.add(myVehicleID + " - " + myVehicleDescription);

				// Selects the row whose ID equals the current vehicleID. The index is size-1
				// because the ID was just appended; if several rows match, the last one wins. The
				// selection event then calls showDate, which reloads purchases.
				if (vehicleID.equals(myVehicleID))
				{

					int spinnerPosition = vehicleIDArrayList.size() - 1;
					vehicleSpinner.setSelection(spinnerPosition);
				}
			}
			vehicleAdapter.notifyDataSetChanged();
		}
		catch (Exception ex)
		{
			Log.d(TAG, "Exception In processGetRS_State: " + ex.getMessage());
		}
		finally
		{
			myCursor.close();
		}
	}

	/**
	 * Fetches the driver's trip vehicles with session values from the base activity. Only after a
	 * success does it rebuild the spinner from the local table of the same name.
	 */
	class getRSDriverTripVehicles extends AsyncTask<String, Void, ArrayList<String>>
	{

		protected ArrayList<String> doInBackground(String... args)
		{
			String endPoint = "GetRSDriverTripVehicles";
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			parameterArrayList.add(loginName);
			String url = RestUtilities.BuildRestURL(parameterArrayList);

			Log.d(TAG, "In getRSDriverTripVehicles");
			ArrayList<String> myReturnArray = new ArrayList<String>();
			myReturnArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url,endPoint);
			return myReturnArray;
		}


		protected void onPostExecute(ArrayList<String> returnValues)
		{
			// Index 0 is the status message, and "." or ".D" count as success. Any other value
			// either shows a translated dialog or, when isConnectionDifficulty returns true, is
			// dropped without a dialog.
			String returnMsg = returnValues.get(0);
			boolean isErrorOccurred = true;
			String myIndex = returnValues.get(1);
			// The dismissal comes before processing because the spinner selection made there may
			// call showDate, which shows a new progress dialog.
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			if (".".equals(returnMsg) || ".D".equals(returnMsg))
			{
				isErrorOccurred = false;
				processGetRSDriverTripVehicles();
			}
			if (isErrorOccurred)
			{
				if (!isConnectionDifficulty(returnMsg))
				{
					AlertDialog myDialog = new AlertDialog.Builder(FuelPurchasesActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(),returnMsg));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});
					myDialog.show();
				}
			}

		}
	}

	/**
	 * Requests purchases for vehicleID and purchaseDay as they are when doInBackground runs. If
	 * the user changes the date again quickly, the last task to finish decides what the list
	 * shows.
	 */
	class get_IFTAFuelPurchases extends AsyncTask<String, Void, ArrayList<String>>
	{

		protected ArrayList<String> doInBackground(String... args)
		{
			String endPoint = "Get_IFTAFuelPurchases";
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(vehicleID);
			parameterArrayList.add(purchaseDay);
			String url = RestUtilities.BuildRestURL(parameterArrayList);

			Log.d(TAG, "In get_IFTAFuelPurchases: Url: " + url);
			ArrayList<String> myReturnArray = new ArrayList<String>();
			myReturnArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url,endPoint);
			return myReturnArray;
		}


		protected void onPostExecute(ArrayList<String> returnValues)
		{
			String returnMsg = returnValues.get(0);
			boolean isErrorOccurred = true;
			String myIndex = returnValues.get(1);
			// Closes the dialog opened by showDate whether the request succeeds or fails.
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			if (".".equals(returnMsg) || ".D".equals(returnMsg))
			{
				isErrorOccurred = false;
				processGet_IFTAFuelPurchases();
			}
			if (isErrorOccurred)
			{
				if (!isConnectionDifficulty(returnMsg))
				{
					AlertDialog myDialog = new AlertDialog.Builder(FuelPurchasesActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(),returnMsg));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});
					myDialog.show();
				}
			}

		}
	}

	/**
	 * On success, loads VIN and label for the current user and then refreshes purchases for the
	 * stored date through showDate.
	 */
	class get_VehicleFuelInfo extends AsyncTask<String, Void, ArrayList<String>>
	{

		protected ArrayList<String> doInBackground(String... args)
		{
			String endPoint = "Get_VehicleFuelInfo";
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(vehicleID);
			String url = RestUtilities.BuildRestURL(parameterArrayList);

			Log.d(TAG, "In get_VehicleFuelInfo: Url: " + url);
			ArrayList<String> myReturnArray = new ArrayList<String>();
			myReturnArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url,endPoint);
			return myReturnArray;
		}


		protected void onPostExecute(ArrayList<String> returnValues)
		{
			String returnMsg = returnValues.get(0);
			boolean isErrorOccurred = true;
			String myIndex = returnValues.get(1);

			// Unlike the other tasks, the progress dialog is not dismissed on success, because
			// showDate shows it again and get_IFTAFuelPurchases closes it.
			if (".".equals(returnMsg) || ".D".equals(returnMsg))
			{
				isErrorOccurred = false;
				processGet_VehicleFuelInfo();
			}
			if (!isErrorOccurred)
			{
				showDate(year, month, day);
			}
			else
			{
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				if (!isConnectionDifficulty(returnMsg))
				{
					AlertDialog myDialog = new AlertDialog.Builder(FuelPurchasesActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(),returnMsg));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});
					myDialog.show();
				}
			}

		}
	}

	/**
	 * First link of a chain: after a successful fuel-type request it starts get_VehicleFuelInfo,
	 * which in turn calls showDate. Only the endpoint name is sent.
	 */
	class get_FuelType extends AsyncTask<String, Void, ArrayList<String>>
	{

		protected ArrayList<String> doInBackground(String... args)
		{
			String endPoint = "Get_FuelType";
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			String url = RestUtilities.BuildRestURL(parameterArrayList);

			Log.d(TAG, "In get_FuelType: Url: " + url);
			ArrayList<String> myReturnArray = new ArrayList<String>();
			myReturnArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url,endPoint);
			return myReturnArray;
		}


		protected void onPostExecute(ArrayList<String> returnValues)
		{
			String returnMsg = returnValues.get(0);
			boolean isErrorOccurred = true;
			String myIndex = returnValues.get(1);

			// No local table is read on success here; the result only decides whether the chain
			// continues.
			if (".".equals(returnMsg) || ".D".equals(returnMsg))
			{
				isErrorOccurred = false;

			}
			if (!isErrorOccurred)
			{
				get_VehicleFuelInfo myget_VehicleFuelInfo = new get_VehicleFuelInfo();
				myget_VehicleFuelInfo.execute();

			}
			else
			{
				// The progress dialog is closed only on failure, because on success the next task
				// in the chain remains responsible for it.
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				if (!isConnectionDifficulty(returnMsg))
				{
					AlertDialog myDialog = new AlertDialog.Builder(FuelPurchasesActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(),returnMsg));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});

					myDialog.show();
				}
			}

		}
	}

}
