package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

/*
 * This class serves as a high level interface for users of the ELM327J1939 serial cable/code
 */
public class SerialCableELM327J1939Adapter extends BaseSerialCableDeviceAdapter {

	private String LOG_TAG = "SCE327J1939A1";
	protected ECMLinkMainActivity ecmlinkMainActivity;
	protected Context callingContext;
	protected Context baseContext;
	protected BaseSerialCableReadThreadELM327J1939 inputThread;
	private Handler mainHandler; 
	SerialUsbFT31xUARTInterface uartInterface;
	int baudRate = 0;
	byte dataBits = 0;
	byte stopBits = 0;
	byte parity = 0;
	byte flowControl = 0;

	/*
	 * constructor
	 */
	public SerialCableELM327J1939Adapter(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase,
			int pBaudRate,
			byte pDataBits,
			byte pStopBits,
			byte pParity,
			byte pFlowControl) {
		super();
		ecmlinkMainActivity = pECMLinkMainActivity;
		this.callingContext = pECMLinkMainActivity;
		this.dataBase = pDataBase;
		// The handler is taken from the static field on ECMLinkMainActivity, so that field must
		// already be set when this adapter is built.
		this.mainHandler = ECMLinkMainActivity.mainHandler;
		baseContext = ecmlinkMainActivity.getBaseContext();
		baudRate = pBaudRate;
		dataBits = pDataBits;
		stopBits = pStopBits;
		parity = pParity;
		flowControl = pFlowControl;
	}

	/*
	 * Starts location services, the UART interface and the read thread.
	 */
	public boolean Start() {
		// Stays false if any step throws, so the caller can tell whether the read thread was
		// started.
		boolean returnValue = false;
		try {
			/* Location Services Activation */
			this.LocationServiceInitialize(ecmlinkMainActivity);

			/* Setup UART buffer input control */
			uartInterface = new SerialUsbFT31xUARTInterface(baseContext, null);

			/* Input buffer reader thread */
			inputThread = new BaseSerialCableReadThreadELM327J1939(
					this, uartInterface, mainHandler, 
					baudRate,
					dataBits,
					stopBits, 
					parity, 
					flowControl);
			inputThread.start();
			// Reached only after location setup, UART creation and thread start all completed
			// without throwing.
			returnValue = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}
}
