/*
 * Holds one comment as text fields, a numeric level and its list of replies, all reached through
 * plain getters and setters. The reply list starts empty and is emptied in place by clear;
 * CommentTotalEntity.clear empties the same lists through getReplyEntityList before dropping the
 * comments. No field is checked or converted here, so every value comes back exactly as it was
 * set.
 */
package com.u17.comic.entity;

import java.util.ArrayList;
import java.util.List;

public class CommentEntity {
	private String nickname;
	/**
	 * comment_id and id further down are separate fields; nothing here links them.
	 */
	private String comment_id;
	/**
	 * Kept apart from create_time_str; nothing here derives one from the other.
	 */
	private String create_time;
	/**
	 * face and face_type are two separate String fields sharing one declaration.
	 */
	private String face,face_type;
	private String content;
	/**
	 * Starts as an empty ArrayList, so getReplyEntityList is non-null until setReplyEntityList is
	 * given null.
	 */
	private List<ReplyEntity> replyEntityList = new ArrayList<ReplyEntity>();
	private String color;
	private String floor;
	/**
	 * Flag-like values such as is_up, is_hidden, is_lock and is_delete are kept as String, so no
	 * parsing happens here and any truth test is up to the caller.
	 */
	private String is_up;
	private String create_time_str;
	private String active_time;
	private String comment_from;
	/**
	 * group_custom, group_admin, group_user and group_author are independent strings with no
	 * checks between them.
	 */
	private String group_custom;
	private String symbol;
	private String vip_exp;
	private String group_admin;
	/**
	 * A count carried as text; it is not kept in step with the size of replyEntityList.
	 */
	private String item_total_reply;
	private String group_user;
	private String exp;
	private String cate;
	private String content_filter;
	private String is_hidden;
	private String group_author;
	private String user_id;
	private String is_lock;
	private String title;
	private String ip;
	
	
	/**
	 * A single String rather than a list, with no splitting done here.
	 */
	private String images;
	
	private String id;
	private String sex;
	private String is_delete;
	private String online_time;
	
	/**
	 * The only numeric field; it stays 0 until setLevel is called.
	 */
	private int level;
	
	
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getGroup_custom() {
		return group_custom;
	}
	public void setGroup_custom(String group_custom) {
		this.group_custom = group_custom;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getCate() {
		return cate;
	}
	public void setCate(String cate) {
		this.cate = cate;
	}
	public String getVip_exp() {
		return vip_exp;
	}
	public void setVip_exp(String vip_exp) {
		this.vip_exp = vip_exp;
	}
	public String getIs_delete() {
		return is_delete;
	}
	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}
	public String getGroup_admin() {
		return group_admin;
	}
	public void setGroup_admin(String group_admin) {
		this.group_admin = group_admin;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOnline_time() {
		return online_time;
	}
	public void setOnline_time(String online_time) {
		this.online_time = online_time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIs_hidden() {
		return is_hidden;
	}
	public void setIs_hidden(String is_hidden) {
		this.is_hidden = is_hidden;
	}
	public String getGroup_author() {
		return group_author;
	}
	public void setGroup_author(String group_author) {
		this.group_author = group_author;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getIs_lock() {
		return is_lock;
	}
	public void setIs_lock(String is_lock) {
		this.is_lock = is_lock;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getComment_from() {
		return comment_from;
	}
	public void setComment_from(String comment_from) {
		this.comment_from = comment_from;
	}
	public String getActive_time() {
		return active_time;
	}
	public void setActive_time(String active_time) {
		this.active_time = active_time;
	}
	public String getItem_total_reply() {
		return item_total_reply;
	}
	public void setItem_total_reply(String item_total_reply) {
		this.item_total_reply = item_total_reply;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getGroup_user() {
		return group_user;
	}
	public void setGroup_user(String group_user) {
		this.group_user = group_user;
	}
	public String getIs_up() {
		return is_up;
	}
	public void setIs_up(String is_up) {
		this.is_up = is_up;
	}
	public String getFace_type() {
		return face_type;
	}
	public void setFace_type(String face_type) {
		this.face_type = face_type;
	}
	public String getContent_filter() {
		return content_filter;
	}
	public void setContent_filter(String content_filter) {
		this.content_filter = content_filter;
	}
	/**
	 * Stores the caller's list itself, so later edits through either reference, including clear(),
	 * affect both.
	 */
	public void setReplyEntityList(List<ReplyEntity> replyEntityList) {
		this.replyEntityList = replyEntityList;
	}
	/**
	 * Returns the live list, not a copy, which is how CommentTotalEntity.clear empties it.
	 */
	public List<ReplyEntity> getReplyEntityList() {
		return replyEntityList;
	}
	public String getCreate_time_str() {
		return create_time_str;
	}
	public void setCreate_time_str(String create_time_str) {
		this.create_time_str = create_time_str;
	}
	/**
	 * Does nothing when the list is null or already empty; only the replies are dropped and every
	 * other field keeps its value.
	 */
	public void clear(){
		if(null != replyEntityList && replyEntityList.size() > 0){
			replyEntityList.clear();
		}
	}
}
