/*
 * Marks one list item's image as failed: it sets state 800009 and a message chosen by the owner's
 * local flag, then redraws that item at the owner's position.
 */
package com.u17.comic.adapter;

final class LoadErrorRunnable
  implements Runnable
{
  final ListItemImageListener owner;

  LoadErrorRunnable(ListItemImageListener owner){
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.imageHelper.setStateCode(800009);
    String str = this.owner.local ? "文件数据错误，请重新下载" : "解码图片失败";
    this.owner.imageHelper.setMessage(str);
    this.owner.adapter.listView.invalidateItem(this.owner.imageHelper, this.owner.position);
  }
}
