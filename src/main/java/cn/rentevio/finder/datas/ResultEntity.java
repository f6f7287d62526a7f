package cn.rentevio.finder.datas;

/**
 * Reply of a call that only reports whether it took effect: data.success is 1 on success.
 */
public class ResultEntity {
	public static class Data {
		/**
		 * Stays 0 when the field is missing, which reads as no success.
		 */
		private int success;

		public int getSuccess() {
			return success;
		}
	}

	private int errcode;
	private int state;
	private String msg;
	private Data data;

	public int getErrcode() {
		return errcode;
	}

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}
}
