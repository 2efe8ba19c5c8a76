/*
 * Holds one fuel purchase that cannot change once built: the constructor sets all six fields and
 * only getters follow.
 */
package com.ats.etrackcertified;

/**
 * One row of the fuel purchases list, as read from Get_IFTAFuelPurchases.
 */
public class FuelPurchasesObject {

	private String purchaseDate = "";
	/**
	 * Only the sequence is numeric; units and price stay as text, so whoever reads them parses or
	 * formats them.
	 */
	private int sequence = 0;
	private String city = "";
	private String state = "";
	private String units = "";
	private String price = "";

	public FuelPurchasesObject(String purchaseDate, int sequence, String city, String state, String units, String price) {

		this.purchaseDate = purchaseDate;
		this.sequence = sequence;
		this.city = city;
		this.state = state;
		this.units = units;
		this.price = price;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public int getSequence() {
		return sequence;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getUnits() {
		return units;
	}

	public String getPrice() {
		return price;
	}
}
