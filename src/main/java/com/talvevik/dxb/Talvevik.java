package com.talvevik.dxb;

/**
 * Holds the id of one row of the talvevik table.
 */
public class Talvevik {
	private String _id;

	public Talvevik(String id) {
		// Holds only the first column of the row.
		this._id = id;
	}

	// To get the id
	public String getID() {
		return this._id;
	}
}
