/*
 * Row view that shows a comic's download progress: its name, the current image info, a percent
 * label and a progress bar. The constructor inflates the layout, looks up the child views and
 * draws once; setComicInfo swaps in new info and redraws. Whether the comic is loading or waiting
 * is asked of the download manager on every redraw, not stored.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.manager.ComicInfoManager;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

public class DownComicLoadingView extends FrameLayout {
    /**
     * 下载图片信息
     */
    private LoadViewComicInfo comicInfo = null;
    /**
     * 下载管理器
     */
    private ComicInfoManager comicInfoManager = null;
    /**
     * 漫画名称textview
     */
    private TextView comicNameTv = null;
    
    /**
     * 下载图片信息textview
     */
    private TextView loadingImageTv = null;
    
    /**
     * 下载百分比
     */
    private TextView percentTv = null;
    
    /**
     * 下载进度条
     */
    private ProgressBar progressBar = null;
    
    
    /**
     * 构造函数
     * @param context 上下文
     * @param comicInfo 下载图片信息
     * @param comicInfoManager 下载管理器
     */
    public DownComicLoadingView(Context context, 
            final LoadViewComicInfo comicInfo,
            final ComicInfoManager comicInfoManager)
    {
        super(context);
        this.comicInfo = comicInfo;
        this.comicInfoManager = comicInfoManager;
        ContextUtil.getLayoutInflater(getContext()).inflate(
                R.layout.listview_downloadcomic_loading, this);
        comicNameTv = (TextView)findViewById(R.id.listview_name_tv);
        loadingImageTv = (TextView)findViewById(R.id.listview_image_tv);
        percentTv = (TextView)findViewById(R.id.listview_percent_tv);
        progressBar = (ProgressBar)findViewById(R.id.loadProcess);
        // Must follow the lookups above, since refreshDisplay writes to those views.
        refreshDisplay();
    }
    
    /**
     * 刷新显示
     */
    private void refreshDisplay()
    {
        comicNameTv.setText(comicInfo.getComicName());
        loadingImageTv.setText(comicInfo.getLoadingImageInfo());
        int percent = comicInfo.getLoadingPercent();
        // Loading takes precedence over waiting. For example, a loading comic at percent 45 shows
        // a green "45%", while a waiting comic shows the waiting text instead of a number.
        if(comicInfoManager.isLoadingComic(comicInfo.getComicId())) {
            percentTv.setTextColor(getContext().getResources().getColor(
                    R.color.green));
            percentTv.setText(percent + "%");
        } else if(comicInfoManager.isWaitComic(comicInfo.getComicId())) {
            percentTv.setTextColor(getContext().getResources().getColor(
                    R.color.stand_font));
            percentTv.setText("等待中");
        } else {
            percentTv.setText("");
        }
        
        // The bar is set from the percent in every state, including when the label is empty.
        progressBar.setProgress(percent);
    }

    /**
     * 设置漫画信息
     * @param headerInfo 漫画信息
     */
    public void setComicInfo(final LoadViewComicInfo headerInfo)
    {
        // The manager stays the one passed to the constructor; only the info changes.
        this.comicInfo = headerInfo;
        refreshDisplay();
    }
}
