/*
 * Maps a route reply: an envelope holding msg, errcode and state with a single DataEntity, not a
 * paged list. DataEntity names the route, its start place, destination and picture, and holds the
 * route's points in the order given. Each point keeps its id, name, coordinates, summary, type,
 * images and media details. Every value is a String, so callers must parse coordinates and lengths
 * themselves. None of these classes implements Serializable.
 */
package cn.rentevio.finder.datas;

import java.util.List;

public class GuideEntity {
	public static class DataEntity {
		private String name;// String 路线名称
		private String start_place;// String 出发地
		private String destination;// String 目的地
		private String pic;// String 路线图片
		/**
		 * id String 地点ID summary String 简介 type String 地点类型 thumb String 缩略图
		 * small String 详情图 media String 媒体类型 media_length String audio长度
		 */
		private List<ContainsEntity> contains;

		public void setName(String name) {
			this.name = name;
		}

		public void setStart_place(String start_place) {
			this.start_place = start_place;
		}

		public void setDestination(String destination) {
			this.destination = destination;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public void setContains(List<ContainsEntity> contains) {
			this.contains = contains;
		}

		public String getName() {
			return name;
		}

		public String getStart_place() {
			return start_place;
		}

		public String getDestination() {
			return destination;
		}

		public String getPic() {
			return pic;
		}

		/**
		 * Returns the stored list itself, not a copy, and null if setContains was never called.
		 */
		public List<ContainsEntity> getContains() {
			return contains;
		}

		/**
		 * Static nested class, so points can be built without a DataEntity instance.
		 */
		public static class ContainsEntity {
			private String id;
			private String name;
			/**
			 * Longitude and latitude are strings here; convert with something like
			 * Double.parseDouble before using them on a map, and expect a NumberFormatException on
			 * empty text.
			 */
			private String lng;
			private String lat;
			private String summary;
			private String type;
			private String thumb;
			private String small;
			private String media;
			/**
			 * Left as text even though it describes a length; callers parse it.
			 */
			private String media_length;

			public void setId(String id) {
				this.id = id;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setLng(String lng) {
				this.lng = lng;
			}

			public void setLat(String lat) {
				this.lat = lat;
			}

			public void setSummary(String summary) {
				this.summary = summary;
			}

			public void setType(String type) {
				this.type = type;
			}

			public void setThumb(String thumb) {
				this.thumb = thumb;
			}

			public void setSmall(String small) {
				this.small = small;
			}

			public void setMedia(String media) {
				this.media = media;
			}

			public void setMedia_length(String media_length) {
				this.media_length = media_length;
			}

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getLng() {
				return lng;
			}

			public String getLat() {
				return lat;
			}

			public String getSummary() {
				return summary;
			}

			public String getType() {
				return type;
			}

			public String getThumb() {
				return thumb;
			}

			public String getSmall() {
				return small;
			}

			public String getMedia() {
				return media;
			}

			public String getMedia_length() {
				return media_length;
			}
		}

	}

	/**
	 * One DataEntity per reply, with no paging fields, unlike the list entities in this package.
	 */
	private DataEntity data;
	private String msg;
	private int errcode;
	private int state;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setState(int state) {
		this.state = state;
	}

	public DataEntity getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public int getErrcode() {
		return errcode;
	}

	public int getState() {
		return state;
	}

}
