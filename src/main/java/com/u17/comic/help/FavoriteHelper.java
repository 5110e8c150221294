/*
 * Draws a guide overlay for a delete view and an update view. Everything outside two holes centred
 * on those views is darkened with translucent black, and a guide image scaled to 1.3 times each
 * view fills its hole. A caption image sits at each hole's lower-left corner. initView stores the
 * views and requests a redraw; onDraw reads their screen positions and sizes on every pass, so
 * they must be laid out first.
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

public class FavoriteHelper extends View {
    private View deleteView, updateView;

    /**
     * Guide size as a multiple of each target view's measured size, used for both guides; a 100x40
     * view gets a guide of about 130x52.
     */
    private float deleteScale = 1.3f;
    /**
     * Caption width as a multiple of the delete view's width, used for both captions.
     */
    private float textScale = 2.0f;
    public FavoriteHelper(Context context) {
        super(context);
    }

    public FavoriteHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Until this is called with two non-null views, onDraw draws nothing; invalidate triggers the
     * first real draw.
     */
    public void initView(View deleteView, View updateView) {
        this.deleteView = deleteView;
        this.updateView = updateView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (deleteView == null || updateView == null) {
            return;
        }
        Rect frame=new Rect();
        getWindowVisibleDisplayFrame(frame);
        if (deleteView == null || updateView == null) {
            return;
        }

        Bitmap guidBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_delete_comic);
        int xy[] = new int[2];
        deleteView.getLocationOnScreen(xy);
        int x = xy[0];
        int y = xy[1];
        int vW = deleteView.getMeasuredWidth();
        int vH = deleteView.getMeasuredHeight();
        int centerX = x + vW / 2;
        // Subtracting frame.top measures y from the top of the visible window area; x is used
        // unchanged.
        int centerY = y + vH / 2 - frame.top;
        Matrix matrix = new Matrix();
        float sx = vW * deleteScale / guidBitmap.getWidth();
        float sy = vH * deleteScale / guidBitmap.getHeight();
        matrix.postScale(sx,sy);
        Bitmap bitmap = Bitmap.createBitmap(guidBitmap, 0, 0, guidBitmap.getWidth(), guidBitmap.getHeight(), matrix, true);

        Bitmap updateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_book_update);
        xy = new int[2];
        updateView.getLocationOnScreen(xy);
        int updateX = xy[0];
        int updateY = xy[1];
        int updateW = updateView.getMeasuredWidth();
        int updateH = updateView.getMeasuredHeight();
        int updateCX = updateX + updateW / 2;
        int updateCY = updateY + updateH / 2 - frame.top;
        Matrix updateMatrix = new Matrix();
        sx = updateW * deleteScale / updateBitmap.getWidth();
        sy = updateH * deleteScale/ updateBitmap.getHeight();
        updateMatrix.postScale(sx, sy);
        Bitmap updateGuid = Bitmap.createBitmap(updateBitmap, 0, 0, updateBitmap.getWidth(), updateBitmap.getHeight(), updateMatrix, true);

        //四周黑色透明
        Paint blackPaint = new Paint();
        // The alpha byte b3 (179 of 255) makes the bands about 70% opaque black, so the screen
        // behind stays faintly visible.
        blackPaint.setColor(Color.parseColor("#b3000000")); //#b3000000
        // The code draws a top band, left and right strips, then the band between the two holes.
        // These only tile the area when the delete hole lies above the update hole.
        canvas.drawRect(0, 0, getWidth(), centerY - bitmap.getHeight() / 2, blackPaint);
        canvas.drawRect(0, centerY - bitmap.getHeight() / 2, centerX - bitmap.getWidth() / 2, centerY + bitmap.getHeight() / 2, blackPaint);
        canvas.drawRect(centerX + bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, getWidth(), centerY + bitmap.getHeight() / 2, blackPaint);
        canvas.drawRect(0, centerY + bitmap.getHeight() / 2, getWidth(), updateCY - updateGuid.getHeight() / 2, blackPaint);


        canvas.drawRect(0, updateCY - updateGuid.getHeight() / 2, updateCX - updateGuid.getWidth() / 2, updateCY + updateGuid.getHeight() / 2, blackPaint);
        canvas.drawRect(updateCX + updateGuid.getWidth() / 2, updateCY - updateGuid.getHeight() / 2, getWidth(), updateCY + updateGuid.getHeight() / 2, blackPaint);
        // This band covers everything below the update hole down to the bottom of the view.
        canvas.drawRect(0, updateCY + updateGuid.getHeight() / 2, getWidth(), getHeight(), blackPaint);

        Bitmap deleteTextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_delete_comic_text);
        sx = vW * textScale / deleteTextBitmap.getWidth();
        // sy simplifies to sx, which keeps the caption's aspect ratio; its width becomes twice the
        // delete view's width.
        sy = vW * textScale * deleteTextBitmap.getHeight() / deleteTextBitmap.getWidth() / deleteTextBitmap.getHeight();
        Matrix deleteTextMatrix = new Matrix();
        deleteTextMatrix.postScale(sx,sy);
        deleteTextBitmap = Bitmap.createBitmap(deleteTextBitmap, 0, 0, deleteTextBitmap.getWidth(), deleteTextBitmap.getHeight(), deleteTextMatrix, true);
        // The caption's bottom-right corner meets the delete guide's bottom-left corner.
        canvas.drawBitmap(deleteTextBitmap, centerX - bitmap.getWidth() / 2 - deleteTextBitmap.getWidth(), centerY + bitmap.getHeight() / 2 - deleteTextBitmap.getHeight(), null);

        Bitmap updateTextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_book_update_text);
        sx = vW * textScale / updateTextBitmap.getWidth();
        sy = vW * textScale * updateTextBitmap.getHeight() / updateTextBitmap.getWidth() / updateTextBitmap.getHeight();
        Matrix updateTextMatrix = new Matrix();
        updateTextMatrix.postScale(sx,sy);
        updateTextBitmap = Bitmap.createBitmap(updateTextBitmap, 0, 0, updateTextBitmap.getWidth(), updateTextBitmap.getHeight(), updateTextMatrix, true);
        // The caption's right edge meets the update guide's left edge, with its top at the guide's
        // bottom.
        canvas.drawBitmap(updateTextBitmap, updateCX - updateGuid.getWidth() / 2 - updateTextBitmap.getWidth(), updateCY + updateGuid.getHeight() / 2, null);


        // Each guide is drawn into its hole at its scaled size, centred on its target view.
        canvas.drawBitmap(bitmap, null, new Rect(centerX - bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, centerX + bitmap.getWidth() / 2, centerY + bitmap.getHeight() / 2), null);
        canvas.drawBitmap(updateGuid, null, new Rect(updateCX - updateGuid.getWidth() / 2, updateCY - updateGuid.getHeight() / 2, updateCX + updateGuid.getWidth() / 2, updateCY + updateGuid.getHeight() / 2), null);

    }
}
