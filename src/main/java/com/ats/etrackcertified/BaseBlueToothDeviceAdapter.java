package com.ats.etrackcertified;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Finds the bonded Bluetooth device a Bluetooth adapter reads from, and keeps the device, its
 * UUID and address for the read thread. FindDevice matches findDevicePrefix, FindDeviceFromList
 * the list given to setDeviceList; both return "" when a device is found, otherwise the
 * operational message shown on the ECM link screen.
 */
public class BaseBlueToothDeviceAdapter extends BaseDeviceAdapter {

	private static final String LOG_TAG = "BaseBTDeviceAdptr";

	// Serial Port Profile, used when the device lists no UUID
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * An empty or null prefix never matches, so FindDevice then reports no device found.
	 */
	protected String findDevicePrefix = "";
	protected List<String> deviceList = new ArrayList<String>();

	protected BluetoothDevice bluetoothDevice;
	protected ParcelUuid parcelUuid;
	protected String deviceAddress = "";

	public BaseBlueToothDeviceAdapter() {
	}

	protected void setDeviceList(List<String> pDeviceList) {
		// The list is kept by reference, not copied.
		deviceList = pDeviceList;
	}

	public String FindDevice() {
		List<String> myPrefixes = new ArrayList<String>();
		myPrefixes.add(findDevicePrefix);
		return FindBondedDevice(myPrefixes);
	}

	public String FindDeviceFromList() {
		return FindBondedDevice(deviceList);
	}

	/**
	 * Takes the first bonded device whose name starts with any prefix, ignoring case. Devices
	 * without a name are skipped. With several matches, which one wins depends on the set's order.
	 */
	private String FindBondedDevice(List<String> pPrefixes) {
		try {
			BluetoothAdapter myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (myBluetoothAdapter == null) {
				return OperationalMessages.OM_BLUETOOTH_ADAPTER_NO_BLUETOOTH_ADAPTER;
			}
			Set<BluetoothDevice> myBondedDevices = myBluetoothAdapter.getBondedDevices();
			if (myBondedDevices == null || myBondedDevices.size() == 0) {
				return OperationalMessages.OM_BLUETOOTH_ADAPTER_NO_PAIRED_DEVICES;
			}
			for (BluetoothDevice myDevice : myBondedDevices) {
				String myName = myDevice.getName();
				if (myName == null) {
					continue;
				}
				for (String myPrefix : pPrefixes) {
					if (myPrefix != null && myPrefix.length() > 0 && myName.toUpperCase().startsWith(myPrefix.toUpperCase())) {
						Log.i(LOG_TAG, "Device found: " + myName + " " + myDevice.getAddress());
						bluetoothDevice = myDevice;
						deviceAddress = myDevice.getAddress();
						ParcelUuid[] myUuids = myDevice.getUuids();
						// The first listed UUID is used; the Serial Port Profile is the fallback
						// when there is none.
						parcelUuid = (myUuids != null && myUuids.length > 0) ? myUuids[0] : new ParcelUuid(SPP_UUID);
						return "";
					}
				}
			}
			return OperationalMessages.OM_BLUETOOTH_ADAPTER_NO_DEVICE_FOUND;
		} catch (Exception e) {
			Log.i(LOG_TAG, "FindDevice exception: " + e.getMessage());
			return OperationalMessages.OM_BLUETOOTH_ADAPTER_UNEXPECTED_EXCEPTION + e.getMessage();
		}
	}
}
