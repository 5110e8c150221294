/*
 * List row for a favorite comic in a list grouped by first letter. Its display mode is a bit set.
 * The normal or edit bit picks between a small icon and a delete button, and the letter bit shows
 * or hides the header holding the first letter. setViewModel changes only visibility, and
 * setListItem changes only the name and letter text.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.pageview.Editable;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

/**
 * 按首字母分组显示的收藏漫画列表项
 */
public class FavoriteLetterView extends LinearLayout {

	/**
	 * 普通模式
	 */
	public static final int MODEL_NORMAL = 1;

	/**
	 * 编辑模式
	 */
	public static final int MODEL_EDIT = 1 << 8;

	/**
	 * 分组模式
	 */
	public static final int MODEL_LETTER = 1 << 4;

	@SuppressWarnings("unused")
	private static final String TAG = FavoriteLetterView.class.getSimpleName();

	// 收藏列表
	FavoriteListItem item = null;
	/**
	 * 首字母控件的容器
	 */
	private ViewGroup letterContainer = null;
	/**
	 * 首字母
	 */
	private TextView letterTv = null;
	/**
	 * 漫画名称
	 */
	private TextView nameTv = null;
	/**
	 * 普通模式下会显示的一个小图标
	 */
	private ImageView iconIv = null;
	/**
	 * 删除按钮
	 */
	private Button deleteBtn = null;
	/**
	 * 显示模式
	 */
	private int model = MODEL_NORMAL;

	/**
	 * 删除按钮事件处理函数
	 */
	Editable.EditClickListner deleteClickListener = null;

	/**
	 * 构造方法 在activity创建子控件
	 */
	public FavoriteLetterView(Context context, FavoriteListItem item) {
		super(context);
		// 初始化变量
		this.item = item;
		// 创建子控件
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.listview_favorite_letter, this);
		// These lookups must precede updateVisibility and updateText, which write to these views.
		letterContainer = (ViewGroup) findViewById(R.id.letter_container);
		letterTv = (TextView) findViewById(R.id.letter);
		nameTv = (TextView) findViewById(R.id.name);
		iconIv = (ImageView) findViewById(R.id.ic_normal);
		deleteBtn = (Button) findViewById(R.id.delete);
		// 根据分组模式切换首字母容器的显示。
		updateVisibility();
		updateText();

		deleteBtn.setOnClickListener(new FavoriteLetterViewClickListener(this));
	}

	/**
	 * 设置删除控件的点击事件对象
	 * @param deleteClickListener 点击事件对象
	 */
	public void setDelteClickListener(Editable.EditClickListner deleteClickListener) {
		this.deleteClickListener = deleteClickListener;
	}

	/**
	 * 根据分组模式切换控件的显示状态。
	 */
	private void updateVisibility() {
		// MODEL_NORMAL is tested first, so a value with both bits (1 | 256 = 257) shows the normal
		// icon. With neither bit, e.g. MODEL_LETTER alone (16), the icon and button keep their
		// previous visibility.
		if ((model & MODEL_NORMAL) != 0) {
			// 普通模式时，隐藏删除按钮，显示普通图标；
			iconIv.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
		} else if ((model & MODEL_EDIT) != 0) {
			// 编辑模式时，隐藏普通图标，显示删除按钮；
			iconIv.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
		}
		// Example: MODEL_EDIT | MODEL_LETTER = 272 shows the delete button and the letter header.
		// The two branches cover every value, so the header is always set.
		if ((model & MODEL_LETTER) != 0) {
			// 分组模式时，显示首字母容器
			letterContainer.setVisibility(View.VISIBLE);
		} else if ((model & MODEL_LETTER) == 0) {
			// 非分组模式时，隐藏首字母容器
			letterContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新控件的文本内容。
	 */
	private void updateText() {
		nameTv.setText(item.getName());
		letterTv.setText(item.getFistLetter());
	}

	/**
	 * 设置视图显示状态。
	 * 
	 * @param model
	 *            MODEL_NORMAL、MODEL_EDIT、MODEL_LETTER按位组合的值
	 */
	public void setViewModel(int model) {
		// The value is stored as given, with no range check, and read only through the three bit
		// tests.
		this.model = model;
		updateVisibility();
	}

	/**
	 * 给FavoriteLetterView设置好要显示的内容
	 * @param item 漫画对象
	 */
	public void setListItem(FavoriteListItem item) {
		// 初始化item内容
		this.item = item;
		updateText();
	}

	/**
	 * 获取漫画id
	 */
	public int getComicId() {
		// Reads from the current item, so after setListItem it returns the new comic's id.
		return item.getId();
	}
}
