/*
 * Holds the reply to login and registration. Like the app's other replies it carries errcode,
 * state and msg beside data. Data holds the session key, the chat token, the user id, the nickname
 * and the head picture address.
 */
package cn.rentevio.finder.datas;

/**
 * Login and registration reply: the session, the chat token and the member's profile.
 */
public class LoginDataEntity {
	/**
	 * There are no setters; the fields are filled by reflection. With Gson that matching is by
	 * field name, so renaming a field stops it from being read.
	 */
	public static class Data {
		private String session_key;
		private String ry_token;
		private String userid;
		private String nickname;
		private String headpic;

		public String getSession_key() {
			return session_key;
		}

		public String getRy_token() {
			return ry_token;
		}

		public String getUserid() {
			return userid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getHeadpic() {
			return headpic;
		}
	}

	/**
	 * errcode and state are left for callers to read; nothing here checks them.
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
