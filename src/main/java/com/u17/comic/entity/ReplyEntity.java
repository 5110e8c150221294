/*
 * Comment reply entity that adds the parent_id string on top of CommentEntity's fields.
 */
package com.u17.comic.entity;

/**
 * 评论的回复
 */
public class ReplyEntity extends CommentEntity {
	private String parent_id;

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
}
