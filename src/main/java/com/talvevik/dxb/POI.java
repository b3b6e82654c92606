package com.talvevik.dxb;

/**
 * Holds the id of one row of the poi table.
 */
public class POI {
	private String _id;

	/**
	 * Holds only the first column of the row.
	 */
	public POI(String id) {
		this._id = id;
	}

	// To get the id
	public String getID() {
		return this._id;
	}
}
