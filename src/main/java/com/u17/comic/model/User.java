/*
 * Serializable holder for one account's identity, login key, account source, group memberships and
 * balances, filled and read through plain getters and setters. Nothing validates or links the
 * fields on assignment; meaning is derived only on read, where isVip reads groupUser and
 * isMoblileVip builds on isVip plus vipType. Every field may be null until set.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * @desc 用户model
 *
 */
public class User implements Serializable{
	
	/**
	 * Fixed so serialized instances stay loadable across builds; changing it makes previously
	 * serialized users fail to deserialize.
	 */
	private static final long serialVersionUID = 6310966998788850683L;
	// 用户id
	private Integer userId;
	// 用户名
	private String username;
	//昵称
	private String nickname;
	// 登录key
	private String loginKey;
	//所属网站 0 注册用户为1 第三方用户为 1:微信登录 2:微博登录 3:QQ登录 4:sdo登录
	private String site;
	//site不为0时，第三方用户的id
	private String otherUserId;
	//用户组：1=>vip会员，其他为普通会员。
	private Integer groupUser;
	//团队成员Ids 0，非管理组成员，非0，为管理组成员
	private Integer groupAdmin;
	//团队作者组，0=>非作者，非0 =>作者
	private Integer groupAuthor;
	//用户头像url
	private String face;
	//月票
	private Integer ticket;
	//用户等级
	private Integer level;
	//vip等级
	private Integer vip_level;
	//漫币
	private Integer coin;
	//是否是手机版vip
	private Integer vipType;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickName) {
		this.nickname = nickName;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getLoginKey() {
		return loginKey;
	}
	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getOtherUserId() {
		return otherUserId;
	}
	public void setOtherUserId(String otherUserId) {
		this.otherUserId = otherUserId;
	}
	public Integer getGroupUser() {
		return groupUser;
	}
	public void setGroupUser(Integer groupUser) {
		this.groupUser = groupUser;
	}
	public Integer getGroupAdmin() {
		return groupAdmin;
	}
	public void setGroupAdmin(Integer groupAdmin) {
		this.groupAdmin = groupAdmin;
	}
	public Integer getGroupAuthor() {
		return groupAuthor;
	}
	public void setGroupAuthor(Integer groupAuthor) {
		this.groupAuthor = groupAuthor;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	
	public Integer getTicket() {
		return ticket;
	}
	public void setTicket(Integer ticket) {
		this.ticket = ticket;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public Integer getVip_level() {
		return vip_level;
	}
	public void setVip_level(Integer vip_level) {
		this.vip_level = vip_level;
	}
	public Integer getCoin() {
		return coin;
	}
	public void setCoin(Integer coin) {
		this.coin = coin;
	}
	/**
	 * The null check must come first because comparing with 1 unboxes groupUser; null gives false,
	 * 1 gives true, 2 gives false.
	 */
	public boolean isVip() {
		return groupUser!=null&&groupUser==1;
	}
	
	@Override
	public String toString() {
		// Prints all fifteen fields in declaration order; unset fields appear as "null".
		return "User [userId=" + userId + ", username=" + username
				+ ", nickname=" + nickname + ", loginKey=" + loginKey
				+ ", site=" + site + ", otherUserId=" + otherUserId
				+ ", groupUser=" + groupUser + ", groupAdmin=" + groupAdmin
				+ ", groupAuthor=" + groupAuthor + ", face=" + face
				+ ", ticket=" + ticket + ", level=" + level
				+ ", vip_level=" + vip_level + ", coin="
				+ coin + ", vipType=" + vipType
				+ "]";
	}

	public Integer getVipType() {
		return vipType;
	}

	public void setVipType(Integer vipType) {
		this.vipType = vipType;
	}

	/**
	 * Requires isVip first, so groupUser=1 with vipType=1 gives true while groupUser=2 with
	 * vipType=1 gives false; the null check on vipType prevents unboxing a null.
	 */
	public boolean isMoblileVip(){
		return isVip()&&getVipType()!=null&&getVipType()==1;
	}
	
}
