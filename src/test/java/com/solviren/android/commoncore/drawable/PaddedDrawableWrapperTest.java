/*
 * Tests a drawable wrapper that pads a 40x20 shape by amounts set with one scalar per axis, kept
 * within 0 to 1, and draws the shape offset by that padding. Sizes come from the intrinsic and
 * minimum getters and the offset from a Canvas that only sums translate calls. Real placement is
 * read from pixels of a native-graphics bitmap, for the markers package's wrapper of the same name
 * too.
 */
package com.solviren.android.commoncore.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PaddedDrawableWrapperTest {

    private static ShapeDrawable shape() {
        ShapeDrawable shape = new ShapeDrawable();
        shape.setIntrinsicWidth(40);
        shape.setIntrinsicHeight(20);
        return shape;
    }

    @Test
    public void scalarsPadTheSizesAndOffsetTheDrawing() {
        // x 0.25: left padding 2 * 0.25 * 40 = 20; y 1: bottom padding 20.
        PaddedDrawableWrapper wrapper = new PaddedDrawableWrapper(shape(), 0.25f, 1f);
        assertEquals(60, wrapper.getIntrinsicWidth());
        assertEquals(40, wrapper.getIntrinsicHeight());
        // A shape's minimum size is its intrinsic size, padded the same way.
        assertEquals(60, wrapper.getMinimumWidth());
        assertEquals(40, wrapper.getMinimumHeight());
        // Scalars at either end pad by a whole side: x 1 gives 40 + 40 = 80, and y 0, like y 1,
        // still gives 20 + 20 = 40.
        wrapper.updatePadding(1f, 0f);
        assertEquals(80, wrapper.getIntrinsicWidth());
        assertEquals(40, wrapper.getIntrinsicHeight());

        // With x 0 the drawing moves right by the full shape width, 40, and y 0.5 moves it not at
        // all; the anonymous Canvas sums every translate call to show this.
        float[] offset = new float[2];
        new PaddedDrawableWrapper(shape(), 0f, 0.5f).draw(new Canvas() {
            @Override
            public void translate(float dx, float dy) {
                offset[0] += dx;
                offset[1] += dy;
            }
        });
        assertEquals(40f, offset[0], 0);
        assertEquals(0f, offset[1], 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freshDrawableIsDrawnAtItsPaddedPlace() {
        // Left padding 40 of an 80x20 wrapper; the wrapped shape's own bounds were never set.
        Drawable[] wrappers = {new PaddedDrawableWrapper(shape(), 0f, 0.5f),
                new com.solviren.mapping.markers.PaddedDrawableWrapper(shape(), 0f, 0.5f)};
        for (Drawable wrapper : wrappers) {
            Bitmap bitmap = Bitmap.createBitmap(80, 20, Bitmap.Config.ARGB_8888);
            wrapper.setBounds(0, 0, 80, 20);
            wrapper.draw(new Canvas(bitmap));
            // Pixel x 20 lies in the empty left padding and x 60 inside the shape, which fills 40
            // to 80, so the wrapper places the inner shape from its own bounds.
            assertEquals(0, Color.alpha(bitmap.getPixel(20, 10)));
            assertEquals(255, Color.alpha(bitmap.getPixel(60, 10)));
        }
    }

    /**
     * Scalars outside 0 to 1 are refused at construction, on either axis.
     */
    @Test(expected = IllegalArgumentException.class)
    public void scalarAboveOneIsRefused() {
        new PaddedDrawableWrapper(shape(), 1.5f, 0.5f);
    }

    @Test(expected = IllegalArgumentException.class)
    public void scalarBelowZeroIsRefused() {
        new PaddedDrawableWrapper(shape(), 0.5f, -0.1f);
    }
}
