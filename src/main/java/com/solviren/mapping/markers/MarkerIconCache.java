package com.solviren.mapping.markers;

import android.graphics.drawable.Drawable;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.solviren.android.commoncore.drawable.PaddedDrawableWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * A cache of marker icons by an original Drawable constant state. See {@link PaddedDrawableWrapper}
 * for more context. Drawables sharing a constant state reuse the same {@link Icon} instance.
 */
public class MarkerIconCache {

    private final IconFactory mIconFactory;
    private final Map<Drawable.ConstantState, Icon> mIconsByDrawableState;

    public MarkerIconCache(IconFactory iconFactory) {
        mIconFactory = iconFactory;
        mIconsByDrawableState = new HashMap<>();
    }

    /**
     * Returns the icon cached under the drawable's constant state, or builds, stores and returns a
     * new one. A drawable without a constant state always gets a new icon.
     */
    public Icon getIcon(Drawable drawable) {
        if (drawable.getConstantState() != null && mIconsByDrawableState.containsKey(drawable.getConstantState())) {
            return mIconsByDrawableState.get(drawable.getConstantState());
        }

        Icon icon = mIconFactory.fromDrawable(drawable);
        // Scalars are copied onto the icon only when it is first built; a later cache hit returns
        // that icon unchanged.
        if (drawable instanceof PaddedDrawableWrapper) {
            PaddedDrawableWrapper wrapper = (PaddedDrawableWrapper) drawable;
            icon.setScalarX(wrapper.getXScalar());
            icon.setScalarY(wrapper.getYScalar());
        }

        mIconsByDrawableState.put(drawable.getConstantState(), icon);
        return icon;
    }
}
