/*
 * Builds a set of Mapbox polyline options that draw a path as one or more stacked lines, so a
 * route can have coloured borders. The Builder turns each color and width list into nested
 * PolylineOptions that share the same points, widest first. build places the collected options
 * behind an unmodifiable view, and changeWidth later sets every line to one width.
 */
package com.solviren.mapping.display;

import android.graphics.Color;

import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.solviren.android.commoncore.model.LatLng;
import com.solviren.mapping.utils.MapUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

public class PolylineCollection {
    private final Collection<PolylineOptions> mPolylineOptions;

    private PolylineCollection(Builder polylineCollectionBuilder)
    {
        mPolylineOptions = Collections.unmodifiableCollection(polylineCollectionBuilder.mPolylineOptions);
    }

    public void changeWidth(int width)
    {
        for (PolylineOptions polyline : mPolylineOptions) {
            polyline.width(width);
        }
    }

    /**
     * Returns a new list on each call, but the list holds the same PolylineOptions objects that
     * changeWidth changes.
     */
    protected List<PolylineOptions> getPolylineOptions() {
        return new ArrayList<>(mPolylineOptions);
    }

    public static class Builder
    {
        private Collection<PolylineOptions> mPolylineOptions;

        public Builder()
        {
            mPolylineOptions = new ArrayList<>();
        }

        public Builder addSingleColorLine(int RGBColor, float alpha, int width, List<LatLng> latLngs)
        {
            // Folds an alpha in the range 0 to 1 into the color's alpha byte; for example, alpha
            // 0.5 gives round(127.5) = 128.
            int ARGBColor = Color.argb(Math.round(255 * alpha), Color.red(RGBColor), Color.green(RGBColor), Color.blue(RGBColor));
            return addMultiColorLine(createColorWidthPairList(new int[] { ARGBColor }, new int[] { width }), latLngs);
        }

        /**
         * Each pair is an ARGB color and a width, listed from outermost to innermost. Every pair
         * except the last adds its width on both sides, so widths 2, 3 and 4 give a total of 14
         * and lines of width 14, 10 and 4. An empty list adds no lines.
         */
        public Builder addMultiColorLine(List<Pair<Integer, Integer>> colorWidthPairList, List<LatLng> tracePath)
        {
            com.mapbox.mapboxsdk.geometry.LatLng[] pathPoints = MapUtils.toMapBoxLatLngsArray(tracePath);

            // Lines are stacked from widest to narrowest; each inner line is drawn on top of the outer ones.
            int totalWidth = 0;
            for (int i = 0; i < colorWidthPairList.size(); i++) {
                if (i == colorWidthPairList.size() - 1) {
                    totalWidth = totalWidth + colorWidthPairList.get(i).getRight();
                }
                else {
                    totalWidth = totalWidth + colorWidthPairList.get(i).getRight() * 2;
                }
            }
            int leftPadding = totalWidth;
            for (int i = 0; i < colorWidthPairList.size(); i++) {
                leftPadding = leftPadding - colorWidthPairList.get(i).getRight() * 2;
                int aRGBColor = colorWidthPairList.get(i).getLeft();
                // The line's alpha comes from the color's own alpha byte, so 128 becomes about
                // 0.5.
                float alpha = Color.alpha(aRGBColor) / 255f;
                mPolylineOptions.add(new PolylineOptions()
                        .color(aRGBColor)
                        .alpha(alpha)
                        .width(totalWidth)
                        .add(pathPoints));
                totalWidth = leftPadding;
            }

            return this;
        }

        /**
         * Gives one pair for each color, and the widths repeat in a cycle: three colors with
         * widths 5 and 2 get 5, 2 and 5. widths must not be empty when colors is not, because i %
         * 0 throws ArithmeticException.
         */
        public static List<Pair<Integer, Integer>> createColorWidthPairList(int[] colors, int[] widths)
        {
            List<Pair<Integer, Integer>> result = new ArrayList<Pair<Integer, Integer>>();
            for (int i = 0; i < colors.length; i++) {
                result.add(ImmutablePair.of(colors[i], widths[i % widths.length]));
            }
            return result;
        }

        public PolylineCollection build()
        {
            return new PolylineCollection(this);
        }
    }
}
