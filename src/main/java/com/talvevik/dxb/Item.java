package com.talvevik.dxb;

/**
 * One listed place; every value, including coordinates and rank, is kept as a string.
 */
public class Item {
	// Private fields
	private String _id, _type,_name,_address,_phone,_rate,_sysrank,_lat,_lng,_date;
	
	/**
	 * All fields are strings passed by position, so argument order must match.
	 */
	public Item(String id,String type, String name,String address,String phone,String rate,String sysrank,String lat,String lng,String date){
		this._id = id;
		this._type = type;
		this._name = name;
		this._address = address;
		this._phone = phone;
		this._rate = rate;
		this._sysrank = sysrank;
		this._lat = lat;
		this._lng = lng;
		this._date = date;
	}
	
	// To get POI id
	public String getID(){
		return this._id;
	}
	
	// To get POI Name
	public String getName(){
		return this._name;
	}
	
	// To get POI Type
	public String getType(){
		// GalleryActivity picks the detail screen by which digit this string contains, checking 1,
		// 4, 5, then 3.
		return this._type;
	}
	
	// To get POI Address
	public String getAddress(){
		return this._address;
	}
	
	// To get POI Phone
	public String getPhone(){
		return this._phone;
	}
	
	// To get POI Rate
	public String getRate(){
		return this._rate;
	}
	
	// To get POI Rank
	public String getSysRank(){
		return this._sysrank;
	}
	
	// To get POI Latitude
	public String getLat(){
		return this._lat;
	}
	
	// To get POI Longitude
	public String getLng(){
		return this._lng;
	}
	
	// To get POI Date
	public String getDate(){
		return this._date;
	}

}
