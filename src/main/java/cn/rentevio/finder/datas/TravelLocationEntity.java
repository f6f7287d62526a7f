/*
 * Models one page of places along a route. Data carries the paging counters, a route-wide distance
 * and duration, and a list of Info points. Each point has an id, name, coordinates, images, price,
 * its own distance, phone and type. As in NearbyEntity, Data and Info are inner classes holding
 * hidden outer references, so serializing any part also writes its enclosing objects. All three
 * classes use the same serialVersionUID value as NearbyEntity.
 */
package cn.rentevio.finder.datas;

import java.io.Serializable;
import java.util.List;

public class TravelLocationEntity implements Serializable {
	private static final long serialVersionUID = -3966190384462805978L;
	private int errcode;
	private String msg;
	private int state;
	private Data data;

	/**
	 * Inner class; code outside must create it as entity.new Data().
	 */
	public class Data implements Serializable {
		private static final long serialVersionUID = -3966190384462805978L;
		private int hasnext;
		private int page;
		private int pagesize;
		private int recordcount;
		/**
		 * Distance and duration cover the whole route and are kept as unparsed text. Each Info
		 * carries its own separate Distance.
		 */
		private String distance;
		private String duration;
		private List<Info> info;

		/**
		 * Inner class of Data; code outside must create it as data.new Info().
		 */
		public class Info implements Serializable {
			private static final long serialVersionUID = -3966190384462805978L;
			/**
			 * Lowercase id here, whereas NearbyEntity's Info uses Id; the accessor is getId in
			 * both.
			 */
			private String id;// 线路地点ID
			private String name;// 名称
			private String lat;// 纬度
			private String lng;// 经度
			private String thumb;//String 缩略图
			private String Price;//String	价格
			/**
			 * Per-point distance, stored in a capitalised field alongside the lowercase route-wide
			 * one on Data.
			 */
			private String Distance;//String 距离
			private String tel;//String 电话
			private String small;//String 小图
			private String type;//String 地点类型
			
			public void setId(String id) {
				this.id = id;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setLat(String lat) {
				this.lat = lat;
			}

			public void setLng(String lng) {
				this.lng = lng;
			}

			public void setThumb(String thumb) {
				this.thumb = thumb;
			}

			public void setPrice(String Price) {
				this.Price = Price;
			}

			public void setDistance(String Distance) {
				this.Distance = Distance;
			}

			public void setTel(String tel) {
				this.tel = tel;
			}

			public void setSmall(String small) {
				this.small = small;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getId() {
				return this.id;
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

			public String getThumb() {
				return this.thumb;
			}

			public String getPrice() {
				return this.Price;
			}

			public String getDistance() {
				return this.Distance;
			}

			public String getTel() {
				return this.tel;
			}

			public String getSmall() {
				return this.small;
			}

			public String getType() {
				return this.type;
			}
		}

		/**
		 * The accessors for hasnext, page and pagesize are all lowercase (sethasnext, getpage and
		 * so on), unlike setRecordcount, so callers must use these exact names.
		 */
		public void sethasnext(int hasnext) {
			this.hasnext = hasnext;
		}

		public void setpage(int page) {
			this.page = page;
		}

		public void setpagesize(int pagesize) {
			this.pagesize = pagesize;
		}

		public void setRecordcount(int recordcount) {
			this.recordcount = recordcount;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public void setInfo(List<Info> info) {
			this.info = info;
		}

		public int gethasnext() {
			return this.hasnext;
		}

		public int getpage() {
			return this.page;
		}

		public int getpagesize() {
			return this.pagesize;
		}

		public int getRecordcount() {
			return this.recordcount;
		}

		public String getDistance() {
			return this.distance;
		}

		public String getDuration() {
			return this.duration;
		}

		/**
		 * Returns the list as stored, not a copy, and null until setInfo runs.
		 */
		public List<Info> getInfo() {
			return this.info;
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

	/**
	 * Null until setData runs; callers check it before reading the route fields.
	 */
	public Data getData() {
		return this.data;
	}
}
