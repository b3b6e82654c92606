package com.talvevik.dxb;

/**
 * Holds the text fields of one hotel record, all as strings, fixed at construction.
 */
public class Hotel {
	
	private String _id, _facil, _location, _room, _sport,_meals,_howtogetthere,_stars,_email,_website; 
	
	/**
	 * Arguments are taken by position; swapping two strings compiles but stores them in the wrong
	 * fields.
	 */
	public Hotel(String id,String facil,String location,String room,String sport,String meals,String howtogetthere,String stars,String email,String website){
		_id = id;
		_facil = facil;
		_location = location;
		_room = room;
		_sport = sport;
		_meals = meals;
		_howtogetthere = howtogetthere;
		_stars = stars;
		_email = email;
		_website = website;
	}
	
	// To get POI id
	public String getID(){
		return this._id;
	}
	
	// To get POI facility
	public String getFacility(){
		return this._facil;
	}
	
	// To get POI location
	public String getLocation(){
		return this._location;
	}
	// To get POI room
	public String getRoom(){
		return this._room;
	}
	// To get POI sport
	public String getSport(){
		return this._sport;
	}
	// To get POI meals
	public String getMeals(){
		return this._meals;
	}
	// To get POI how to get there
	public String getHowtoGetThere(){
		return this._howtogetthere;
	}
	// To get POI stars
	public String getStars(){
		return this._stars;
	}
	// To get POI email
	public String getEMail(){
		return this._email;
	}
	// To get POI website
	public String getWebsite(){
		return this._website;
	}
}
