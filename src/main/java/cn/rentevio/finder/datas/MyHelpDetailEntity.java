/*
 * Models one question with its thread of answers. An envelope holding msg, errcode and state wraps
 * Data. Data holds the question text, the asker's name, its add time and hid, plus a list of
 * Answer items, each with content, name, thumbnail and time. Nothing here is parsed or validated,
 * and none of these classes is Serializable.
 */
package cn.rentevio.finder.datas;

import java.util.List;

public class MyHelpDetailEntity {
	public static class Data {

		/**
		 * Static nested class, so answers can be created without a Data instance.
		 */
		public static class Answer {
			private String answer_content;
			private String answer_name;
			private String answer_thumb;
			/**
			 * Time is kept as text with no parsing.
			 */
			private String answer_time;

			public void setAnswer_content(String answer_content) {
				this.answer_content = answer_content;
			}

			public void setAnswer_name(String answer_name) {
				this.answer_name = answer_name;
			}

			public void setAnswer_thumb(String answer_thumb) {
				this.answer_thumb = answer_thumb;
			}

			public void setAnswer_time(String answer_time) {
				this.answer_time = answer_time;
			}

			public String getAnswer_content() {
				return answer_content;
			}

			public String getAnswer_name() {
				return answer_name;
			}

			public String getAnswer_thumb() {
				return answer_thumb;
			}

			public String getAnswer_time() {
				return answer_time;
			}
		}

		private String add_time;
		/**
		 * Kept as a String, as the reply gives it.
		 */
		private String hid;
		private String mem_name;
		private String question;
		/**
		 * Stays null until setAnswer runs; getAnswer returns this same list rather than a copy.
		 */
		private List<Answer> answer;

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public void setHid(String hid) {
			this.hid = hid;
		}

		public void setMem_name(String mem_name) {
			this.mem_name = mem_name;
		}

		public void setQuestion(String question) {
			this.question = question;
		}

		public void setAnswer(List<Answer> answer) {
			this.answer = answer;
		}

		public String getAdd_time() {
			return add_time;
		}

		public String getHid() {
			return hid;
		}

		public String getMem_name() {
			return mem_name;
		}

		public String getQuestion() {
			return question;
		}

		public List<Answer> getAnswer() {
			return answer;
		}

	}

	/**
	 * Null until setData is called, so callers check it before reading the question.
	 */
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
