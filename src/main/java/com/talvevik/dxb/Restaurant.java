package com.talvevik.dxb;

/**
 * Holds the id of one row of the restaurant table.
 */
public class Restaurant {
	private String _id;

	/**
	 * Holds only the first column of the row.
	 */
	public Restaurant(String id) {
		this._id = id;
	}

	// To get the id
	public String getID() {
		return this._id;
	}
}
