/*
 * Draws a guide overlay for a reply button, a reply TV view and a tucao view. The area is darkened
 * with translucent black except for holes around each target; a scaled guide image fills each hole
 * and a caption image sits beside it. initView stores the three targets and requests a redraw.
 * onDraw measures them on screen every time, so they must be laid out first. The dimming bands
 * assume the TV hole lies left of the reply hole, with both above the tucao hole; every caption is
 * sized from the reply view's width.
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

public class CommonHelper extends View {
    private View replyView, replyTvView, tucaoView;

    /**
     * Reply guide size as a multiple of the reply view's width.
     */
    private float replyScale = 1.1f;
    /**
     * Multiple used for the TV guide and reused for the tucao guide.
     */
    private float tvScale = 1.8f;
    /**
     * Caption width as a multiple of the reply view's width, applied to all three captions.
     */
    private float textScale = 2.0f;
    public CommonHelper(Context context) {
        super(context);
    }

    public CommonHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Until this is called with three non-null views, onDraw draws nothing; invalidate triggers
     * the first real draw.
     */
    public void initView(View replyView, View replyTvView, View tucaoView) {
        this.replyView = replyView;
        this.replyTvView = replyTvView;
        this.tucaoView = tucaoView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect frame=new Rect();
        getWindowVisibleDisplayFrame(frame);

        if (replyView == null || replyTvView  == null || tucaoView == null) {
            return;
        }

        Bitmap guidBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_reply_btn);
        int xy[] = new int[2];
        replyView.getLocationOnScreen(xy);
        int x = xy[0];
        int y = xy[1];
        int vW = replyView.getMeasuredWidth();
        int vH = replyView.getMeasuredHeight();
        int centerX = x + vW / 2;
        // Subtracting frame.top measures y from the top of the visible window area; x is used
        // unchanged.
        int centerY = y + vH / 2 - frame.top;
        Matrix matrix = new Matrix();
        float sx = vW * replyScale / guidBitmap.getWidth();
        // Both factors use the view's width, so the guide ends up about vW*1.1 on each side
        // whatever vH is; an 80-wide view gives roughly 88x88.
        float sy = vW * replyScale/ guidBitmap.getHeight();
        matrix.postScale(sx,sy);
        Bitmap bitmap = Bitmap.createBitmap(guidBitmap, 0, 0, guidBitmap.getWidth(), guidBitmap.getHeight(), matrix, true);
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        // x and y become the reply guide's top-left corner, which the dimming bands and the
        // guide's destination rectangle use.
        x = centerX - bitmapW / 2;
        y = centerY - bitmapH / 2;

        Bitmap tvBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_reply_tv);
        xy = new int[2];
        replyTvView.getLocationOnScreen(xy);
        int tvX = xy[0];
        int tvY = xy[1];
        int tvW = replyTvView.getMeasuredWidth();
        int tvH = replyTvView.getMeasuredHeight();
        int tvCX = tvX + tvW / 2;
        int tvCY = tvY + tvH / 2 - frame.top;
        Matrix tvMatrix = new Matrix();
        sx = tvW * tvScale / tvBitmap.getWidth();
        sy = tvH * tvScale/ tvBitmap.getHeight();
        tvMatrix.postScale(sx,sy);
        Bitmap tvGuid = Bitmap.createBitmap(tvBitmap, 0, 0, tvBitmap.getWidth(), tvBitmap.getHeight(), tvMatrix, true);
        bitmapW = tvGuid.getWidth();
        bitmapH = tvGuid.getHeight();
        tvX = tvCX - bitmapW / 2;
        tvY = tvCY - bitmapH / 2;

        Bitmap tucaoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_tucao);
        xy = new int[2];
        tucaoView.getLocationOnScreen(xy);
        int tucaoX = xy[0];
        int tucaoY = xy[1];
        // The tucao hole width is a quarter of this overlay's width, not the tucao view's own
        // width. In a 1080-wide overlay that is 270, so the guide is scaled to about 486 wide.
        int tucaoW = getWidth() / 4;
        int tucaoH = tucaoView.getMeasuredHeight();
        int tucaoCX = tucaoX + tucaoW / 2;
        int tucaoCY = tucaoY + tucaoH / 2 - frame.top;
        Matrix tucaoMatrix = new Matrix();
        sx = tucaoW * tvScale / tucaoBitmap.getWidth();
        sy = tucaoH * tvScale/ tucaoBitmap.getHeight();
        tucaoMatrix.postScale(sx,sy);
        Bitmap tucaoGuid = Bitmap.createBitmap(tucaoBitmap, 0, 0, tucaoBitmap.getWidth(), tucaoBitmap.getHeight(), tucaoMatrix, true);
        int tucaoBitmapH = tucaoGuid.getHeight();
        tucaoY = tucaoCY - tucaoBitmapH / 2;

        //四周黑色透明
        Paint blackPaint = new Paint();
        blackPaint.setColor(Color.parseColor("#b3000000")); //#b3000000
        // The top band starts at the reply guide's left edge; the area to its left is covered by
        // the TV bands below.
        canvas.drawRect(centerX - bitmap.getWidth() / 2, 0, getWidth(), centerY - bitmap.getHeight() / 2, blackPaint);
        canvas.drawRect(x + bitmap.getWidth(), y, getWidth(), y + bitmap.getHeight(), blackPaint);
        canvas.drawRect(centerX - bitmap.getWidth() / 2, y + bitmap.getHeight(), getWidth(), tucaoCY - tucaoGuid.getHeight() / 2, blackPaint);

        //电视周围黑色透明区域
        canvas.drawRect(tvCX + tvGuid.getWidth() / 2, 0, centerX - bitmap.getWidth() / 2, tucaoCY - tucaoGuid.getHeight() / 2, blackPaint);
        canvas.drawRect(0, 0, tvCX + tvGuid.getWidth() / 2, tvCY - tvGuid.getHeight() / 2, blackPaint);
        canvas.drawRect(0, tvY, tvX, tvCY + tvGuid.getHeight() / 2, blackPaint);
        canvas.drawRect(0, tvCY + tvGuid.getHeight() / 2, tvCX + tvGuid.getWidth() / 2, tucaoCY - tucaoGuid.getHeight() / 2, blackPaint);


        //吐槽左面黑色透明区域
        canvas.drawRect(0, tucaoCY - tucaoGuid.getHeight() / 2, 10, tucaoCY + tucaoGuid.getHeight() / 2, blackPaint);
        canvas.drawRect(tucaoCX + 10 + tucaoGuid.getWidth() / 2, tucaoY, getWidth(), tucaoCY + tucaoGuid.getHeight() / 2, blackPaint);
        canvas.drawRect(0, tucaoCY + tucaoGuid.getHeight() / 2, getWidth(), getHeight(), blackPaint);



        canvas.drawBitmap(bitmap, null, new Rect(centerX - bitmap.getWidth() / 2, y, centerX + bitmap.getWidth() / 2, y + bitmap.getHeight()), null);
        // The destination runs from x=10 to the hole's right edge plus 10, and the guide is scaled
        // to fit it. With tucaoX 0, the centre is 135 and the rectangle spans 10 to 388, narrower
        // than the 486-wide guide.
        canvas.drawBitmap(tucaoGuid, null, new Rect(10, tucaoCY - tucaoGuid.getHeight() / 2, tucaoCX + tucaoGuid.getWidth() / 2  + 10, tucaoCY + tucaoGuid.getHeight() / 2), null);
        canvas.drawBitmap(tvGuid, null, new Rect(tvCX - tvGuid.getWidth() / 2, tvCY - tvGuid.getHeight() / 2, tvCX + tvGuid.getWidth() / 2, tvCY + tvGuid.getHeight() / 2), null);

        Bitmap replyTextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_reply_btn_text);
        sx = vW * textScale / replyTextBitmap.getWidth();
        // sy simplifies to sx, which keeps the aspect ratio; the caption width becomes twice the
        // reply view's width.
        sy = vW * textScale * replyTextBitmap.getHeight() / replyTextBitmap.getWidth() / replyTextBitmap.getHeight();
        Matrix replyTextMatrix = new Matrix();
        replyTextMatrix.postScale(sx,sy);
        replyTextBitmap = Bitmap.createBitmap(replyTextBitmap, 0, 0, replyTextBitmap.getWidth(), replyTextBitmap.getHeight(), replyTextMatrix, true);
        // The caption's right edge sits at the reply centre, with its top at the reply guide's
        // bottom.
        canvas.drawBitmap(replyTextBitmap, centerX - replyTextBitmap.getWidth(), centerY + bitmap.getHeight() / 2, null);


        Bitmap tvTextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_reply_tv_text);
        sx = vW * textScale / tvTextBitmap.getWidth();
        sy = vW * textScale * tvTextBitmap.getHeight() / tvTextBitmap.getWidth() / tvTextBitmap.getHeight();
        Matrix tvTextMatrix = new Matrix();
        tvTextMatrix.postScale(sx,sy);
        tvTextBitmap = Bitmap.createBitmap(tvTextBitmap, 0, 0, tvTextBitmap.getWidth(), tvTextBitmap.getHeight(), tvTextMatrix, true);
        // The caption's left edge sits at the TV view's centre, just below the TV guide.
        canvas.drawBitmap(tvTextBitmap, tvCX, tvCY + tvGuid.getHeight() / 2, null);

        Bitmap tucaoTextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_tucao_text);
        sx = vW * textScale / tucaoTextBitmap.getWidth();
        sy = vW * textScale * tucaoTextBitmap.getHeight() / tucaoTextBitmap.getWidth() / tucaoTextBitmap.getHeight();
        Matrix tucaoTextMatrix = new Matrix();
        tucaoTextMatrix.postScale(sx,sy);
        tucaoTextBitmap = Bitmap.createBitmap(tucaoTextBitmap, 0, 0, tucaoTextBitmap.getWidth(), tucaoTextBitmap.getHeight(), tucaoTextMatrix, true);
        // The caption starts an eighth of the overlay width from the left, with its bottom on the
        // top edge of the tucao hole.
        canvas.drawBitmap(tucaoTextBitmap, getWidth() / 8, tucaoCY - tucaoGuid.getHeight() / 2 - tucaoTextBitmap.getHeight(), null);

    }
}
