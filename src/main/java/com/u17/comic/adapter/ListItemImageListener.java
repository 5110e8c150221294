/*
 * Receives image-load callbacks for one list row and turns them into state codes and messages on
 * that row's ImageHelper, then asks the adapter's list view to redraw the row at the stored
 * position. A callback is ignored unless its url is non-empty and equals the url captured at
 * construction, so a listener left over from a reused row cannot update a different image.
 * Successful bitmaps go into the adapter's cache under url and index, and failures are posted to
 * the adapter's handler.
 */
package com.u17.comic.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.ui.read.ImageHelper;

final class ListItemImageListener
  implements ImageFetcher.BitmapLoadListener
{
  final ListModeAdapter adapter;
  final String url;
  final ImageHelper imageHelper;
  final boolean local;
  final int index;
  final int position;

  /**
   * The constructor takes the row position before the image index, the reverse of the field order.
   */
  ListItemImageListener(ListModeAdapter listAdapter, String imageUrl, ImageHelper helper, boolean isLocal, int itemPosition, int imageIndex)
  {
    adapter = listAdapter;
    url = imageUrl;
    imageHelper = helper;
    local = isLocal;
    position = itemPosition;
    index = imageIndex;
  }

  @Override
  public final void loadComplete(String url, BitmapDrawable bitmapDrawable, ImageView imageView, int errorCode, boolean immediately)
  {
    if (TextUtils.isEmpty(url) || !url.equals(this.url))
      return;
    // errorCode: 0 = loaded, 1 = load failed, otherwise the data could not be decoded
    if (errorCode == 0)
    {
      Bitmap localBitmap = bitmapDrawable.getBitmap();
      // A null or recycled bitmap counts as a failure, and its message depends on whether the
      // image was loaded from local storage.
      if ((localBitmap != null) && (!(localBitmap.isRecycled())))
      {
        this.imageHelper.setStateCode(800001);
        this.adapter.putBitmapToCache(this.url, localBitmap, this.index);
      }
      else
      {
        this.imageHelper.setStateCode(800009);
        String str2 = this.local ? "文件已经被回收，请重新下载" : "服务器忙，请稍候重试";
        this.imageHelper.setMessage(str2);
        this.imageHelper.setStateCode(800009);
      }
      this.adapter.listView.invalidateItem(this.imageHelper, this.position);
    }
    else if (errorCode == 1)
    {
      // Failure handling is posted to the adapter's handler instead of running here, so it runs on
      // the handler's thread.
      this.adapter.handler.post(new LoadFailedRunnable(this));
    }
    else
    {
      this.adapter.handler.post(new LoadErrorRunnable(this));
      this.adapter.handler.sendEmptyMessage(800010);
    }
  }

  @Override
  public final void loadStart(ImageView imageView)
  {
  }

  @Override
  public final void loadUpdateProgress(int progress, String url)
  {
    if (TextUtils.isEmpty(url) || !url.equals(this.url))
      return;
    this.imageHelper.setStateCode(800008);
    String str = this.local ? "正从本地加载,请稍候" : "图片加载中:" + progress + "%...";
    this.imageHelper.setMessage(str);
    this.adapter.listView.invalidateItem(this.imageHelper, this.position);
  }
}
