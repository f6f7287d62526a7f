/*
 * Holds the list of lines a member can choose, each with an id and a name, beside the usual
 * errcode, state and msg. LineAdapter displays the DataEntity items.
 */
package cn.rentevio.finder.datas;

import java.util.List;

/**
 * The lines a member can choose; data is a plain list.
 */
public class TravelLineEntity {
	public static class DataEntity {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	private int errcode;
	private int state;
	private String msg;
	/**
	 * data is a JSON array here, not an object. It stays null when the reply has no data key.
	 */
	private List<DataEntity> data;

	public int getErrcode() {
		return errcode;
	}

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public List<DataEntity> getData() {
		return data;
	}
}
