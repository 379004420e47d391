package com.solviren.android.commoncore.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.solviren.android.commoncore.util.ParamUtil;

/**
 * {@link Drawable} implementation that wraps another drawable and parameterizes it's desired
 * anchor behavior allowing it to be positioned relative to an anchor (i.e. {@link Marker})
 * such that the provided scalar's determine the nominal position of the wrapped {@link Drawable}
 * to the anchor.
 * <p>
 * X/Y Scalar values have a range of 0,1 where
 * <ul>
 * <li> 0     : wrapped drawable is anchored to the left/top edge respectively. </li>
 * <li> .5    : wrapped drawable is centered to the anchor. </li>
 * <li> 1     : wrapped drawable is anchored to the right/bottom edge respectively</li>
 * </ul>
 * All decision items are locked in and are based have the user-specified X,Y scalar values relatively
 * speaking.
 * <p/>
 * {@link #getIntrinsicHeight()} and {@link #getIntrinsicWidth()} will be calculated to account for
 * the scalar positioning (i.e. top/bottom or left/right) and set accordingly.
 */

public class PaddedDrawableWrapper extends Drawable {

    /**
     * Underlying / wrapped drawable for this PaddedDrawable impl.
     */
    private final Drawable mWrappedDrawable;

    /**
     * Set either explicitly by the int constructor or derived from the scalars in updatePadding;
     * the single-argument constructor leaves all four at 0.
     */
    private int mLeftPadding, mTopPadding, mRightPadding, mBottomPadding;

    /**
     * Stays 0 when the int-padding constructor is used, even though the padding itself may be
     * asymmetric.
     */
    private float mXScalar;

    private float mYScalar;

    /**
     * Creates a new PaddedDrawable instance that wraps the provided drawable instance.
     */
    public PaddedDrawableWrapper(Drawable wrappedDrawable) {
        mWrappedDrawable = wrappedDrawable;
    }

    /**
     * Creates a new PaddedDrawable instance that wraps the provided drawable instance.
     * @param wrappedDrawable The {@link Drawable} to wrap.
     * @param xAxisScalar Scalar value allows for offsetting the wrapped drawable relative
     *                    to the X axis. Range of 0 - 1 where 0.5 indicates the that the
     *                    wrapped drawable should be evenly anchored against the
     *                    source anchor point.
     * @param yAxisScalar Scalar value allows for offsetting the wrapped drawable relative
     *                    to the Y axis. Range of 0 - 1 where 0.5 indicates the that the
     *                    wrapped drawable should be evenly anchored against the
     *                    source anchor point.
     */
    public PaddedDrawableWrapper(Drawable wrappedDrawable, float xAxisScalar, float yAxisScalar) {
        this(wrappedDrawable);
        // Padding is derived from the wrapped drawable's intrinsic size at this moment; a later
        // size change is not reflected until updatePadding is called again.
        updatePadding(xAxisScalar, yAxisScalar);
    }

    /**
     * Creates a new PaddedDrawable instance that wraps the provided drawable instance.
     */
    public PaddedDrawableWrapper(Drawable wrappedDrawable,
                                 int leftPadding,
                                 int topPadding,
                                 int rightPadding,
                                 int bottomPadding) {
        mWrappedDrawable = wrappedDrawable;
        mLeftPadding = leftPadding;
        mTopPadding = topPadding;
        mRightPadding = rightPadding;
        mBottomPadding = bottomPadding;
    }


    /**
     * Sets this wrapper's bounds and the wrapped drawable's, less the padding.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The wrapped drawable fills the bounds less the padding; draw() shifts it by the insets.
        mWrappedDrawable.setBounds(left, top, right - mLeftPadding - mRightPadding, bottom - mTopPadding - mBottomPadding);
    }

    @Override
    public void draw(Canvas canvas) {
        // save/restore keeps the padding translation from leaking into whatever is drawn on the
        // canvas afterwards.
        canvas.save();
        canvas.translate(mLeftPadding, mTopPadding);
        mWrappedDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mWrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mWrappedDrawable.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return mWrappedDrawable.getOpacity();
    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic size grows by the padding so the padded bounds keep the wrapped drawable
        // off-center by the requested scalar.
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
        return mWrappedDrawable.getConstantState();
    }

    /**
     * See {@link #PaddedDrawableWrapper(android.graphics.drawable.Drawable, float, float)} for a
     * description.
     */
    public void updatePadding(float xAxisScalar, float yAxisScalar) {
        // Scalars are stored before padding is computed so getXScalar/getYScalar match the padding
        // in use.
        mXScalar = xAxisScalar;
        mYScalar = yAxisScalar;
        mLeftPadding = calculateLeftPadding(mWrappedDrawable.getIntrinsicWidth(), mXScalar);
        mTopPadding = calculateTopPadding(mWrappedDrawable.getIntrinsicHeight(), mYScalar);
        mRightPadding = calculateRightPadding(mWrappedDrawable.getIntrinsicWidth(), mXScalar);
        mBottomPadding = calculateBottomPadding(mWrappedDrawable.getIntrinsicHeight(), mYScalar);
    }

    /**
     * Gets the X-axis scalar.
     *
     * @see {@link {@link #PaddedDrawableWrapper(android.graphics.drawable.Drawable, float, float)}
     */
    public float getXScalar() {
        return mXScalar;
    }

    /**
     * Gets the Y-axis scalar.
     * @see {@link {@link #PaddedDrawableWrapper(android.graphics.drawable.Drawable, float, float)}
     */
    public float getYScalar() {
        return mYScalar;
    }

    /**
     * Internal utility to determine the understood padding (i.e. left, top, right, bottom) as a function
     * of the intrinsic size and the specified location scalar.
     * @param intrinsicSize the fixed intrinsic size of the underlying drawable.
     * @param scalar the location scalar by which to calculate the padding of the drawable  to inset a
     *               given size.
     * @return the padding value for the specified intrinsic width.
     */
    protected static int calculateLeftPadding(int intrinsicSize, float scalar) {
        // At most one of left/right is non-zero: left for scalars below 0.5, right above. Example:
        // width 40, scalar 0 gives left 40, total width 80, and the center of the padded bounds
        // (40) lands on the drawable's left edge. Scalar 0.25 gives round(2 * 0.25 * 40) = 20.
        ParamUtil.validRange(scalar, 0f, 1f);
        return scalar >= 0.5f ? 0 : Math.round(2 * (0.5f - scalar) * intrinsicSize);
    }

    /**
     * Internal utility to determine the understood padding (i.e. left, top, right, bottom) as a function
     * of the intrinsic size and the specified location scalar.
     * @param scalar the location scalar by which to calculate the padding of the drawable  to inset a
     *               given size.
     * @return the padding value for the specified intrinsic width.
     */
    protected static int calculateTopPadding(int intrinsicSize, float scalar) {
        ParamUtil.validRange(scalar, 0f, 1f);
        return scalar >= 0.5 ? 0 : Math.round(2 * (0.5f - scalar) * intrinsicSize);
    }

    /**
     * Internal utility to determine the understood padding (i.e. left, top, right, bottom) as a function
     * of the intrinsic size and the specified location scalar.
     * @param scalar the location scalar by which to calculate the padding of the drawable  to inset a
     *               given size.
     * @return the padding value for the specified intrinsic width.
     */
    protected static int calculateRightPadding(int intrinsicSize, float scalar) {
        ParamUtil.validRange(scalar, 0f, 1f);
        // Mirror of the left padding. Example: width 40, scalar 1 gives right 40, so the center of
        // the padded bounds lands on the drawable's right edge; scalar 0.5 gives 0 on both sides.
        return scalar <= 0.5f ? 0 : Math.round(2 * (scalar - 0.5f) * intrinsicSize);
    }

    /**
     * Internal utility to determine the understood padding (i.e. left, top, right, bottom) as a function
     * of the intrinsic size and the specified location scalar.
     * @param scalar The location scalar by which to calculate the padding of the drawable  to inset a
     *               given size.
     * @return The padding value for the specified intrinsic width.
     */
    protected static int calculateBottomPadding(int intrinsicSize, float scalar) {
        ParamUtil.validRange(scalar, 0f, 1f);
        return scalar <= 0.5f ? 0 : Math.round(2 * (scalar - 0.5f) * intrinsicSize);
    }

    public Drawable getWrappedDrawable() {
        return mWrappedDrawable;
    }
}
