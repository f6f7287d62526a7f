/*
 * A serializable coordinate pair stored as text. The fields are public, so they can be read
 * directly or through the underscore-named accessors.
 */
package cn.rentevio.finder.datas;

import java.io.Serializable;

public class LatLng implements Serializable{
	private static final long serialVersionUID = 1L;
	public String x;//String	经度
	public String y;//String	纬度
	
	public void set_x(String x){
		this.x= x;
	}
	public String get_x(){
		return this.x;
	}
	
	public void set_y(String y){
		this.y= y;
	}
	public String get_y(){
		return this.y;
	}
}
