package com.solviren.mapping.markers;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.solviren.android.commoncore.util.ParamUtil;

/**
 * A drawable that wraps another drawable and positions it within padded bounds. The padding
 * amounts are either given directly or computed from position scalars by the
 * {@link #PaddedDrawableWrapper(Drawable, float, float)} constructor.
 */
public class PaddedDrawableWrapper extends Drawable {

    /**
     * Left and top padding move the drawing; right and bottom padding leave room after it in the
     * reported size.
     */
    private final Drawable mWrappedDrawable;
    private float mXScalar, mYScalar;
    private int mLeftPadding, mTopPadding, mRightPadding, mBottomPadding;

    /**
     * Wraps the supplied drawable where the default padding is 0,0,0,0.
     *
     * @param wrappedDrawable to wrap.
     */
    public PaddedDrawableWrapper(Drawable wrappedDrawable) {
        mWrappedDrawable = wrappedDrawable;
    }

    /**
     * @param wrappedDrawable to wrap.
     * @param xScalar         value between 0 and 1 for the horizontal position of the center.
     * @param yScalar         value between 0 and 1 for the vertical position of the center.
     *                        These positions are relative to the size of the wrapped drawable.
     *                        Specifying 0,0 plots the center at the top left of the drawable and
     *                        0.5,0.5 plots the center right in the middle.
     */
    public PaddedDrawableWrapper(Drawable wrappedDrawable, float xScalar, float yScalar) {
        // Padding is computed from the wrapped drawable's intrinsic size at this moment; a later
        // size change needs another updatePadding call.
        this(wrappedDrawable);
        updatePadding(xScalar, yScalar);
    }

    /**
     * @param wrappedDrawable to wrap.
     * @param left            inset of the drawable in pixels.
     * @param top             inset of the drawable in pixels.
     * @param right           inset of the drawable in pixels.
     * @param bottom          inset of the drawable in pixels.
     */
    public PaddedDrawableWrapper(Drawable wrappedDrawable, int left, int top, int right, int bottom) {
        mWrappedDrawable = wrappedDrawable;
        mLeftPadding = left;
        mTopPadding = top;
        mRightPadding = right;
        mBottomPadding = bottom;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The wrapped drawable fills the bounds less the padding; draw() shifts it by the insets.
        mWrappedDrawable.setBounds(left, top, right - mLeftPadding - mRightPadding, bottom - mTopPadding - mBottomPadding);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Shifts the wrapped drawable by the left and top insets; it draws within the bounds
        // that setBounds gave it.
        canvas.translate(mLeftPadding, mTopPadding);
        mWrappedDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mWrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mWrappedDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return mWrappedDrawable.getOpacity();
    }

    @Override
    public int getIntrinsicHeight() {
        // Reported sizes include the padding, so an icon built from this wrapper is larger than
        // the wrapped drawable.
        return mWrappedDrawable.getIntrinsicHeight() + mTopPadding + mBottomPadding;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWrappedDrawable.getIntrinsicWidth() + mLeftPadding + mRightPadding;
    }

    @Override
    public int getMinimumHeight() {
        return mWrappedDrawable.getMinimumHeight() + mTopPadding + mBottomPadding;
    }

    @Override
    public int getMinimumWidth() {
        return mWrappedDrawable.getMinimumWidth() + mLeftPadding + mRightPadding;
    }

    @Override
    public ConstantState getConstantState() {
        // Returns the wrapped drawable's state, so MarkerIconCache keys a wrapper by the drawable
        // it wraps.
        return mWrappedDrawable.getConstantState();
    }

    /**
     * A convenience method that recomputes the padding of the drawable from the given
     * position scalars.
     *
     * @param xPercent horizontal position scalar between 0 and 1.
     * @param yPercent vertical position scalar between 0 and 1.
     */
    public void updatePadding(float xPercent, float yPercent) {
        mXScalar = xPercent;
        mYScalar = yPercent;

        // Example: width 40 and x scalar 0.25 give left 20 and right 0, for a total width of 60.
        // The point a quarter across the wrapped drawable (20 + 10 = 30) then lands at the
        // wrapper's center.
        mLeftPadding = calculateLeftPadding(mWrappedDrawable.getIntrinsicWidth(), mXScalar);
        mTopPadding = calculateTopPadding(mWrappedDrawable.getIntrinsicHeight(), mYScalar);
        mRightPadding = calculateRightPadding(mWrappedDrawable.getIntrinsicWidth(), mXScalar);
        mBottomPadding = calculateBottomPadding(mWrappedDrawable.getIntrinsicHeight(), mYScalar);
    }

    /**
     * @return the horizontal position scalar between 0 and 1.
     */
    public float getXScalar() {
        return mXScalar;
    }

    /**
     * @return the vertical position scalar between 0 and 1.
     */
    public float getYScalar() {
        return mYScalar;
    }

    /**
     * Calculates the amount of left padding to apply to the final drawable given the size of the given
     * dimension and scalar percent of the total desired padding.
     *
     * @param dim     Input dimension.
     * @param percent Percent of full padding.
     */
    protected static int calculateLeftPadding(int dim, float percent) {
        ParamUtil.validRange(percent, 0f, 1f);
        // Left padding is applied only for scalars below 0.5; at exactly 0.5 both sides are 0.
        if (percent >= 0.5f) {
            return 0;
        }

        // Maps 0 to a full dimension of padding and 0.5 to none, e.g. 0.25 gives half the
        // dimension.
        float padPercent = (0.5f - percent) * 2;
        return Math.round(dim * padPercent);
    }

    /**
     * Calculates the amount of top padding to apply to the final drawable given the size of the given
     * dimension and scalar percent of the total desired padding.
     *
     * @param dim     Input dimension.
     * @param percent Percent of full padding.
     */
    protected static int calculateTopPadding(int dim, float percent) {
        ParamUtil.validRange(percent, 0f, 1f);
        if (percent >= 0.5) {
            return 0;
        }

        float padPercent = (0.5f - percent) * 2;
        return Math.round(dim * padPercent);
    }


    /**
     * Calculates the amount of right padding to apply to the final drawable given the size of the given
     * dimension and scalar percent of the total desired padding.
     *
     * @param dim     Input dimension.
     * @param percent Percent of full padding.
     */
    protected static int calculateRightPadding(int dim, float percent) {
        ParamUtil.validRange(percent, 0f, 1f);
        // Right padding is applied only for scalars above 0.5, so at most one of left and right is
        // non-zero.
        if (percent <= 0.5f) {
            return 0;
        }

        // Maps 0.5 to no padding and 1 to a full dimension, e.g. a height of 30 with a scalar of 1
        // gives a bottom padding of 30.
        float padPercent = (percent - 0.5f) * 2;
        return Math.round(dim * padPercent);
    }

    /**
     * Calculates the amount of bottom padding to apply to the final drawable given the size of the given
     * dimension and scalar percent of the total desired padding.
     *
     * @param dim     Input dimension.
     * @param percent Percent of full padding.
     */
    protected static int calculateBottomPadding(int dim, float percent) {
        ParamUtil.validRange(percent, 0f, 1f);
        if (percent <= 0.5f) {
            return 0;
        }

        float padPercent = (percent - 0.5f) * 2;
        return Math.round(dim * padPercent);
    }

    public Drawable getWrappedDrawable() {
        return mWrappedDrawable;
    }
}
