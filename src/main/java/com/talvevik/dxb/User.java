package com.talvevik.dxb;

/**
 * The signed-in user: the id that the sign-in service gave and the username.
 */
public class User {
	private String _id, _username;

	/**
	 * Built from the id the sign-in service answered, or from the stored user row.
	 */
	public User(String id, String username) {
		this._id = id;
		this._username = username;
	}

	// To get the user's id
	public String getID() {
		return this._id;
	}

	// To get the username
	public String getUsername() {
		return this._username;
	}
}
