package com.talvevik.dxb;

/**
 * Holds one record id and up to seven image paths; GalleryActivity treats a path that is null or
 * shorter than two characters as absent.
 */
public class Image {
	private String _id, _path1,_path2,_path3,_path4,_path5,_path6,_path7;
	
	/**
	 * Path order sets the gallery order: path1 fills slot 0 through path7 in slot 6.
	 */
	public Image(String id,String path1,String path2,String path3,String path4,String path5,String path6,String path7){
		this._id = id;
		this._path1 = path1;
		this._path2 = path2;
		this._path3 = path3;
		this._path4 = path4;
		this._path5 = path5;
		this._path6 = path6;
		this._path7 = path7;
	}
	
	// To get POI id
	public String getID(){
		return this._id;
	}
	
	// To get POI path1
	public String getPath1(){
		return this._path1;
	}
	
	// To get POI path2
	public String getPath2(){
		return this._path2;
	}
	
	// To get POI path3
	public String getPath3(){
		return this._path3;
	}
	
	// To get POI path4
	public String getPath4(){
		return this._path4;
	}
	
	// To get POI path5
	public String getPath5(){
		return this._path5;
	}
	
	// To get POI path6
	public String getPath6(){
		return this._path6;
	}
	
	// To get POI path7
	public String getPath7(){
		return this._path7;
	}
}
