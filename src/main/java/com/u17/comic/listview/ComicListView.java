/*
 * Builds one list row from the listview_classify_comic layout and fills it from a ComicListItem:
 * the name with every occurrence of the search keyword in red, a badge icon, the description, the
 * author line and a relative update-time label. setComicListItem has to be called before
 * setKeyword or setUpdateTvVisiable, because both read the stored item. The current keyword is
 * kept across items and re-applied each time a new item is bound.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.model.ComicListItem;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.DataTypeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 漫画分类-分类结果页-漫画信息展示区域
 */
public class ComicListView {
	private LinearLayout rootView;
	
	/**
	 * Stays null until setComicListItem runs, and setKeyword and setUpdateTvVisiable dereference
	 * it.
	 */
	private ComicListItem item = null;
	// 漫画名
	private TextView nameView = null;
	// 漫画封面
	public ImageView coverIv = null;
	// 认证图标
	private ImageView accreditIcon = null;
	// 漫画更新信息
	private TextView updateView = null;
	// 漫画简介
	private TextView descriptionView = null;
	private TextView nicknameView = null;
	// 搜索关键词
	private String keyword = null;
	/**
	 * Used only to resolve the red highlight color when the name is redrawn.
	 */
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ComicListView(Context context) {
		this.context = context;
		rootView = (LinearLayout) View.inflate(context, R.layout.listview_classify_comic, null);
		nameView = (TextView) rootView.findViewById(R.id.name);
		coverIv = (ImageView) rootView.findViewById(R.id.cover);
		accreditIcon = (ImageView) rootView.findViewById(R.id.accredit);
		updateView = (TextView) rootView.findViewById(R.id.update);
		descriptionView = (TextView) rootView.findViewById(R.id.descripe);
		nicknameView = (TextView) rootView.findViewById(R.id.nickname);
	}
	
	/**
	 * Replaces only the root reference; the child view fields still point into the originally
	 * inflated layout.
	 */
	public void setRootView(LinearLayout rootView) {
		this.rootView = rootView;
	}
	
	public LinearLayout getRootView() {
		return rootView;
	}

	/**
	 * 设置搜索关键字
	 * 
	 * @param keyword
	 */
	public void setKeyword(String keyword) {
		// Redraws the name only if no keyword is stored yet or the new one differs, so repeating
		// the same non-empty keyword does nothing. A null keyword replacing a stored one makes
		// equals false and clears the highlight.
		if (DataTypeUtils.isEmpty(this.keyword)
				|| !this.keyword.equals(keyword)) {
			this.keyword = keyword;
			if (DataTypeUtils.isEmpty(this.keyword))
				nameView.setText(item.getName());
			else {
				String content = item.getName();
				SpannableStringBuilder style = new SpannableStringBuilder(
						content);
				int tempIndex = content.indexOf(this.keyword);
				while (tempIndex != -1) {
					// set color
					style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)),
							tempIndex, tempIndex + this.keyword.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Searching again from tempIndex + 1 allows overlapping matches: for keyword
					// "aa" in "aaa", spans start at 0 and at 1.
					tempIndex = content.indexOf(this.keyword,
							tempIndex + 1);
				}
				nameView.setText(style);
			}
		}
	}

	/**
	 * 设置时间
	 */
	public void setUpdateTvVisiable(Calendar comicCalendar, long nowLong) {
		long subTime = 0;
		String updateText = "";
		if (item.getUpdateTime() != 0) {
			// The update time is in seconds and nowLong is in milliseconds; a time in the future
			// is clamped to 0 and treated as just updated.
			subTime = nowLong - item.getUpdateTime() * 1000L;
			if (subTime < 0) {
				subTime = 0;
			}
			// The caller's calendar is reused for both dates, so it is overwritten and ends up
			// holding nowLong.
			comicCalendar
					.setTime(new Date(item.getUpdateTime() * 1000L));
			int comicDayOfYear = comicCalendar.get(Calendar.DAY_OF_YEAR);
			int comicYear = comicCalendar.get(Calendar.YEAR);
			comicCalendar.setTime(new Date(nowLong));
			int nowDayOfYear = comicCalendar.get(Calendar.DAY_OF_YEAR);
			int nowYear = comicCalendar.get(Calendar.YEAR);
			// Elapsed time picks the label band, and the calendar-day difference refines the bands
			// under 3 days. For example, 2.5 days elapsed in the same year with the comic on day
			// 100 and now on day 103 gives a difference of 3, so the three-day label is shown.
			if (subTime >= 8 * 24 * 3600 * 1000L) {
				// 更新时间在8天以上
				updateText = "一周前更新";
			} else if (subTime >= 3 * 24 * 3600 * 1000L) {
				// 更新时间在3-8天
				updateText = "三天前更新";
			} else if (subTime > 2 * 24 * 3600 * 1000L) {
				if (comicYear == nowYear) {
					if (nowDayOfYear - comicDayOfYear >= 3) {
						updateText = "三天前更新";
					} else {
						// 更新时间在2天到3天之间
						updateText = "前日更新";
					}
				} else {
					// Across a year boundary the day difference is estimated as 365 minus the
					// comic's day plus today's day: day 365 to day 2 gives 2.
					if (365 - comicDayOfYear + nowDayOfYear >= 3) {
						updateText = "三天前更新";
					} else {
						// 更新时间在2天到3天之间
						updateText = "前日更新";
					}
				}
			} else if (subTime > 24 * 3600 * 1000L) {
				if (comicYear == nowYear) {
					if (nowDayOfYear - comicDayOfYear >= 2) {
						updateText = "前日更新";
					} else {
						updateText = "昨日更新";
					}
				} else {
					if (365 - comicDayOfYear + nowDayOfYear >= 2) {
						updateText = "三天前更新";
					} else {
						updateText = "昨日更新";
					}
				}
			} else {
				if (comicYear == nowYear) {
					if (nowDayOfYear - comicDayOfYear > 0) {
						updateText = "昨日更新";
					} else {
						updateText = "今日更新";
					}
				} else {
					if (365 - comicDayOfYear + nowDayOfYear > 0) {
						updateText = "昨日更新";
					} else {
						updateText = "今日更新";
					}
				}
			}
		} else {
			// An update time of 0 gets the week-ago label.
			updateText = "一周前更新";
		}
		updateView.setText(updateText);

	}

	/**
	 * 设置漫画列表数据
	 * 
	 * @param item
	 */
	public void setComicListItem(final ComicListItem item) {
		this.item = item;
		String currentKeyword = this.keyword;
		// Clearing the keyword forces the check in setKeyword to pass, so the new item's name is
		// always redrawn with the current keyword.
		this.keyword = null;
		setKeyword(currentKeyword);
		// Exclusive with accredit 2, or accredit 2 alone, shows ic_sign; exclusive alone shows
		// ic_only; any other case clears the icon.
		if (this.item.getExclusive() == 1 && this.item.getAccredit() == 2) {
			accreditIcon.setImageResource(R.drawable.ic_sign);
		} else if (this.item.getExclusive() == 1) {
			accreditIcon.setImageResource(R.drawable.ic_only);
		} else if (this.item.getAccredit() == 2) {
			accreditIcon.setImageResource(R.drawable.ic_sign);
		} else {
			accreditIcon.setImageDrawable(null);
		}
		String simpleDescripe = this.item.getDescription();
		descriptionView.setText(simpleDescripe);
		String nickname = this.item.getNickname();
		// A null nickname leaves just the author prefix.
		if (nickname == null) {
			nicknameView.setText("作者:");
		} else {
			nicknameView.setText("作者:" + nickname);
		}
	}

}
