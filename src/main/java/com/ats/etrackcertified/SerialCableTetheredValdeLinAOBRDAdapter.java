package com.ats.etrackcertified;

import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackcertified.startechcable.StarTechCableMPxAdapter;

public class SerialCableTetheredValdeLinAOBRDAdapter extends StarTechCableMPxAdapter{

	private String LOG_TAG = "SCACalampMP2";
	
	public SerialCableTetheredValdeLinAOBRDAdapter(ECMLinkMainActivity pECMLinkMainActivity, SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface, SQLiteDatabase pDataBase) {
		// The pSerialUsbFT31xUARTInterface argument is not passed on; this form applies fixed UART
		// values after the base setup.
		super(pECMLinkMainActivity, pDataBase);
		setUART();
		setMP();
	}

	/* 
	 * constructor 
	 */
	public SerialCableTetheredValdeLinAOBRDAdapter(ECMLinkMainActivity pECMLinkMainActivity, SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface, SQLiteDatabase pDataBase,
			int pBaudRate, byte pDataBits, byte pStopBits, byte pParity, byte pFlowControl) {
		// The caller's UART values are kept here; only the framing characters are overridden.
		super(pECMLinkMainActivity, pDataBase, pBaudRate, pDataBits, pStopBits, pParity, pFlowControl);
		setMP();
	}

	/*
	 * This method should set the USB port UART settings for cable.
	 */
	private void setUART() {
		// Fixed cable settings: 9600 baud, 8 data bits, parity 0, flow control 0. Stop bits are
		// left at the base value.
		setBaudRate(9600);
		setDataBits((byte) 8);
		setParity((byte) 0);
		setFlowControl((byte) 0);
	}

	/*
	 * This method should set the special cable completion character 
	 * values being used by the cable.
	 */
	private void setMP() {
		// Framing characters used by this cable: "<" starts a message, ">" ends it, "|" separates
		// records.
		STX = "<";
		ETX = ">";
		RS = "|";
	}
}
