package cn.rentevio.finder.datas;

import java.util.List;

/**
 * The member's travel route: name, picture, audio guide and its detail items in order.
 */
public class RoadEntity {
	public static class Data {
		/**
		 * One item of the route's details.
		 */
		public static class Detail {
			private String title;
			private String content;

			public String getTitle() {
				return title;
			}

			public String getContent() {
				return content;
			}
		}

		private String name;
		private String thumb;
		/**
		 * Address of the route's audio guide.
		 */
		private String media;
		/**
		 * Null when the reply has no detail array; RoadAdapter shows these items in this list's
		 * order.
		 */
		private List<Detail> detail;

		public String getName() {
			return name;
		}

		public String getThumb() {
			return thumb;
		}

		public String getMedia() {
			return media;
		}

		public List<Detail> getDetail() {
			return detail;
		}
	}

	private int errcode;
	private int state;
	private String msg;
	/**
	 * Null when the reply carries no data object.
	 */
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
