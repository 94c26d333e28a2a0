/*
 * Moves DragGrid's drag helper view along a straight path as progress runs from 0 to 1, each
 * coordinate being start plus delta times progress. When shifting, it also grows the helper's
 * padding and fades it.
 */
package com.fenneLin.views;

final class DragGridTranslateUpdater
    implements com.fenneLin.anim.AnimationProgressListener
{
    final DragGrid grid;
    private final boolean isShifting;
    private final int shiftLength;
    private final int left;
    private final int rightDelta;
    private final int bottomDelta;
    private final int startX;
    private final int deltaX;
    private final int startY;
    private final int deltaY;

    DragGridTranslateUpdater(DragGrid draggrid, boolean flag, int shift, int leftValue, int rightValue, int bottomValue, int fromX, 
            int distanceX, int fromY, int distanceY)
    {
        grid = draggrid;
        isShifting = flag;
        shiftLength = shift;
        left = leftValue;
        rightDelta = rightValue;
        bottomDelta = bottomValue;
        startX = fromX;
        deltaX = distanceX;
        startY = fromY;
        deltaY = distanceY;
    }

    public final void onAnimationProgress(float progress)
    {
        // Skips the step when there is no helper or helper view; otherwise marks the grid as
        // dropping, a flag DragGridEndRunnable clears.
        if (grid.dragHelper == null || grid.dragHelper.getView() == null)
            return;
        grid.dropping = true;
        if (isShifting)
        {
            // Example: shiftLength 20, left 10, rightDelta 8, bottomDelta 6 and progress 0.5 give
            // a shift of 10 and padding 10, 20, 24, 13; alpha falls from 0.7 at progress 0 to 0.2
            // at 1.
            int horizontalShift = (int)((float)shiftLength * progress);
            grid.dragHelper.setPadding(left, left + horizontalShift, (int)((float)horizontalShift + ((float)left + (float)rightDelta * progress)), (int)((float)left + (float)bottomDelta * progress));
            grid.dragHelper.setPosition((int)((float)startX + (float)deltaX * progress), (int)((float)startY + (float)deltaY * progress));
            grid.dragHelper.setPositionAlpha((int)((float)startX + (float)deltaX * progress), (int)((float)startY + (float)deltaY * progress), 0.7F - progress / 2.0F);
        } else
        {
            grid.dragHelper.setPosition((int)((float)startX + (float)deltaX * progress), (int)((float)startY + (float)deltaY * progress));
        }
    }
}
