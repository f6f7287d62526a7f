/*
 * Holds the reply to an app-version request: errcode, state, msg and an AppVersionData payload.
 * Unlike the other fields, msg starts as an empty string rather than null.
 */
package cn.rentevio.finder.datas;

public class AppVersionDataEntity {
	private int errcode;
	private int state;
	private String msg = "";
	private AppVersionData data;

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getErrcode() {
		return errcode;
	}

	public int getState() {
		return state;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * The payload accessors are named get_data and set_data, unlike the camel-case pairs for the
	 * other fields.
	 */
	public AppVersionData get_data() {
		return data;
	}

	public void set_data(AppVersionData data) {
		this.data = data;
	}

}
