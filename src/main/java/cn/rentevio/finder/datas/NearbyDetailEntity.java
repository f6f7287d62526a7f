/*
 * Holds the full detail of one place: an envelope with errcode, msg and state wrapping Data. Data
 * has the place's name, coordinates, media, detail and summary text, image, opening hours, phone,
 * address, price and type, all as Strings. Nothing is parsed or checked, and neither class is
 * Serializable.
 */
package cn.rentevio.finder.datas;

public class NearbyDetailEntity {
	private int errcode;
	private String msg;
	private int state;
	private Data data;

	/**
	 * Static nested class, so Data can be built without an outer instance.
	 */
	public static class Data {
		private String name;// 名称
		/**
		 * Coordinates are text; latitude is declared before longitude here.
		 */
		private String lat;// 纬度
		private String lng;// 经度
		/**
		 * The fields Media, Detail, Summary, Price and Type begin with a capital while their
		 * accessors use ordinary bean case. A mapper that binds by field name needs JSON keys with
		 * the same capitals.
		 */
		private String Media;
		private String Detail;// 详细介绍
		private String Summary;// 简介
		private String thumb;// 图片
		private String open_time;// 开放时间
		private String tel;// 电话
		private String address;// 地址
		/**
		 * Price is text, so no number format or currency is enforced.
		 */
		private String Price;// 价格
		private String Type;// 类型

		public void setName(String name) {
			this.name = name;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}

		public void setMedia(String Media) {
			this.Media = Media;
		}

		public void setDetail(String Detail) {
			this.Detail = Detail;
		}

		public void setSummary(String Summary) {
			this.Summary = Summary;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public void setOpen_time(String open_time) {
			this.open_time = open_time;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPrice(String Price) {
			this.Price = Price;
		}

		public void setType(String Type) {
			this.Type = Type;
		}

		public String getName() {
			return this.name;
		}

		public String getLat() {
			return this.lat;
		}

		public String getLng() {
			return this.lng;
		}

		public String getMedia() {
			return this.Media;
		}

		public String getDetail() {
			return this.Detail;
		}

		public String getSummary() {
			return this.Summary;
		}

		public String getThumb() {
			return this.thumb;
		}

		public String getOpen_time() {
			return this.open_time;
		}

		public String getTel() {
			return this.tel;
		}

		public String getAddress() {
			return this.address;
		}

		public String getPrice() {
			return this.Price;
		}

		public String getType() {
			return this.Type;
		}

	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public int getErrcode() {
		return this.errcode;
	}

	public String getMsg() {
		return this.msg;
	}

	public int getState() {
		return this.state;
	}

	public Data getData() {
		return this.data;
	}
}
