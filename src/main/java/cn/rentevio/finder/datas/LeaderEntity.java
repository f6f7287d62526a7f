package cn.rentevio.finder.datas;

/**
 * The tour leader of the member's tour. thumb is "" when the leader has no picture.
 */
public class LeaderEntity {
	public static class Data {
		private String name;
		private String mobile;
		private String emergency;
		private String thumb;

		public String getName() {
			return name;
		}

		public String getMobile() {
			return mobile;
		}

		public String getEmergency() {
			return emergency;
		}

		public String getThumb() {
			return thumb;
		}
	}

	/**
	 * Gson fills these from the reply; data is null when the reply has no data object, so check it
	 * before use.
	 */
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
