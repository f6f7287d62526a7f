/*
 * Models one page of a question list. An envelope holding msg, errcode and state wraps Data, which
 * has the paging counters and a list of Info rows. Each row has an add time, id, read flag, member
 * name, question and answer. Here the answer is a single string, whereas the detail entity holds a
 * list of Answer objects.
 */
package cn.rentevio.finder.datas;

import java.util.List;

public class MyHelpEntity {
	public static class Data {

		public static class Info {
			private String add_time;
			private String id;
			/**
			 * The read flag is a String, not a boolean, so compare it as text.
			 */
			private String is_mem_read;
			private String mem_name;
			private String question;
			/**
			 * A single text answer for list display.
			 */
			private String answer;

			public void setAdd_time(String add_time) {
				this.add_time = add_time;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setIs_mem_read(String is_mem_read) {
				this.is_mem_read = is_mem_read;
			}

			public void setMem_name(String mem_name) {
				this.mem_name = mem_name;
			}

			public void setQuestion(String question) {
				this.question = question;
			}

			public void setAnswer(String answer) {
				this.answer = answer;
			}

			public String getAdd_time() {
				return add_time;
			}

			public String getId() {
				return id;
			}

			public String getIs_mem_read() {
				return is_mem_read;
			}

			public String getMem_name() {
				return mem_name;
			}

			public String getQuestion() {
				return question;
			}

			public String getAnswer() {
				return answer;
			}
		}

		/**
		 * The paging counters are plain ints, stored unchanged and never checked against each
		 * other, for example page against recordcount.
		 */
		private int hasnext;
		private int page;
		private int pagesize;
		private int recordcount;
		/**
		 * Stays null until setInfo runs; getInfo hands back this same list.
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
	private int errcode;
	private String msg;
	private int state;

	public void setData(Data data) {
		this.data = data;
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

	public Data getData() {
		return data;
	}

	public int getErrcode() {
		return errcode;
	}

	public String getMsg() {
		return msg;
	}

	public int getState() {
		return state;
	}
}
