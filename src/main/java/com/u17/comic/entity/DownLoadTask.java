/*
 * Entity for a chapter download; the row id is the chapter id. The two comma-separated id strings
 * are what get stored. Each has a lazily built Vector that callers change directly. The getters
 * and writeObject fold the Vector back into its string. The setters drop the Vector so that the
 * next toXxxVector call parses the new string. All methods touching these pairs are synchronized
 * on the task.
 */
package com.u17.comic.entity;

import com.u17.core.sql.AbstractBaseModel;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * 章节下载任务Entity(表DownLoadTask),id为章节id
 *
 */
public class DownLoadTask extends AbstractBaseModel {
	private static final long serialVersionUID = -3125508871254386307L;

	private String chapterName;
	private Integer comicId;
	/** 0:下载中 1:下载完成 */
	private Integer loadState;
	private Integer installState;
	private Integer totalImage;
	/** 章节大小(KB) */
	private Integer totoalSize;
	/** 已下载完成的图片id,以逗号分隔 */
	private String imageCompleteIds;
	/** 已下载完成吐槽的图片id,以逗号分隔 */
	private String tucaoCompleteIds;

	/**
	 * These are transient, so they are never serialized. writeObject first copies them into the
	 * string fields.
	 */
	private transient Vector<Integer> imageComVector;
	private transient Vector<Integer> tucaoComVector;

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public Integer getComicId() {
		return comicId;
	}

	public void setComicId(Integer comicId) {
		this.comicId = comicId;
	}

	public Integer getLoadState() {
		return loadState;
	}

	public void setLoadState(Integer loadState) {
		this.loadState = loadState;
	}

	public Integer getInstallState() {
		return installState;
	}

	public void setInstallState(Integer installState) {
		this.installState = installState;
	}

	public Integer getTotalImage() {
		return totalImage;
	}

	public void setTotalImage(Integer totalImage) {
		this.totalImage = totalImage;
	}

	public Integer getTotoalSize() {
		return totoalSize;
	}

	public void setTotoalSize(Integer totoalSize) {
		this.totoalSize = totoalSize;
	}

	/**
	 * While a Vector exists it is the source of truth, and each call rebuilds the string from it.
	 * For example [3, 7, 12] gives "3,7,12".
	 */
	public synchronized String getImageCompleteIds() {
		if (imageComVector != null)
			imageCompleteIds = join(imageComVector);
		return imageCompleteIds;
	}

	/**
	 * The Vector is cleared so the stale list cannot overwrite the new string on the next get.
	 */
	public synchronized void setImageCompleteIds(String imageCompleteIds) {
		this.imageCompleteIds = imageCompleteIds;
		this.imageComVector = null;
	}

	public synchronized String getTucaoCompleteIds() {
		if (tucaoComVector != null)
			tucaoCompleteIds = join(tucaoComVector);
		return tucaoCompleteIds;
	}

	public synchronized void setTucaoCompleteIds(String tucaoCompleteIds) {
		this.tucaoCompleteIds = tucaoCompleteIds;
		this.tucaoComVector = null;
	}

	/**
	 * 已完成图片id的集合,对其修改会在保存任务时写回imageCompleteIds
	 */
	public synchronized Vector<Integer> toImageComVector() {
		// The same Vector is returned on later calls until a setter clears it, so changes made by
		// callers are kept.
		if (imageComVector == null)
			imageComVector = split(imageCompleteIds);
		return imageComVector;
	}

	/**
	 * 已完成吐槽的图片id的集合,对其修改会在保存任务时写回tucaoCompleteIds
	 */
	public synchronized Vector<Integer> toTucaoComVector() {
		if (tucaoComVector == null)
			tucaoComVector = split(tucaoCompleteIds);
		return tucaoComVector;
	}

	/**
	 * A null string gives an empty Vector. Blank and non-numeric parts are skipped, so " 3, ,x,7"
	 * gives [3, 7].
	 */
	private static Vector<Integer> split(String ids) {
		Vector<Integer> vector = new Vector<Integer>();
		if (ids == null)
			return vector;
		for (String s : ids.split(",")) {
			s = s.trim();
			if (s.length() == 0)
				continue;
			try {
				vector.add(Integer.valueOf(s));
			} catch (NumberFormatException e) {
				// 忽略损坏的id
			}
		}
		return vector;
	}

	private static String join(Vector<Integer> vector) {
		StringBuilder builder = new StringBuilder();
		// Vector's own lock is held while iterating, so adds from other threads made through the
		// Vector's methods wait until the join ends.
		synchronized (vector) {
			for (Integer i : vector) {
				if (builder.length() > 0)
					builder.append(',');
				builder.append(i);
			}
		}
		return builder.toString();
	}

	/**
	 * Syncing both strings before defaultWriteObject ensures the serialized form has the latest
	 * ids.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		getImageCompleteIds();
		getTucaoCompleteIds();
		out.defaultWriteObject();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Identity is the row id only. A task with a null id equals nothing but itself.
		if (!(o instanceof DownLoadTask) || getId() == null)
			return false;
		return getId().equals(((DownLoadTask) o).getId());
	}

	@Override
	public int hashCode() {
		// With no id, the identity hash keeps hashCode consistent with equals.
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}
}
