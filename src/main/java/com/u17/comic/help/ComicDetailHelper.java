/*
 * Draws a guide overlay that darkens its whole area with translucent black except for three clear
 * holes centred on the favorite, download-all and chapter target views. It then paints a scaled
 * guide image in each hole and a caption image next to it. initView stores the three targets and
 * requests a redraw. onDraw reads their on-screen positions and measured sizes every time it runs,
 * so the targets must already be laid out. Every hole, image and caption is sized from those
 * measurements, and the dimming bands assume the targets sit top to bottom as favorite,
 * download-all, chapter.
 */
package com.u17.comic.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.u17.comic.phone.comic68471.R;

public class ComicDetailHelper extends View {
    private View favoriteView, downAllView, chapterView;
    /**
     * Chapter guide size as a multiple of the chapter view's measured width and height; 1.2 turns
     * a 100x50 view into a guide of about 120x60.
     */
    private float chapterScale = 1.2f;
    /**
     * The same kind of multiple, applied to the download-all guide.
     */
    private float downAllScale = 1.7f;
    /**
     * Caption width as a multiple of the download-all view's width; all three captions are sized
     * from that view.
     */
    private float textScale = 2.0f;
    public ComicDetailHelper(Context context) {
        super(context);
    }

    public ComicDetailHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicDetailHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Until this runs with three non-null views, onDraw paints nothing and the overlay stays fully
     * transparent; invalidate schedules the first real draw.
     */
    public void initView(View favoriteView, View downAllView, View chapterView) {
        this.favoriteView = favoriteView;
        this.downAllView = downAllView;
        this.chapterView = chapterView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect frame=new Rect();
        // frame.top is subtracted from every screen y below, so positions are measured from the
        // top of the visible window area, where this canvas is taken to start; x values are used
        // as they are.
        getWindowVisibleDisplayFrame(frame);

        if (favoriteView == null || downAllView  == null || chapterView == null) {
            return;
        }

        Bitmap guidBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_favorite);
        int xy[] = new int[2];
        favoriteView.getLocationOnScreen(xy);
        int x = xy[0];
        int y = xy[1];
        int vW = favoriteView.getMeasuredWidth();
        int vH = favoriteView.getMeasuredHeight();
        // Example: a 100x60 favorite view at screen (50, 300) with frame.top 75 gives centre (100,
        // 255).
        int centerX = x + vW / 2;
        int centerY = y + vH / 2 - frame.top;
        Matrix matrix = new Matrix();
        // The favorite guide uses a fixed 1.8 factor; in the example it becomes about 180x108.
        float sx = vW * 1.8f / guidBitmap.getWidth();
        float sy = vH * 1.8f/ guidBitmap.getHeight();
        matrix.postScale(sx,sy);
        Bitmap bitmap = Bitmap.createBitmap(guidBitmap, 0, 0, guidBitmap.getWidth(), guidBitmap.getHeight(), matrix, true);
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        // x and y now hold the favorite guide's top-left corner, (10, 201) in the example, which
        // later anchors the favorite caption.
        x = centerX - bitmapW / 2;
        y = centerY - bitmapH / 2;

        Bitmap downAllBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_down_all);
        xy = new int[2];
        downAllView.getLocationOnScreen(xy);
        int downAllX = xy[0];
        int downAllY = xy[1];
        int downAllW = downAllView.getMeasuredWidth();
        int downAllH = downAllView.getMeasuredHeight();
        int downAllCX = downAllX + downAllW / 2;
        int downAllCY = downAllY + downAllH / 2 - frame.top;
        Matrix downAllMatrix = new Matrix();
        sx = downAllW * downAllScale / downAllBitmap.getWidth();
        sy = downAllH * downAllScale/ downAllBitmap.getHeight();
        downAllMatrix.postScale(sx,sy);
        Bitmap downAllGuid = Bitmap.createBitmap(downAllBitmap, 0, 0, downAllBitmap.getWidth(), downAllBitmap.getHeight(), downAllMatrix, true);
        bitmapW = downAllGuid.getWidth();
        bitmapH = downAllGuid.getHeight();
        // Top-left corner of the download-all guide, used to place its caption.
        downAllX = downAllCX - bitmapW / 2;
        downAllY = downAllCY - bitmapH / 2;

        Bitmap chapterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_down_chapter);
        xy = new int[2];
        chapterView.getLocationOnScreen(xy);
        int leftChapterX = xy[0];
        int leftChapterY = xy[1];
        int leftChapterW = chapterView.getMeasuredWidth();
        int leftChapterH = chapterView.getMeasuredHeight();
        int leftChapterCX = leftChapterX + leftChapterW / 2;
        int leftChapterCY = leftChapterY + leftChapterH / 2 - frame.top;
        Matrix leftChapterMatrix = new Matrix();
        sx = leftChapterW * chapterScale / chapterBitmap.getWidth();
        sy = leftChapterH * chapterScale/ chapterBitmap.getHeight();
        leftChapterMatrix.postScale(sx,sy);
        Bitmap leftDownChapterGuid = Bitmap.createBitmap(chapterBitmap, 0, 0, chapterBitmap.getWidth(), chapterBitmap.getHeight(), leftChapterMatrix, true);
        bitmapH = leftDownChapterGuid.getHeight();
        // Only the guide's top edge is needed for the chapter caption, because that caption is
        // centred horizontally on the view itself.
        leftChapterY = leftChapterCY - bitmapH / 2;

        //四周黑色透明
        Paint blackPaint = new Paint();
        blackPaint.setColor(Color.parseColor("#b3000000"));
        // The dimming is built from bands that tile the view around each hole. The bands only
        // cover their gaps when the favorite hole lies above the download-all hole, and that hole
        // lies above the chapter hole. In the example, the top band runs from 0 down to 201.
        canvas.drawRect(0, 0, getWidth(), centerY - bitmap.getHeight() / 2, blackPaint);
        canvas.drawRect(0, centerY - bitmap.getHeight() / 2, centerX - bitmap.getWidth() / 2, centerY + bitmap.getHeight() / 2, blackPaint);
        canvas.drawRect(centerX + bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, getWidth(), centerY + bitmap.getHeight() / 2, blackPaint);
        canvas.drawRect(0, centerY + bitmap.getHeight() / 2, getWidth(), downAllCY - downAllGuid.getHeight() / 2, blackPaint);
        canvas.drawRect(0, downAllCY - downAllGuid.getHeight() / 2, downAllCX - downAllGuid.getWidth() / 2, downAllCY + downAllGuid.getHeight() / 2, blackPaint);
        canvas.drawRect(downAllCX + downAllGuid.getWidth() / 2, downAllCY - downAllGuid.getHeight() / 2, getWidth(), downAllCY + downAllGuid.getHeight() / 2, blackPaint);

        canvas.drawRect(0, downAllCY + downAllGuid.getHeight() / 2, getWidth(), leftChapterCY - leftDownChapterGuid.getHeight() / 2, blackPaint);
        // Below the chapter hole, the left, middle and right strips all run to the bottom of the
        // view.
        canvas.drawRect(0, leftChapterCY - leftDownChapterGuid.getHeight() / 2, leftChapterCX - leftDownChapterGuid.getWidth() / 2, getHeight(), blackPaint);
        canvas.drawRect(leftChapterCX - leftDownChapterGuid.getWidth() / 2, leftChapterCY + leftDownChapterGuid.getHeight() / 2, leftChapterCX + leftDownChapterGuid.getWidth() / 2, getHeight(), blackPaint);
        canvas.drawRect(leftChapterCX + leftDownChapterGuid.getWidth() / 2, leftChapterCY - leftDownChapterGuid.getHeight() / 2, getWidth(), getHeight(), blackPaint);

        // Guides are drawn after the dimming so they fill the uncovered holes at their scaled
        // size.
        canvas.drawBitmap(downAllGuid, null, new Rect(downAllCX - downAllGuid.getWidth() / 2, downAllCY - downAllGuid.getHeight() / 2, downAllCX + downAllGuid.getWidth() / 2, downAllCY + downAllGuid.getHeight() / 2), null);
        canvas.drawBitmap(leftDownChapterGuid, null, new Rect(leftChapterCX - leftDownChapterGuid.getWidth() / 2, leftChapterCY - leftDownChapterGuid.getHeight() / 2, leftChapterCX + leftDownChapterGuid.getWidth() / 2, leftChapterCY + leftDownChapterGuid.getHeight() / 2), null);
        canvas.drawBitmap(bitmap, null, new Rect(centerX - bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, centerX + bitmap.getWidth() / 2, centerY + bitmap.getHeight() / 2), null);

        Bitmap downAllTextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_down_all_text);
        sx = downAllW * textScale / downAllTextBitmap.getWidth();
        // This height factor simplifies to the same value as sx, so the caption keeps its aspect
        // ratio. A 300x60 caption with a 120-wide download-all view becomes 240x48.
        sy = downAllW * textScale * downAllTextBitmap.getHeight() / downAllTextBitmap.getWidth() / downAllTextBitmap.getHeight();
        Matrix downAllTextMatrix = new Matrix();
        downAllTextMatrix.postScale(sx,sy);
        downAllTextBitmap = Bitmap.createBitmap(downAllTextBitmap, 0, 0, downAllTextBitmap.getWidth(), downAllTextBitmap.getHeight(), downAllTextMatrix, true);
        // The caption's left edge lines up with the download-all guide's left edge, just below the
        // guide.
        canvas.drawBitmap(downAllTextBitmap, downAllX, downAllY + downAllGuid.getHeight(), null);


        Bitmap favoriteTextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_favorite_text);
        sx = downAllW * textScale / favoriteTextBitmap.getWidth();
        sy = downAllW * textScale * favoriteTextBitmap.getHeight() / favoriteTextBitmap.getWidth() / favoriteTextBitmap.getHeight();
        Matrix favoriteTextMatrix = new Matrix();
        favoriteTextMatrix.postScale(sx,sy);
        favoriteTextBitmap = Bitmap.createBitmap(favoriteTextBitmap, 0, 0, favoriteTextBitmap.getWidth(), favoriteTextBitmap.getHeight(), favoriteTextMatrix, true);
        // The caption's bottom-right corner touches the favorite guide's top-left corner.
        canvas.drawBitmap(favoriteTextBitmap, x - favoriteTextBitmap.getWidth(), y - favoriteTextBitmap.getHeight(), null);


        Bitmap downChapterTextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_down_chapter_text);
        sx = downAllW * textScale / downChapterTextBitmap.getWidth();
        sy = downAllW * textScale * downChapterTextBitmap.getHeight() / downChapterTextBitmap.getWidth() / downChapterTextBitmap.getHeight();
        Matrix downChapterTextMatrix = new Matrix();
        downChapterTextMatrix.postScale(sx,sy);
        downChapterTextBitmap = Bitmap.createBitmap(downChapterTextBitmap, 0, 0, downChapterTextBitmap.getWidth(), downChapterTextBitmap.getHeight(), downChapterTextMatrix, true);
        // The caption is centred horizontally on the chapter view and placed just below the
        // chapter guide.
        canvas.drawBitmap(downChapterTextBitmap, leftChapterCX - downChapterTextBitmap.getWidth() / 2, leftChapterY + leftDownChapterGuid.getHeight(), null);
    }

}
