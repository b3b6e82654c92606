package com.talvevik.dxb;

/**
 * 
 * @category Class to hold Shop information from the DB
 */
public class Shop {
	

	/**
	 * Opening and closing hours are kept as strings with no parsing or range check.
	 */
	String _id, _dscr, _website, _email, _openhour, _closehour;
	
	 
	/**
	 * Shops constructor
	 * @param id = ID
	 * @param dscr
	 * @param website
	 * @param email
	 * @param openhour
	 * @param closehour
	 */
	
	public Shop(String id, String dscr, String website, String email, String openhour, String closehour) {

		_id			   = id;
		_dscr		   = dscr;
		_website	   = website;
		_email		   = email;
		_openhour	   = openhour;
		_closehour     = closehour;

	}
	/*
	 * getters
	 */

	public String getID() 		{return this._id;}
	public String getDscr() 	{return this._dscr;}
	public String getWebsite()	{return this._website;}
	public String getEmail() 	{return this._email;}
	public String getOpenHour() {return this._openhour;}
	public String getCloseHour(){return this._closehour;}

  }
