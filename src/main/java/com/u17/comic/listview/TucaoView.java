/*
 * A multi-line TextView that shows one tucao entity's HTML content at an x/y position in an
 * AbsoluteLayout, sized by a scale factor. prepareTucaoViewInAbsolute applies the entity's color
 * indices and the scale, then either creates absolute layout params and fills the text or moves
 * the existing params. The scale stored by setScale feeds every later size calculation.
 * getInputTextSize and getInputTucaoSize measure candidate text by temporarily swapping layout
 * params. setTextWidthInAbsolute rewraps the current text to a new width around a center point and
 * keeps the result only if it fits the given Rect.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.model.TucaoEntity;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.Vector2Int;
import com.u17.core.util.Vector2f;

public class TucaoView extends TextView {

	/**
	 * 背景色，按索引取用
	 */
	private int[] bgColors = {-855638083, -855650343, -858594305, 0,
			-855638017, -872415232};

	/**
	 * 字体颜色，按索引取用
	 */
	private int[] fontColors = {-16777216, -1, -24064, -1769472,
			-13336063, -16755054};

	//当前的缩放大小
	private float scale = 1.0f;
	
	// 监听器
	private onTucaoLoadListener loadListener = null;

	public interface onTucaoLoadListener {
		public void onLoadCorrect(int position, TucaoView tView,
				TucaoEntity tucao);

		public void onLoadError(int position, int errorcode, String errorMsg);
	}
	
	//精灵位置
	private int position = 0;

	
	public float getScaleTextSize(){
		// Ratio of the configured text size to defaultTextSize, floored at 1.0, so a configured
		// size below 12.2 never shrinks text; e.g. 18.3 gives 1.5.
		return Math.max(1.0f, Config.getInstance().getTucaoTextSize() / TucaoView.defaultTextSize);
	}
	
	/**
	 * 设置监听事件
	 * @param listener
	 */
	public void setOnTucaoLoadListener(onTucaoLoadListener listener) {
		loadListener = listener;
	}
	
	/**
	 * 设置所在的位置
	 * @param position
	 */
	public void setPositon(int position) {
		this.position = position;
	}
	
	private TucaoEntity tucao;

	public void setTucao(TucaoEntity entity) {
		tucao = entity;
	}
	
	public TucaoEntity getTucao() {
		return tucao;
	}

	/**
	 * 通知监听器加载失败
	 */
	public void setLoadError(int errorcode, String errorMsg) {
		if (loadListener != null) {
			// Without a listener the error is dropped silently.
			loadListener.onLoadError(position, errorcode, errorMsg);
		}
	}

	/**
	 * 通知监听器加载完成
	 */
	public void setLoadTucaoCom(TucaoEntity entity) {
		if (loadListener != null) {
			loadListener.onLoadCorrect(position, this, entity);
		}
	}
	
	/**
	 * 文字画笔
	 */
	private TextPaint paint;
	/**
	 * 默认的行间距
	 */
	public static final float DEFAULT_LINE_SPACE = 3.0f;
	/**
	 * 默认的内边距
	 */
	public static final int DEFAULT_TUCAO_PADDING_WIDTH = 3;
	public static final int DEFAULT_TUCAO_PADDING_HEIGHT = DEFAULT_TUCAO_PADDING_WIDTH;
	
	public static final int MAX_TUCAO_LINE_WIDTH = 230;
	public static final int MIN_TUCAO_LINE_WIDTH = 14;
	
	public static final int DEFAULT_TUCAO_LINE_HEIGHT = 18;
	
	/**
	 * 默认文字大小
	 */
	public static float defaultTextSize = 12.2f;
	
	public static final int DEFAULT_INPUT_PADDING_WIDTH = 20;
	public static final int DEFAULT_INPUT_PADDING_HEIGHT = 10;
	
	/**
	 * 持有类，用于描述漫画吐槽的属性：大小、位置
	 *
	 */
	public TucaoView(Context context) {
		super(context);
		
		setSingleLine(false);
		setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		setLineSpacing(DEFAULT_LINE_SPACE, 1.0f);
		setPadding(DEFAULT_TUCAO_PADDING_WIDTH, DEFAULT_TUCAO_PADDING_HEIGHT,
				DEFAULT_TUCAO_PADDING_HEIGHT, DEFAULT_TUCAO_PADDING_HEIGHT);	
		// The cached paint is the view's own paint, so measurements taken with it follow later
		// setTextSize calls.
		paint = getPaint();
	}

	/**
	 * 填充文本，自动解析html支持的格式文本
	 */
	public void setTucaoText() {
		// setTucao must have been called first; HTML tags are reduced to plain text, and its
		// unwrapped single-line width is recorded in minTotalTextWidth.
		String text = Html.fromHtml(tucao.getContent()).toString();
		this.setText(text);
		minTotalTextWidth = paint.measureText(text);
	}

	/**
	 * 当前文本的总宽度
	 */
	public float minTotalTextWidth = 0;

	public void setColor(int fontIndex) {
		this.setTextColor(fontColors[fontIndex]);
	}
	
	public void setBgColor(int bgIndex) {
		this.setBackgroundColor(bgColors[bgIndex]);
	}
	
	/**
	 * 设置显示缩放，同时调整文字大小、行间距和内边距
	 */
	public void setScale(float scale) {
		this.scale = scale;
		// The final pixel size is base × scale × config ratio; e.g. scale 2 with ratio 1.5 gives
		// 12.2 × 2 × 1.5 = 36.6 px.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize
				* this.scale*getScaleTextSize());
		this.setLineSpacing(DEFAULT_LINE_SPACE * this.scale, 1.0f);
		// The cast truncates toward zero, so a scale of 0.5 gives padding 1 rather than 1.5.
		int padding_x = (int) (DEFAULT_TUCAO_PADDING_WIDTH * this.scale);
		int padding_y = (int) (DEFAULT_TUCAO_PADDING_WIDTH * this.scale);
		this.setPadding(padding_x, padding_y, padding_x, padding_y);
		this.requestLayout();	
	}

	/**
	 * 配置到地图上，绑定漫画数据
	 */
	public void prepareTucaoViewInAbsolute(TucaoEntity tucao,float x,float y,float scale){
		if( tucao == null ){
			return;
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		// A view already held by a non-absolute parent is left untouched.
		if( params != null && !(params instanceof AbsoluteLayout.LayoutParams) ){
			return;
		}
		// 配置背景色
		this.setBgColor(tucao.getBgColor());
		// 配置颜色
		this.setColor(tucao.getFontColor());
		// 配置尺寸比例
		this.setScale(scale);
		
		if( params == null ){
			AbsoluteLayout.LayoutParams mparams = new AbsoluteLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, (int) x, (int) y);
			// Text is filled only when params are first created; on reuse the existing text stays,
			// and only position and wrap size change.
			setTucaoText();
			// 携带数据
			this.setTag(tucao);
			// 初始化显示位置
			this.setLayoutParams(mparams);
		}
		else {
			// 配置数据
			AbsoluteLayout.LayoutParams aparams = (AbsoluteLayout.LayoutParams) params;
			aparams.x = (int) x;
			aparams.y = (int) y;
			// Resetting to WRAP_CONTENT discards any fixed size set earlier by
			// setTextWidthInAbsolute.
			aparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			aparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}
	
	/**
	 * 获取输入状态的文字显示位置
	 * @param text
	 * @return 文字尺寸
	 */
	public Vector2f getInputTextSize(String text){
		Vector2f size = new Vector2f();
		this.setText(text);
		// 获取控件位置
		AbsoluteLayout.LayoutParams absParams = (AbsoluteLayout.LayoutParams) this
				.getLayoutParams();
		// 重新获取文字长度
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		// Wrap-content params at the origin are attached before reading the size from
		// ContextUtil.getViewSize; the original params are restored afterwards.
		this.setLayoutParams(params);
		Vector2Int vector = ContextUtil.getViewSize(this);
		// Twelve pixels are added to the read width; e.g. a 100-wide view yields 112, which is
		// kept if it is below 230 × scale.
		float width = vector.width + 3 * 4;
		float maxWidth = MAX_TUCAO_LINE_WIDTH * scale;
		if( width < maxWidth ){
			size.x = width;
			size.y = vector.height;
		}
		else {
			size.x = maxWidth;
			// When the text is too wide, the width is fixed at the cap so that the height read
			// next reflects the wrapped text.
			params.width = (int) size.x;
			size.y = ContextUtil.getViewHeight(this);	
		}
		// 还原
		if( absParams != null ){
			// If the view had no params, the temporary wrap-content params stay attached.
			this.setLayoutParams(absParams);
		}		
		return size;
	}
	
	/**
	 * 获取输入状态下的吐槽最佳尺寸
	 * @param text
	 * @return
	 */
	public Vector2f getInputTucaoSize(String text){
		Vector2f size = getInputTextSize(text);
		// Adds scaled input padding of 20 by 10 pixels around the text size.
		size.x += DEFAULT_INPUT_PADDING_WIDTH*scale;
		size.y += DEFAULT_INPUT_PADDING_HEIGHT*scale;
		return size;
	}
	
	/**
	 * 获取对角线
	 * @return
	 */
	public float getDiagonal() {
		float d = 0;
		ViewGroup.LayoutParams params = getLayoutParams();
		if( params == null ){
			d = (float) Math.sqrt(getWidth() * getWidth() + getHeight() * getHeight());
		}
		if( !(params instanceof AbsoluteLayout.LayoutParams) ){
			d = (float) Math.sqrt(getWidth() * getWidth() + getHeight() * getHeight());
		}
		else {
			AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) params;
			// Negative params, such as WRAP_CONTENT, fall back to the measured size; e.g. width 30
			// and height 40 give a diagonal of 50.
			int w = p.width < 0 ? getWidth() : p.width;
			int h = p.height < 0 ? getHeight() : p.height;
			d = (float) Math.sqrt(w * w + h * h);
		}
		return d;
	}
	
	/**
	 * 获取最大的视图宽度
	 */
	public float getMaxViewWidth() {
		String text = this.getText().toString();
		float textWidth = paint.measureText(text);
		float width = textWidth + DEFAULT_INPUT_PADDING_WIDTH*scale;
		// Single-line text width plus input padding, capped at 236 × scale.
		float maxWidth = (MAX_TUCAO_LINE_WIDTH+6) * scale;
		return (width > maxWidth) ? maxWidth : width;
	}
	
	/**
	 * 按给定宽度重新计算吐槽的尺寸和位置，结果超出区域时不做修改
	 */
	public void setTextWidthInAbsolute(Float screenWidth, float centerX, float centerY, Rect tucaoRect) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if( params == null || !(params instanceof AbsoluteLayout.LayoutParams) ){
			return;
		}
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) params;
		float screenHeight;
		float orignalWidth = p.width;
		float orignalHeight = p.height;
		int orignalLayoutX = p.x;
		int orignalLayoutY = p.y;
		float tempScreenWidth = DEFAULT_INPUT_PADDING_WIDTH*scale;
		float maxwidth = getMaxViewWidth();

		// A request equal to the current width changes nothing.
		if (screenWidth.equals(orignalWidth)) {
			return;	
		}
		
		// Widths at or below the scaled input padding are clamped up to that padding, unless the
		// view is already that narrow.
		if (screenWidth <= tempScreenWidth) {
			if (orignalWidth <= screenWidth) {
				return;
			}
			screenWidth = tempScreenWidth;
		}

		// Widths at or above getMaxViewWidth are clamped down to it, unless the view is already no
		// wider.
		if (screenWidth >= maxwidth) {
			if (screenWidth >= orignalWidth) {
				return;
			}
			screenWidth = maxwidth;
		}
		// 去掉内边距后的单行文字宽度
		float lineWidth = screenWidth - 6* scale;

		String note = this.getText().toString();// 获取当前的文字内容
		if (note.equals("")) {
			screenHeight = 0;
		}
		else {
			int maxLineWidth = (int) lineWidth;
			float help_number = 0;
			int lineN = 0;
			// Greedy wrap by single characters: a character that pushes the running width past the
			// limit starts a new line. E.g. with limit 100 and ten 12 px characters, the break
			// falls after the eighth, giving 2 lines.
			for (int i = 0; i < note.length(); i++) {
				float number = paint.measureText(note, i, i + 1);
				help_number += number;
				if (help_number > maxLineWidth) {
					lineN += 1;
					help_number = number;
				}
			}
			// 按行数计算文字高度
			screenHeight = (lineN + 1) * (21 * scale);
		}
		// Each line counts 21 × scale, plus 6 × scale of padding, so two lines at scale 1 give 48.
		screenHeight += 6 * scale;

		// The height becomes the change from the old height, and that change is added back below,
		// so the new height equals the computed height.
		if (screenWidth != orignalWidth) {
			screenHeight -= orignalHeight;
		}
		else {
			screenHeight = 0;
		}

		orignalHeight = orignalHeight + screenHeight;// 设置显示中高度显示的变化值
		orignalWidth = screenWidth.intValue();

		// The resized box is centred on (centerX, centerY).
		float n_left = centerX - orignalWidth / 2;
		float n_top = centerY - orignalHeight / 2;
		
		// The whole box must lie inside tucaoRect; otherwise the params keep their previous
		// values.
		if(n_left<tucaoRect.left||n_top<tucaoRect.top||n_left+orignalWidth>tucaoRect.right||n_top+orignalHeight>tucaoRect.bottom){
			return;// 如果超出范围就不管它了
		}
		
		p.x = (int) n_left;
		p.y = (int) n_top;
		p.height = (int) orignalHeight;
		p.width = (int) orignalWidth;
		this.requestLayout();
	}
	
}
