/*
 * Wraps a status code and a list of LatLng points. Both this class and LatLng implement
 * Serializable, and the fields are public alongside the underscore accessors.
 */
package cn.rentevio.finder.datas;

import java.io.Serializable;
import java.util.List;

public class LatLngEntity implements Serializable{
	private static final long serialVersionUID = 747131100608026696L;
	public int status;// 返回状态码
	public List<LatLng> result;// 经纬度值对象列表,x经度,y纬度
	
	public void set_status(int status){
		this.status= status;
	}
	public int get_status(){
		return this.status;
	}
	
	public void set_result(List<LatLng> result){
		this.result= result;
	}
	public List<LatLng> get_result(){
		return this.result;
	}
}
