/*
 * Sets a failure state and a retry prompt on the owning listener's ImageHelper, then redraws that
 * row; it runs when posted through the adapter's handler.
 */
package com.u17.comic.adapter;

final class LoadFailedRunnable
  implements Runnable
{
  final ListItemImageListener owner;

  LoadFailedRunnable(ListItemImageListener owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.imageHelper.setStateCode(800009);
    this.owner.imageHelper.setMessage("加载失败，请点击重试");
    this.owner.adapter.listView.invalidateItem(this.owner.imageHelper, this.owner.position);
  }

}
