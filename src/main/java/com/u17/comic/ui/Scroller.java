/*
 * Computes scroll positions over time for two motions: a timed scroll from a start point by a
 * given offset, and a fling that slows at a constant rate from a starting velocity. startScroll or
 * fling records the start state and sets mode; the caller then polls computeScrollOffset once per
 * frame and reads getCurrX and getCurrY. The start methods, computeScrollOffset and timePassed all
 * read AnimationUtils.currentAnimationTimeMillis, so elapsed time is measured on one clock.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class Scroller {

    /**
     * 0 for startScroll and 1 for fling; picks the branch in computeScrollOffset.
     */
    private int mode;

    private int startX;
    private int startY;
    private int finalX;
    private int finalY;

    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    private int currX;
    private int currY;
    private long startTime;
    private int duration;
    private float durationReciprocal;
    private float deltaX;
    private float deltaY;

    /**
     * Settings of the built-in easing curve; viscousNormalize is chosen so the curve ends at
     * exactly 1.
     */
    private float viscousScale;
    private float viscousNormalize;

    private boolean finished;

    private Interpolator interpolator;

    /**
     * Fixed deceleration used by the fling formulas in pixels per second squared, scaled by screen
     * density and the platform scroll friction.
     */
    private final float deceleration;
    private float currVelocity;

    /**
     * Unit direction of the current fling, set by fling.
     */
    private float coeffX = 0.0f;
    private float coeffY = 1.0f;

    /**
     * A null interpolator selects viscousFluid for timed scrolls. The scroller starts finished, so
     * computeScrollOffset returns false until a motion begins.
     */
    public Scroller(Context context, Interpolator interpolator) {
        finished = true;
        this.interpolator = interpolator;
        deceleration = context.getResources().getDisplayMetrics().density
                * 160.0f
                * 236.22f
                * ViewConfiguration.getScrollFriction();
    }

    public Scroller(Context context) {
        this(context, null);
    }

    public final boolean isFinished() {
        return finished;
    }
    public final void forceFinished(boolean finished) {
        this.finished = finished;
    }
    public final int getDuration() {
        return duration;
    }
    public final int getCurrX() {
        return currX;
    }
    public final int getCurrY() {
        return currY;
    }
    public float getCurrVelocity() {
        return currVelocity - deceleration * timePassed() / 2000.0f;
    }
    public final int getStartX() {
        return startX;
    }
    public final int getStartY() {
        return startY;
    }
    public final int getFinalX() {
        return finalX;
    }
    public final int getFinalY() {
        return finalY;
    }
    /**
     * Returns true while a motion runs and also on the first call after it ends, when the position
     * snaps to finalX and finalY and finished is set; the next call returns false.
     */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }
        int timePassed = (int)(AnimationUtils.currentAnimationTimeMillis() - startTime);
        
        if (timePassed < duration) {
            switch (mode) {
            case 0:
                // Elapsed fraction of the duration, from 0 up to just under 1; 125 ms into a 250
                // ms scroll gives 0.5.
                float sc = (float)timePassed * durationReciprocal;

                float x;
                if(interpolator==null){
                	x = viscousFluid(sc);
                }else{
                	x = interpolator.getInterpolation(sc);
                }

                currX = startX + Math.round(x * deltaX);
                currY = startY + Math.round(x * deltaY);
                break;
            case 1:
                float timePassedSeconds = timePassed / 1000.0f;
                // Distance along the fling direction, v·t − d·t²/2, which reaches its peak when t
                // equals v/d, the fling duration.
                float distance = currVelocity * timePassedSeconds - (deceleration * timePassedSeconds * timePassedSeconds / 2.0f);

                currX = startX + Math.round(coeffX * distance);
                // Each axis gets its share of the distance through its coefficient and is clamped
                // to the bounds given to fling.
                currX = Math.min(currX, maxX);
                currX = Math.max(currX, minX);

                currY = startY + Math.round(coeffY * distance);
                currY = Math.min(currY, maxY);
                currY = Math.max(currY, minY);

                break;
            }
        } else {
            currX = finalX;
            currY = finalY;
            finished = true;
        }
        return true;
    }
    /**
     * Uses a default duration of 250 ms.
     */
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, 250);
    }
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = 0;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        durationReciprocal = 1.0f / (float)this.duration;

        viscousScale = 8.0f;
        // viscousNormalize is reset to 1 before sampling viscousFluid(1), so the sample is
        // unscaled and its reciprocal makes the curve end at 1.
        viscousNormalize = 1.0f;
        viscousNormalize = 1.0f / viscousFluid(1.0f);
    }
    /**
     * The speed is the length of the velocity vector: 300 and 400 give 500, with direction 0.6 and
     * 0.8. The duration is the time for the fixed deceleration to bring that speed to zero, and
     * the end point is the stopping distance v²/(2d) along that direction, clamped to the bounds.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY) {
        mode = 1;
        finished = false;
        float velocity = (float)Math.hypot(velocityX, velocityY);

        currVelocity = velocity;

        duration = (int)(1000.0f * velocity / deceleration);
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;

        // With zero velocity both coefficients are 1, but distance and duration are 0, so the end
        // point is the start clamped to the bounds.
        coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
        coeffY = velocity == 0 ? 1.0f : velocityY / velocity;

        int totalDistance = (int)(velocity * velocity / (2.0f * deceleration));

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        finalX = startX + Math.round(totalDistance * coeffX);
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);

        finalY = startY + Math.round(totalDistance * coeffY);
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    /**
     * Easing curve on input scaled by viscousScale: below 1 it rises slowly as x − (1 − e^−x);
     * from 1 on it approaches 1 exponentially, rescaled to begin at start. The result is
     * multiplied by viscousNormalize.
     */
    private float viscousFluid(float x)
    {
        float y;
        x *= viscousScale;
        if (x < 1.0f) {
            y = x - (1.0f - (float)Math.exp(-x));
        } else {
            float start = 0.36787944117f ;
            y = 1.0f - (float)Math.exp(1.0f - x);
            y = start + y * (1.0f - start);
        }
        return y * viscousNormalize;
    }
    /**
     * Jumps to the end position and marks the motion finished, so the next computeScrollOffset
     * returns false.
     */
    public void abortAnimation() {
        currX = finalX;
        currY = finalY;
        finished = true;
    }
    /**
     * Makes the motion end extend ms from now; the reciprocal is refreshed so a timed scroll
     * measures progress against the longer duration.
     */
    public void extendDuration(int extend) {
        int passed = timePassed();
        duration = passed + extend;
        durationReciprocal = 1.0f / (float)duration;
        finished = false;
    }
    public int timePassed() {
        return (int)(AnimationUtils.currentAnimationTimeMillis() - startTime);
    }
    /**
     * Moves the end point and keeps the start; deltaX is recomputed because a timed scroll places
     * currX at startX plus the eased fraction of deltaX.
     */
    public void setFinalX(int newX) {
        finalX = newX;
        deltaX = finalX - startX;
        finished = false;
    }
    public void setFinalY(int newY) {
        finalY = newY;
        deltaY = finalY - startY;
        finished = false;
    }
}
