/*
 * Turns one traffic POI into the display settings of its map marker: subclasses implement
 * markerDataFor, usually by filling a MarkerData through its Builder. Callers then pass the result
 * to applyToMarker, along with the MarkerOptions being built and an icon cache. A MarkerData
 * cannot change once built. Any field left unset stays null and leaves the matching MarkerOptions
 * setting as it was.
 */
package com.solviren.android.traffic.pois.marker;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.android.traffic.pois.TrafficPoiData;
import com.solviren.mapping.markers.MarkerIconCache;
import com.solviren.android.commoncore.drawable.PaddedDrawableWrapper;

public abstract class MarkerDataSupplier<T extends TrafficPoiData> {
    /**
     * Anchor values for subclasses to pass to selectedIconAnchor or unselectedIconAnchor.
     */
    protected static final float ABOVE_POI_ANCHOR = 1F;
    protected static final float CENTER_ON_POI_ANCHOR = 0.5F;

    /**
     * Called once for each POI when markers are built. It must not return null, because the layer
     * calls applyToMarker on the result without a null check.
     */
    public abstract MarkerData markerDataFor(T data);

    public static class MarkerData {
        private final String mTitle;
        private final String mSnippet;
        /**
         * Boxed so that an unset z-index stays null, while the Builder's setter takes a plain int.
         */
        private final Integer mZIndex;
        private final Drawable mSelectedIcon;
        private final PointF mSelectedIconAnchor;
        private final Drawable mUnselectedIcon;
        private final PointF mUnselectedIconAnchor;

        private MarkerData(String title, String snippet, Integer zIndex, Drawable selectedIcon, PointF selectedIconAnchor, Drawable unselectedIcon,
                           PointF unselectedIconAnchor) {
            mTitle = title;
            mSnippet = snippet;
            mZIndex = zIndex;
            mSelectedIcon = selectedIcon;
            mSelectedIconAnchor = selectedIconAnchor;
            mUnselectedIcon = unselectedIcon;
            mUnselectedIconAnchor = unselectedIconAnchor;
        }

        /**
         * Copies the title, snippet and icon into markerOptions, skipping each one that is null.
         * markerOptions must not be null, and markerIconCache is used only when an unselected icon
         * is set.
         */
        public void applyToMarker(MarkerOptions markerOptions, MarkerIconCache markerIconCache) {
            ParamUtil.validateParamNotNull(markerOptions);
            if (mTitle != null) {
                markerOptions.title(mTitle);
            }
            if (mSnippet != null) {
                markerOptions.snippet(mSnippet);
            }
            if (mUnselectedIcon != null) {
                Drawable drawable = mUnselectedIcon;
                // When an anchor is set, the drawable is wrapped in a PaddedDrawableWrapper given
                // the anchor's x and y. The cache then turns that wrapper, not the raw drawable,
                // into the icon.
                if (mUnselectedIconAnchor != null) {
                    drawable = new PaddedDrawableWrapper(drawable, mUnselectedIconAnchor.x, mUnselectedIconAnchor.y);
                }
                markerOptions.icon(markerIconCache.getIcon(drawable));
            }
        }

        /**
         * Each setter overwrites the earlier value and returns the same Builder for chaining.
         * build can be called on an empty Builder, which gives a MarkerData whose fields are all
         * null.
         */
        public static class Builder {
            private String mTitle;
            private String mSnippet;
            private Integer mZIndex;
            private Drawable mSelectedIcon;
            private PointF mSelectedIconAnchor;
            private Drawable mUnselectedIcon;
            private PointF mUnselectedIconAnchor;

            public Builder title(String title) {
                mTitle = title;
                return this;
            }

            public Builder snippet(String snippet) {
                mSnippet = snippet;
                return this;
            }

            public Builder zIndex(int zIndex) {
                mZIndex = zIndex;
                return this;
            }

            public Builder selectedIcon(Drawable selectedIcon) {
                mSelectedIcon = selectedIcon;
                return this;
            }

            public Builder selectedIconAnchor(float left, float top) {
                mSelectedIconAnchor = new PointF(left, top);
                return this;
            }

            public Builder unselectedIcon(Drawable unselectedIcon) {
                mUnselectedIcon = unselectedIcon;
                return this;
            }

            public Builder unselectedIconAnchor(float left, float top) {
                mUnselectedIconAnchor = new PointF(left, top);
                return this;
            }

            public MarkerData build() {
                return new MarkerData(mTitle, mSnippet, mZIndex, mSelectedIcon, mSelectedIconAnchor, mUnselectedIcon,
                        mUnselectedIconAnchor);
            }
        }
    }
}
