/*
 * Models one page of places, each with an id, name, distance, coordinates, images, price, phone
 * and type. Data and Info are inner, not static, classes: each Data keeps a hidden reference to
 * its NearbyEntity, and each Info keeps one to its Data. Creating them outside needs an outer
 * instance, as in outer.new Data(). Because of those references, serializing an Info also writes
 * its enclosing Data and reply. All three classes share one serialVersionUID value.
 */
package cn.rentevio.finder.datas;

import java.io.Serializable;
import java.util.List;

public class NearbyEntity implements Serializable {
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
		private List<Info> info;

		/**
		 * Inner class of Data; code outside must create it as data.new Info().
		 */
		public class Info implements Serializable {
			private static final long serialVersionUID = -3966190384462805978L;
			/**
			 * Id and Distance start with capitals while their accessors are getId and getDistance,
			 * which matters to a mapper that binds by field name.
			 */
			private String Id;// 地点ID
			private String name;// 名称
			/**
			 * Distance is text, so callers parse it before sorting or comparing.
			 */
			private String Distance;// 距离
			private String lat;// 纬度
			private String lng;// 经度
			private String thumb;// 图片
			/**
			 * Price is text, so callers parse it before doing any arithmetic.
			 */
			private String Price;// 价格
			private String tel;// 电话
			private String small;// 小图
			private String type;// 地点类型

			public void setId(String Id) {
				this.Id = Id;
			}

			public void setDistance(String Distance) {
				this.Distance = Distance;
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
				return this.Id;
			}

			public String getDistance() {
				return this.Distance;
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

		public void setHasnext(int hasnext) {
			this.hasnext = hasnext;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public void setPagesize(int pagesize) {
			this.pagesize = pagesize;
		}

		public void setRecordcount(int recordcount) {
			this.recordcount = recordcount;
		}

		public void setInfo(List<Info> info) {
			this.info = info;
		}

		public int getHasnext() {
			return this.hasnext;
		}

		public int getPage() {
			return this.page;
		}

		public int getPagesize() {
			return this.pagesize;
		}

		public int getRecordcount() {
			return this.recordcount;
		}

		/**
		 * Returns the same list that was set, or null.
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

	public Data getData() {
		return this.data;
	}
}
