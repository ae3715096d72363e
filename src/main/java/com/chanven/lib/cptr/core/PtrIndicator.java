/*
 * Tracks the vertical pull position of a pull-to-refresh container and answers questions about it.
 * Positions come from outside through setCurrentPosition, which keeps the previous value, so
 * transition checks such as hasJustLeftStart and hasJustReachedOffset compare last with current.
 * Touch input runs onPressDown, then onMove for each move, then onRelease; onMove divides vertical
 * movement by the resistance and stores it in currentX/currentY. The offset threshold is kept as a
 * ratio of the container height and is recomputed whenever the height changes.
 */
package com.chanven.lib.cptr.core;

import android.graphics.PointF;

public class PtrIndicator {

    /**
     * offset = containerHeight * offsetRatio
     */
    protected int offset = 0;
    /**
     * Ratio of the container height used to compute the offset.
     */
    private float offsetRatio = 1.2f;

    /**
     * touch event resistance factor
     */
    private float resistance = 1.7f;

    private boolean pressed = false;

    private int containerHeight;

    /**
     * pressedPosition is a snapshot taken at press time for isPositionChanged, and markedPosition
     * is the reference for isAboveMark.
     */
    private int pressedPosition = 0;
    private int currentPosition = 0;
    private int lastPosition = 0;
    private int markedPosition = 0;

    /**
     * Last touch point, so onMove computes the delta from the previous event rather than from the
     * press.
     */
    private PointF lastPoint = new PointF();

    /**
     * Custom offset to trigger the refresh.
     * When less than 0, the container height is used instead.
     */
    private int customOffsetToRefresh = -1;

    private float currentX;
    private float currentY;

    public boolean isPressed() {
        return pressed;
    }

    public float getResistance() {
        return resistance;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void onRelease() {
        pressed = false;
    }

    /**
     * Mark current position.
     */
    public void markPosition() {
        markedPosition = currentPosition;
    }

    public boolean isAboveMark() {
        return currentPosition >= markedPosition;
    }

    protected void onMoveDelta(float deltaX, float deltaY, float offsetX, float offsetY) {
        float x = offsetX;
        // Resistance damps vertical movement only; for example, a 17px move with resistance 1.7
        // gives 10, while x passes through unchanged.
        float y = offsetY / resistance;
        setCurrentPos(x, y);
    }

    public void setOffsetRatio(float ratio) {
        offsetRatio = ratio;
        offset = (int) (containerHeight * offsetRatio);
    }

    public float getOffsetRatio() {
        return offsetRatio;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        // The ratio is only recomputed when the height is known, so a later setContainerHeight
        // rescales the offset. For example, height 1000 and setOffset(600) give ratio 0.6, and a
        // later height of 500 gives offset 300.
        if (containerHeight > 0) {
            offsetRatio = offset * 1f / containerHeight;
        }
        this.offset = offset;
    }

    public void onPressDown(float x, float y) {
        pressed = true;
        pressedPosition = currentPosition;
        lastPoint.set(x, y);
    }

    public final void onMove(float x, float y) {
        float offsetX = x - lastPoint.x;
        float offsetY = y - lastPoint.y;
        onMoveDelta(x, y, offsetX, offsetY);
        // Updated after the delta, so the next move is measured from this event.
        lastPoint.set(x, y);
    }

    protected void setCurrentPos(float x, float y) {
        currentX = x;
        currentY = y;
    }

    public float getCurrentX() {
        return currentX;
    }

    public float getCurrentY() {
        return currentY;
    }

    public boolean isMovingUp(int offset) {
        return offset < 0;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public final void setCurrentPosition(int current) {
        // The old current value is saved before it is overwritten, so onPositionChanged and the
        // transition checks see both values.
        lastPosition = currentPosition;
        currentPosition = current;
        onPositionChanged(current, lastPosition);
    }

    protected void onPositionChanged(int current, int last) {

    }

    public void setContainerHeight(int height) {
        containerHeight = height;
        updateOffset();
    }

    protected void updateOffset() {
        offset = (int) (offsetRatio * containerHeight);
    }

    /**
     * Copies only positions and height; offset, ratio and press state keep this instance's values
     * and are not recomputed.
     */
    public void copyFrom(PtrIndicator ptrSlider) {
        currentPosition = ptrSlider.currentPosition;
        lastPosition = ptrSlider.lastPosition;
        containerHeight = ptrSlider.containerHeight;
    }

    public boolean hasMoved() {
        return currentPosition > 0;
    }

    public boolean hasJustLeftStart() {
        return lastPosition == 0 && hasMoved();
    }

    public boolean hasJustReturnedToStart() {
        return lastPosition != 0 && isInStart();
    }

    public boolean isOverOffset() {
        return currentPosition >= getOffset();
    }

    public boolean isPositionChanged() {
        return currentPosition != pressedPosition;
    }

    public boolean isInStart() {
        return currentPosition == 0;
    }

    public boolean hasJustReachedOffset() {
        return lastPosition < getOffset() && currentPosition >= getOffset();
    }

    public boolean hasJustCrossedOffset() {
        // Compares against containerHeight, not against the offset used by hasJustReachedOffset.
        return lastPosition < containerHeight && currentPosition >= containerHeight;
    }

    public boolean isOverOffsetToRefresh() {
        // Strictly greater, so sitting exactly on the refresh offset does not count.
        return currentPosition > getOffsetToRefresh();
    }

    public void setCustomOffsetToRefresh(int customOffset) {
        this.customOffsetToRefresh = customOffset;
    }

    public int getOffsetToRefresh() {
        // Any negative custom value, including the default -1, falls back to the container height.
        if (customOffsetToRefresh < 0) {
            return containerHeight;
        } else {
            return customOffsetToRefresh;
        }
    }

    public boolean isAtPosition(int position) {
        return currentPosition == position;
    }

    public float getPercent() {
        // A zero height returns 0 instead of dividing by zero; for example, position 300 in a 1200
        // height gives 0.25.
        if (containerHeight == 0)
            return 0;
        return currentPosition * 1f / containerHeight;
    }
}
