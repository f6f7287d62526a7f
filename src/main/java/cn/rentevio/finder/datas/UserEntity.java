/*
 * Holds the logged-in member's profile reply: nickname, real name and mobile number under data,
 * beside errcode, state and msg.
 */
package cn.rentevio.finder.datas;

/**
 * The logged-in member's profile: nickname, real name and mobile number.
 */
public class UserEntity {
	/**
	 * The getters only return what the parser set; a missing key leaves its field null.
	 */
	public static class Data {
		private String nickname;
		private String name;
		private String mobile;

		public String getNickname() {
			return nickname;
		}

		public String getName() {
			return name;
		}

		public String getMobile() {
			return mobile;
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
