/*
 * Network visitor that decodes downloaded bytes into a Bitmap, returning null when the request is
 * cancelled before or during decoding.
 */
package com.u17.comic.visit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.u17.core.visit.net.BaseNetVisitor;

public class ImageVisitor extends BaseNetVisitor {
	
	public BitmapFactory.Options options = new BitmapFactory.Options();

	public ImageVisitor(Context context) {
		super(context);
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the memory a
		// decoded image takes.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		setUseGizp(false);
	}

	@Override
	protected Object covert(byte[] data) {
		// 转换实现
		// 按照位图相关策略做一些类的数据转换动作(采用二进制的方式)
		Object result = null;
		if (!isCancel()) {
			Bitmap bitmap = null;
			// The loop runs once; its breaks let a cancel during decoding skip the assignment to
			// result.
			do {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);

				// 解码期间已取消,那么将位图回收,不再返回
				if (isCancel()) {
					bitmap.recycle();
					break;
				}
				result = bitmap;
				break;
			} while (true);
		}
		return result;
	}

}
