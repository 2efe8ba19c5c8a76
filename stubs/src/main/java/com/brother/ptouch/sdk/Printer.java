/*
 * Stand-in for the Brother mobile print SDK's Printer (com.brother.ptouch.sdk), which is not served
 * by Maven Central and drives a device. It looks for a paired (bonded) Bluetooth printer whose name
 * is the model set in PrinterInfo ("PJ-662" for PJ_662), answers ERROR_BROTHER_PRINTER_NOT_FOUND
 * when there is none, and otherwise reads the whole file to print as the data it would send.
 */
package com.brother.ptouch.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Printer {

	private PrinterInfo printerInfo = new PrinterInfo();
	private BluetoothAdapter bluetoothAdapter = null;
	private BluetoothDevice printerDevice = null;

	public void setPrinterInfo(PrinterInfo printerInfo) {
		this.printerInfo = printerInfo;
	}

	public void setBluetooth(BluetoothAdapter bluetoothAdapter) {
		this.bluetoothAdapter = bluetoothAdapter;
	}

	/** Finds the paired printer of the chosen model; false when there is none. */
	public boolean startCommunication() {
		printerDevice = null;
		if (bluetoothAdapter == null || printerInfo.printerModel == null
				|| printerInfo.port != PrinterInfo.Port.BLUETOOTH) {
			return false;
		}
		String modelName = printerInfo.printerModel.name().replace('_', '-');
		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
			if (device.getName() != null && device.getName().toUpperCase().startsWith(modelName)) {
				printerDevice = device;
				return true;
			}
		}
		return false;
	}

	public PrinterStatus printFile(String filePath) throws IOException {
		PrinterStatus status = new PrinterStatus();
		if (printerDevice == null) {
			status.errorCode = PrinterInfo.ErrorCode.ERROR_BROTHER_PRINTER_NOT_FOUND;
			return status;
		}
		// Nothing is sent, so ERROR_NONE comes back whatever the printer's state. The SDK reports
		// printer faults in errorCode.
		byte[] data = Files.readAllBytes(new File(filePath).toPath());
		status.errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
		return status;
	}

	public boolean endCommunication() {
		printerDevice = null;
		return true;
	}
}
