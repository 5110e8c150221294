/*
 * Holds one comic's detail with its chapters and last-read mark. It travels as an Android Parcel
 * that ComicDetailParcelCreator reads back, and as bytes through writeTo and readFrom, which is
 * how ComicDetailVisitor stores a detail in the download cache under the comic id. The byte form
 * carries every field, including the request code, the message and the last-read mark, and nests
 * each chapter's own byte form. The parcel form carries the comic fields and the chapter list.
 * Each writer and its reader must list the fields in the same order.
 */
package com.u17.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 漫画详情,包括章节列表
 *
 */
public class ComicDetail extends BaseCacheable implements Parcelable, Serializable {

	private static final long serialVersionUID = -1722419540335218757L;

	public static final Parcelable.Creator CREATOR = new ComicDetailParcelCreator();

	// 请求结果
	private Integer code;
	/**
	 * Set together with code from the request result; like code, it is kept in the byte form but
	 * not in the parcel.
	 */
	private String message;

	/**
	 * Boxed, so it may be null; the byte form keeps the null, while the parcel writes null as 0.
	 */
	private Integer comicId;
	// 漫画名
	private String name;
	// 作者
	private String authorName;
	// 大封面
	private String bigCover;
	// 封面
	private String cover;
	// 题材id,以逗号分隔
	private String theme;
	// 阅读顺序
	private String readOrder;
	// 连载状态
	private String seriesStatus;
	// 最后更新时间(秒)
	private long lastUpdateTime;
	// 简介
	private String description;
	// 总点击
	private String totalClick;
	// 总吐槽
	private String totalTucao;
	// 总月票
	private String totalTicket;
	// 分类id
	private String cateId;
	// 分组id
	private String groupIds;
	// 首字母
	private String firstLetter;
	// 最后更新章节id
	private Integer lastUpdateChapterId;
	// 最后更新章节名
	private String lastUpdateChapterName;
	// 评论帖子id
	private String threadId;
	// 作者用户id
	private String user_id;
	// 是否VIP漫画
	private int is_vip;
	// 是否可以配音
	private int isCanRecord;
	// 章节列表
	private List<Chapter> chapterList = new ArrayList<Chapter>();
	// 最后阅读记录
	private LastRead lastRead;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getComicId() {
		return comicId;
	}

	public void setComicId(Integer comicId) {
		this.comicId = comicId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getBigCover() {
		return bigCover;
	}

	public void setBigCover(String bigCover) {
		this.bigCover = bigCover;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getReadOrder() {
		return readOrder;
	}

	public void setReadOrder(String readOrder) {
		this.readOrder = readOrder;
	}

	public String getSeriesStatus() {
		return seriesStatus;
	}

	public void setSeriesStatus(String seriesStatus) {
		this.seriesStatus = seriesStatus;
	}

	/**
	 * Returns the primitive field boxed, so the value is never null.
	 */
	public Long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTotalClick() {
		return totalClick;
	}

	public void setTotalClick(String totalClick) {
		this.totalClick = totalClick;
	}

	public String getTotalTucao() {
		return totalTucao;
	}

	public void setTotalTucao(String totalTucao) {
		this.totalTucao = totalTucao;
	}

	public String getTotalTicket() {
		return totalTicket;
	}

	public void setTotalTicket(String totalTicket) {
		this.totalTicket = totalTicket;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public Integer getLastUpdateChapterId() {
		return lastUpdateChapterId;
	}

	public void setLastUpdateChapterId(Integer lastUpdateChapterId) {
		this.lastUpdateChapterId = lastUpdateChapterId;
	}

	public String getLastUpdateChapterName() {
		return lastUpdateChapterName;
	}

	public void setLastUpdateChapterName(String lastUpdateChapterName) {
		this.lastUpdateChapterName = lastUpdateChapterName;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public int getIsCanRecord() {
		return isCanRecord;
	}

	public void setIsCanRecord(int isCanRecord) {
		this.isCanRecord = isCanRecord;
	}

	public List<Chapter> getChapterList() {
		return chapterList;
	}

	/**
	 * A null list is kept as null. Any other list that is not an ArrayList, for example a linked
	 * or unmodifiable list, is copied into a new ArrayList, so the field only ever holds null or
	 * an ArrayList.
	 */
	public void setChapterList(List<Chapter> chapterList) {
		// 调用方会把列表强转为ArrayList
		if (chapterList == null || chapterList instanceof ArrayList) {
			this.chapterList = chapterList;
		} else {
			this.chapterList = new ArrayList<Chapter>(chapterList);
		}
	}

	public LastRead getLastRead() {
		return lastRead;
	}

	public void setLastRead(LastRead lastRead) {
		this.lastRead = lastRead;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序与ComicDetailParcelCreator读取的顺序一致
		dest.writeInt(comicId == null ? 0 : comicId.intValue());
		dest.writeString(name);
		dest.writeString(authorName);
		dest.writeString(bigCover);
		dest.writeString(cover);
		dest.writeString(theme);
		dest.writeString(readOrder);
		dest.writeString(seriesStatus);
		dest.writeLong(lastUpdateTime);
		dest.writeString(description);
		dest.writeString(totalClick);
		dest.writeString(totalTucao);
		dest.writeString(totalTicket);
		dest.writeString(cateId);
		dest.writeString(groupIds);
		dest.writeString(firstLetter);
		dest.writeInt(lastUpdateChapterId == null ? 0 : lastUpdateChapterId.intValue());
		dest.writeString(lastUpdateChapterName);
		dest.writeString(threadId);
		dest.writeString(user_id);
		dest.writeInt(is_vip);
		dest.writeInt(isCanRecord);
		// Chapters go last as a typed list, each one written by Chapter.writeToParcel.
		dest.writeTypedList(chapterList);
	}

	@Override
	void writeTo(DataOutputStream dos) throws IOException {
		// Starts with the nullable code, message and id, each behind a presence flag, so the first
		// byte is the code's flag.
		writeInteger(dos, code);
		writeString(dos, message);
		writeInteger(dos, comicId);
		writeString(dos, name);
		writeString(dos, authorName);
		writeString(dos, bigCover);
		writeString(dos, cover);
		writeString(dos, theme);
		writeString(dos, readOrder);
		writeString(dos, seriesStatus);
		dos.writeLong(lastUpdateTime);
		writeString(dos, description);
		writeString(dos, totalClick);
		writeString(dos, totalTucao);
		writeString(dos, totalTicket);
		writeString(dos, cateId);
		writeString(dos, groupIds);
		writeString(dos, firstLetter);
		writeInteger(dos, lastUpdateChapterId);
		writeString(dos, lastUpdateChapterName);
		writeString(dos, threadId);
		writeString(dos, user_id);
		dos.writeInt(is_vip);
		dos.writeInt(isCanRecord);
		// A count of -1 stands for a null chapter list, so readFrom can restore null rather than
		// an empty list.
		int count = chapterList == null ? -1 : chapterList.size();
		dos.writeInt(count);
		for (int i = 0; i < count; i++) {
			// Each chapter appends its own byte record right after the count, with no length
			// prefix, so readFrom must read the chapters with the same set of fields.
			chapterList.get(i).writeTo(dos);
		}
		// The last-read mark is a flag followed, when present, by its chapter id and page. Chapter
		// 12 on page 3 adds 1+4+4 = 9 bytes, while a null mark adds just 1.
		dos.writeBoolean(lastRead != null);
		if (lastRead != null) {
			dos.writeInt(lastRead.getChapterId());
			dos.writeInt(lastRead.getPage());
		}
	}

	@Override
	void readFrom(DataInputStream dis) throws IOException {
		// Must read in exactly the writeTo order. A cache entry written with a different field
		// list is misread from the first difference onward, or ends in an exception that
		// toFieldValue catches and prints.
		code = readInteger(dis);
		message = readString(dis);
		comicId = readInteger(dis);
		name = readString(dis);
		authorName = readString(dis);
		bigCover = readString(dis);
		cover = readString(dis);
		theme = readString(dis);
		readOrder = readString(dis);
		seriesStatus = readString(dis);
		lastUpdateTime = dis.readLong();
		description = readString(dis);
		totalClick = readString(dis);
		totalTucao = readString(dis);
		totalTicket = readString(dis);
		cateId = readString(dis);
		groupIds = readString(dis);
		firstLetter = readString(dis);
		lastUpdateChapterId = readInteger(dis);
		lastUpdateChapterName = readString(dis);
		threadId = readString(dis);
		user_id = readString(dis);
		is_vip = dis.readInt();
		isCanRecord = dis.readInt();
		int count = dis.readInt();
		// Any negative count gives a null list, matching the -1 written for null.
		if (count < 0) {
			chapterList = null;
		} else {
			chapterList = new ArrayList<Chapter>(count);
			for (int i = 0; i < count; i++) {
				Chapter chapter = new Chapter();
				chapter.readFrom(dis);
				chapterList.add(chapter);
			}
		}
		// When the flag is false, lastRead is reset to null, so reading into an object already in
		// use drops its old mark.
		if (dis.readBoolean()) {
			lastRead = new LastRead();
			lastRead.setChapterId(dis.readInt());
			lastRead.setPage(dis.readInt());
		} else {
			lastRead = null;
		}
	}
}
