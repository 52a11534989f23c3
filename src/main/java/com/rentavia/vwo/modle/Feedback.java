/*
 * Response envelope listing feedback messages, each with ids, user, title, content, type, time,
 * area, status and enable fields. Each message also has a childrens list of further Feedbacks, so
 * the messages form a tree, and toString at both levels prints the whole tree.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.List;

public class Feedback implements Serializable{

	/**
	 * A fixed serial version id keeps serialized Feedback data readable for as long as this value
	 * is left unchanged.
	 */
	private static final long serialVersionUID = -3488242244339901226L;
	public boolean success;
	public int code;
	public List<Feedbacks> data;

	public class Feedbacks implements Serializable {
		public int id;
		public int parent_id;
		public String user_id;
		public String user_name;
		public String msg_title;
		public String msg_content;
		public String msg_type;
		public String msg_time;
		public String msg_area;
		public int msg_status;
		public int msg_enable;
		/**
		 * Has the same type as the enclosing class, so toString below recurses through every level
		 * of children; a null list prints as null.
		 */
		public List<Feedbacks> childrens;

		@Override
		public String toString() {
			return "Feedbacks [id=" + id + ", parent_id=" + parent_id
					+ ", user_id=" + user_id + ", user_name=" + user_name
					+ ", msg_title=" + msg_title + ", msg_content="
					+ msg_content + ", msg_type=" + msg_type + ", msg_time="
					+ msg_time + ", msg_area=" + msg_area + ", msg_status="
					+ msg_status + ", msg_enable=" + msg_enable
					+ ", childrens=" + childrens + "]";
		}
	}

	@Override
	public String toString() {
		return "Feedback [success=" + success + ", code=" + code + ", data="
				+ data + "]";
	}
}
