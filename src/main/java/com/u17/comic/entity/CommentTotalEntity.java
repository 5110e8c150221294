/*
 * Wraps a list of CommentEntity objects with counts and identifiers for the object they belong to;
 * clear empties the replies of every comment and then the list itself.
 */
package com.u17.comic.entity;

import java.util.ArrayList;
import java.util.List;

public class CommentTotalEntity {
	private String object_type;
	private String object_id;
	/**
	 * total_reply, total, timestamp, total_comment and count are ints defaulting to 0, while
	 * total_all is kept as a String.
	 */
	private int total_reply,total;
	private int timestamp,total_comment;	
	private String total_all;
	private int count;
	private List<CommentEntity> commentEntityList = new ArrayList<CommentEntity>();
	public String getObject_type() {
		return object_type;
	}
	public void setObject_type(String object_type) {
		this.object_type = object_type;
	}
	public int getTotal_reply() {
		return total_reply;
	}
	public void setTotal_reply(int total_reply) {
		this.total_reply = total_reply;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	public int getTotal_comment() {
		return total_comment;
	}
	public void setTotal_comment(int total_comment) {
		this.total_comment = total_comment;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getTotal_all() {
		return total_all;
	}
	public void setTotal_all(String total_all) {
		this.total_all = total_all;
	}
	public String getObject_id() {
		return object_id;
	}
	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}
	/**
	 * Takes an ArrayList although the field and getter use List, and keeps the caller's list
	 * rather than a copy.
	 */
	public void setCommentEntityList(ArrayList<CommentEntity> commentEntityList) {
		this.commentEntityList = commentEntityList;
	}
	/**
	 * Returns the live list, so clear() changes what callers already hold.
	 */
	public List<CommentEntity> getCommentEntityList() {
		return commentEntityList;
	}
	/**
	 * Replies are cleared before the outer clear because after commentEntityList.clear() the loop
	 * would find no comments; the CommentEntity objects keep all their other fields.
	 */
	public void clear(){
		if(null != commentEntityList && commentEntityList.size() > 0){
			for (CommentEntity commentEntity : commentEntityList) {
				if(commentEntity.getReplyEntityList() != null && commentEntity.getReplyEntityList().size() > 0){
					commentEntity.getReplyEntityList().clear();
				}
			}
			commentEntityList.clear();
		}
	}
}
