/*
 * Holds one tour record as fourteen private strings. All are set once through the constructor and
 * exposed through getters, with no setters, so an instance does not change after construction.
 * Callers must match the constructor's parameter order exactly: every argument is a String, so a
 * swapped pair would compile without error.
 */
package com.talvevik.dxb;

public class Tour{
	private String 		name_,
						dscr_,
						date_,
						hotel_name_,
						hotel_star_,
						airline_,
						board_,
						price_,
						tel_,
						web_,
						email_,
						city_,
						img_url_,
						type_;
		
	 /**
		 * Tour constructor
		 */
	public Tour(String name, String dscr, String date, String hotel_name,
			String hotel_star, String airline, String board, String price,
			String tel, String web, String email, String city, String img_url,String type) {
		name_ = name;
		dscr_ = dscr;
		date_ = date;
		hotel_name_ = hotel_name;
		hotel_star_ = hotel_star;
		airline_ = airline;
		board_ = board;
		price_ = price;
		tel_ = tel;
		web_ = web;
		email_ = email;
		city_= city;
		img_url_= img_url;
		type_=type;
		
	}
	
		/* getters */
	public String getName(){
		return name_;
	}
	
	public String getDscr(){
		return dscr_;
	}
	
	public String getDate(){
		return date_;
	}
	
	public String getHotelName(){
		return hotel_name_;
	}
	
	public String getHotelStar(){
		return hotel_star_;
	}
	
	public String getAirline(){
		return airline_;
	}
	
	public String getBoard(){
		return board_;
	}

	public String getPrice(){
		return price_;
	}
	
	public String getTel(){
		return tel_;
	}
	
	public String getWeb(){
		return web_;
	}
	
	public String getEmail(){
		return email_;
	}

	public String getCity(){
		return city_;
	}
	
	public String getImgUrl(){
		return img_url_;
	}
	
	public String getType(){
		return type_;
	}
}
