/*
 * Runs as a polling thread. run() prepares the UART and then loops until interrupted, building one
 * GPSMessageData per cycle from the replies that SendCommand collects and FirstDataLine cleans.
 * The constructor stores the adapter, its database, the UART and the line settings; the adapter
 * also supplies the latest latitude and longitude under its lock. A cycle in which at least one
 * value converts validly gets the location, power and motion status, unit ID and UTC time, and is
 * written through AdapterGPSMessageDatabaseHandler.
 */
package com.ats.etrackcertified;

import android.os.Handler;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.io.UnsupportedEncodingException;

/**
 * Reads an ELM327 J1939 serial cable through the FT31x UART interface: every 3 seconds it sends
 * "AT SP A" and the PGN requests for speed, engine hours, high resolution odometer and RPM (each
 * closed by CR, each answered up to the ">" prompt), decodes the replies as the Bluetooth J1939
 * thread does, and stores one reading per cycle.
 */
public class BaseSerialCableReadThreadELM327J1939 extends BaseAdapterExecutionThread {

	private static final String LOG_TAG = "SCReadThreadELM327J1939";

	private static final String COMMAND_CONFIGURE_AS_J1939_A = "AT SP A";
	private static final String COMMAND_VEHICLE_SPEED = "00FEF1";
	private static final String COMMAND_ENGINE_HOURS = "00FEE5";
	private static final String COMMAND_ODOMETER_HIGH_RES = "00FEC1";
	private static final String COMMAND_ENGINE_RPM = "00F004";
	/**
	 * Sent in this order each cycle, so the protocol setup always comes before the data requests.
	 */
	private static final String[] COMMANDS = {COMMAND_CONFIGURE_AS_J1939_A, COMMAND_VEHICLE_SPEED,
			COMMAND_ENGINE_HOURS, COMMAND_ODOMETER_HIGH_RES, COMMAND_ENGINE_RPM};

	private static final float CONVERT_KM_PER_MILE = (float) 1.609344;
	/**
	 * Combines 1/256 km/h per bit with the km-per-mile divisor. For example, a raw 0x3200 (12800)
	 * gives 50 km/h, about 31.07 mph.
	 */
	private static final float CONVERT_VEHICLE_SPEED = (float) (0.00390625 / CONVERT_KM_PER_MILE);
	private static final float CONVERT_ENGINE_HOURS = (float) 0.05;
	/**
	 * 5 metres per bit times miles per metre, so the result is in miles.
	 */
	private static final float CONVERT_ODOMETER_HIGH_RES = (float) (5.0 * 0.0006213712);
	private static final float CONVERT_ENGINE_RPM = (float) 0.125;

	/**
	 * The sleep follows each cycle, so the real period is 3 s plus the time the commands take.
	 */
	private static final int CYCLE_MILLISECONDS = 3000;
	private static final int REPLY_TIMEOUT_MILLISECONDS = 5000;

	private SerialCableELM327J1939Adapter callingAdapter;
	private SerialUsbFT31xUARTInterface uartInterface;
	private Handler mainHandler;
	private int baudRate;
	private byte dataBits;
	private byte stopBits;
	private byte parity;
	private byte flowControl;

	public BaseSerialCableReadThreadELM327J1939(SerialCableELM327J1939Adapter pAdapter, SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface,
			Handler pMainHandler, int pBaudRate, byte pDataBits, byte pStopBits, byte pParity, byte pFlowControl) {
		callingAdapter = pAdapter;
		dataBase = pAdapter.getDataBase();
		uartInterface = pSerialUsbFT31xUARTInterface;
		mainHandler = pMainHandler;
		baudRate = pBaudRate;
		dataBits = pDataBits;
		stopBits = pStopBits;
		parity = pParity;
		flowControl = pFlowControl;
	}

	@Override
	public void run() {
		Thread.currentThread().setName(LOG_TAG);
		Thread.currentThread().setPriority(MIN_PRIORITY);
		// The accessory is resumed and configured before any command is sent.
		uartInterface.ResumeAccessory();
		uartInterface.SetConfig(baudRate, dataBits, stopBits, parity, flowControl);
		VehicleStatus vehicleStatus = new VehicleStatus(callingAdapter.getECMLinkMainActivity());
		AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, (BaseDeviceAdapter) callingAdapter);
		while (!isInterrupted()) {
			GPSMessageData gpsMessageData = new GPSMessageData();
			boolean lineIsValidAfterConversion = false;
			for (String command : COMMANDS) {
				String reply = SendCommand(command);
				// A missing reply ends this cycle's commands; values already converted in the
				// cycle are still stored.
				if (reply == null) {
					break;
				}
				if (command.equals(COMMAND_CONFIGURE_AS_J1939_A)) {
					continue;
				}
				// An empty data line splits into a single element, so none of the length checks
				// below pass.
				String[] elements = FirstDataLine(reply).split(" ");
				if (command.equals(COMMAND_VEHICLE_SPEED) && elements.length >= 3) {
					// Bytes are joined from the highest index down, turning the little-endian
					// reply into a big-endian hex number.
					vehicleStatus.ConvertHexToDouble(elements[2] + elements[1], CONVERT_VEHICLE_SPEED, 1.0, 0.0, 150.0);
					if (vehicleStatus.isConvertedValueValid()) {
						gpsMessageData.setMessageVehicleSpeed(vehicleStatus.getConvertedValue());
						lineIsValidAfterConversion = true;
					}
				} else if (command.equals(COMMAND_ENGINE_HOURS) && elements.length >= 4) {
					vehicleStatus.ConvertHexToDouble(elements[3] + elements[2] + elements[1] + elements[0], CONVERT_ENGINE_HOURS, 10.0, 0.0, 999999.0);
					if (vehicleStatus.isConvertedValueValid()) {
						gpsMessageData.setMessageEngineHours(vehicleStatus.getConvertedValue());
						lineIsValidAfterConversion = true;
					}
				} else if (command.equals(COMMAND_ODOMETER_HIGH_RES) && elements.length >= 4) {
					vehicleStatus.ConvertHexToDouble(elements[3] + elements[2] + elements[1] + elements[0], CONVERT_ODOMETER_HIGH_RES, 0.0, 0.0, 9999999.0);
					if (vehicleStatus.isConvertedValueValid()) {
						gpsMessageData.setMessageOdometer(vehicleStatus.getConvertedValue());
						lineIsValidAfterConversion = true;
					}
				} else if (command.equals(COMMAND_ENGINE_RPM) && elements.length >= 5) {
					// Engine speed takes the fourth and fifth reply bytes, again joined high byte
					// first.
					vehicleStatus.ConvertHexToDouble(elements[4] + elements[3], CONVERT_ENGINE_RPM, 10.0, 0.0, 999999.0);
					if (vehicleStatus.isConvertedValueValid()) {
						gpsMessageData.setMessageEngineRPM(vehicleStatus.getConvertedValue());
						lineIsValidAfterConversion = true;
					}
				}
			}
			if (lineIsValidAfterConversion) {
				// Latitude and longitude are read together under the adapter's lock, as one step
				// with respect to other code that holds that lock.
				synchronized (callingAdapter.latlongLock) {
					gpsMessageData.setMessageLatitude(callingAdapter.locationLatitude);
					gpsMessageData.setMessageLongitude(callingAdapter.locationLongitude);
				}
				// The new speed and RPM set the power and motion status; only afterwards are they
				// stored as the previous values.
				vehicleStatus.setVehicleSpeed_New(gpsMessageData.getMessageVehicleSpeed());
				vehicleStatus.setEnginePowerStatus_New(gpsMessageData.getMessageEngineRPM());
				gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
				gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
				vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
				vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
				gpsMessageData.setMessageGPSUnitID("ELM-SERIAL");
				gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
				adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
			}
			try {
				Thread.sleep(CYCLE_MILLISECONDS);
			} catch (InterruptedException e) {
				// An interrupt during the sleep ends the thread. An interrupt inside SendCommand
				// lands here too, because SendCommand restores the flag.
				break;
			}
		}
	}

	/**
	 * Sends the command closed by CR and returns the reply up to the ">" prompt (CR as line
	 * separator), or null when no prompt comes within the timeout.
	 */
	private String SendCommand(String command) {
		// Uses the platform default charset; the commands are plain ASCII.
		byte[] commandBytes = (command + "\r").getBytes();
		uartInterface.SendData(commandBytes.length, commandBytes);
		StringBuilder reply = new StringBuilder();
		byte[] buffer = new byte[4096];
		int[] actualNumBytes = new int[1];
		long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MILLISECONDS;
		// Polls until a ">" arrives or 5 s pass. Reads that fail or return nothing wait 50 ms
		// between tries.
		while (reply.indexOf(">") < 0) {
			if (System.currentTimeMillis() > deadline) {
				Log.i(LOG_TAG, "No reply to " + command);
				return null;
			}
			if (uartInterface.ReadData(buffer.length, buffer, actualNumBytes) == 0 && actualNumBytes[0] > 0) {
				try {
					reply.append(new String(buffer, 0, actualNumBytes[0], "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so that run() stops at its next check.
					Thread.currentThread().interrupt();
					return null;
				}
			}
		}
		// Text after the prompt is dropped.
		return reply.substring(0, reply.indexOf(">"));
	}

	/**
	 * The first reply line that is neither the echoed command nor empty.
	 */
	private String FirstDataLine(String reply) {
		// Line feeds become carriage returns so that CR, LF and CRLF replies all split into lines.
		for (String line : reply.replace("\n", "\r").split("\r")) {
			String trimmed = line.trim();
			// Echoes are skipped by prefix, since every data request starts with "00F" and the
			// setup command with "AT".
			if (trimmed.length() > 0 && !trimmed.startsWith("00F") && !trimmed.startsWith("AT")) {
				return trimmed;
			}
		}
		return "";
	}
}
