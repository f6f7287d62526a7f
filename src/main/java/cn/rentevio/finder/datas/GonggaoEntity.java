/*
 * Models one page of a list reply. An envelope holding msg, errcode and state wraps Data. Data
 * carries the paging counters and a list of Info items, each with a title, thumbnail, content, add
 * time and publisher. Every value is stored exactly as given, with no parsing or checking.
 */
package cn.rentevio.finder.datas;

import java.io.Serializable;
import java.util.List;

public class GonggaoEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Static nested class, so a Data is created without any GonggaoEntity instance.
	 */
	public static class Data {

		public static class Info implements Serializable {
			/**
			 * Changing this value makes Info objects serialized earlier fail to deserialize.
			 */
			private static final long serialVersionUID = 3447405111219176315L;
			private String title;
			private String thumb;
			private String content;
			/**
			 * Kept as text; any date parsing is left to callers.
			 */
			private String add_time;
			private String publisher;

			public void setTitle(String title) {
				this.title = title;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public void setAdd_time(String add_time) {
				this.add_time = add_time;
			}

			public void setPublisher(String publisher) {
				this.publisher = publisher;
			}

			public void setThumb(String thumb) {
				this.thumb = thumb;
			}

			public String getTitle() {
				return title;
			}

			public String getContent() {
				return content;
			}

			public String getAdd_time() {
				return add_time;
			}

			public String getPublisher() {
				return publisher;
			}

			public String getThumb() {
				return thumb;
			}
		}

		/**
		 * Stored as the raw int from the reply; this class never reads it to decide anything.
		 */
		private int hasnext;
		private int page;
		private int pagesize;
		private int recordcount;
		/**
		 * Stays null until setInfo is called. getInfo returns this same list, so changes made by a
		 * caller show up here.
		 */
		private List<Info> info;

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
			return hasnext;
		}

		public int getPage() {
			return page;
		}

		public int getPagesize() {
			return pagesize;
		}

		public int getRecordcount() {
			return recordcount;
		}

		public List<Info> getInfo() {
			return info;
		}

	}

	private Data data;
	private String msg;
	private int errcode;
	private int state;

	public void setData(Data data) {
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

	public Data getData() {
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
