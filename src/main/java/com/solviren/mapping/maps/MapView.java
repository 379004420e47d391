/*
 * Extends the library's map view so that it requires an app key, taken from the constructor or
 * else from the mapquest_app_key layout attribute, and fails construction without one.
 * initializeMap then sets the access token, logging URL, SDK version and device id, applies the
 * default style, wraps the view in this package's MapboxMap, and installs its own gesture and
 * surface texture listeners. onSizeChanged resizes the native engine in density-independent units
 * and then forwards the raw pixel sizes to registered OnSizeChangedListeners, such as
 * MapChangeEventBatcher. When the key is reported invalid, the texture view is hidden and
 * invalidate stops redrawing.
 */
package com.solviren.mapping.maps;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.solviren.android.commoncore.network.volley.NetworkHelper;
import com.solviren.mapping.R;
import com.solviren.mapping.constants.Style;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MapView provides an adjustable view with either user interaction or map animation
 */
public final class MapView extends com.mapbox.mapboxsdk.maps.MapView {

    private final static String SDK_VERSION_NAME_PREFIX = "ace-";
    private final static String TRANSACTION_LOGGING_URL =  "https://www.mapquestapi.com/logger/v1/transaction";
    /**
     * Used only when the display metrics report both density and densityDpi as zero.
     */
    private static final float DEFAULT_DEVICE_DENSITY = 1.0f;

    private static final String ACCESS_TOKEN = "YOUR_MAPBOX_ACCESS_TOKEN";
    private AlertDialog mAlertDialog;
    /**
     * Set on the UI thread by onKeyNotValid; nothing shown here clears it, so once set, invalidate
     * never redraws again.
     */
    private boolean mInvalidKey;

    /**
     * Allows clients to listen to changes in the MapView's size
     */
    public interface OnSizeChangedListener {
         void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Allows clients to listen to SurfaceTextureUpdated events
     */
    public interface SurfaceTextureUpdatedListener {
        void onSurfaceTextureUpdated();
    }

    private SurfaceTextureUpdatedListener mSurfaceTextureUpdatedListener;

    /**
     * Iterated in onSizeChanged while listeners may add or remove themselves. As a list it keeps
     * duplicates, so a listener added twice is called twice per resize.
     */
    private final List<OnSizeChangedListener> mOnSizeChangedListeners = new CopyOnWriteArrayList<OnSizeChangedListener>();

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs,
                   int defStyle) {
        this(context, attrs, defStyle, null);
    }

    /**
     * A non-empty appKey argument wins over the XML attribute; a null or empty key from both
     * sources throws IllegalArgumentException before any map setup runs.
     */
    public MapView(@NonNull Context context, @Nullable AttributeSet attrs,
                   int defStyle, String appKey) {
        super(context, attrs, defStyle);

        final String mqKeyAppKey;
        // Check if custom xml properties exist
        if (isStringEmpty(appKey)) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.MapView, defStyle, 0);
            mqKeyAppKey = typedArray.getString(R.styleable.MapView_mapquest_app_key);
            // The styled attributes must be recycled once the key string has been read.
            typedArray.recycle();
        } else {
            mqKeyAppKey = appKey;
        }

        if (isStringEmpty(mqKeyAppKey)) {
            throw new IllegalArgumentException("You must provide a MapQuest appKey! Either pass one to the "
                    + "constructor or set the mapquest_app_key attribute in your layout XML.");
        }

        // Options come from the layout attributes even when the key came from the argument.
        MapboxMapOptions options = MapboxMapOptions.createFromAttributes(context, attrs);
        initializeMap(mqKeyAppKey, context, options);

    }

    @Override
    protected void initialize(@NonNull Context context, @NonNull MapboxMapOptions options) {
        super.initialize(context, options);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // After destruction the native view must not be resized, so the event is dropped.
        if (mDestroyed) {
            return;
        }

        if (!isInEditMode()) {
            // update native maps engine size
            int width = (int) (w/mScreenDensity);
            int height = (int) (h/mScreenDensity);
            if(width > 65535){
                throw new RuntimeException("Resize width is greater than max: "+width +"  width: "+w +" density: "+mScreenDensity);
            }
            if(height > 65535){
                throw new RuntimeException("Resize height is greater than max: "+height +"  height: "+h +" density: "+mScreenDensity);
            }

            // Listeners run only after the native view has its new size, and they receive the
            // pixel sizes rather than the scaled ones.
            mNativeMapView.resizeView(width, height);

            for (OnSizeChangedListener listener : mOnSizeChangedListeners) {
                listener.onSizeChanged(w, h, oldw, oldh);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The dialog is built in initializeMap during construction.
        mAlertDialog.dismiss();
    }

    @Override
    public void update() {
        super.update();
    }

    /**
     * Add an OnSizeChangedListener to allow listening to the MapView's size
     * changes.
     * @param listener The listener to add
     * @return true (as specified by {@link java.util.Collection#add})
     */
    public boolean addOnSizeChangedListener(OnSizeChangedListener listener) {
        // The list's add always returns true, even for a listener that is already registered.
        return mOnSizeChangedListeners.add(listener);
    }

    /**
     * Removes the listener as a OnSizeChangedListener
     * @param listener The listener to remove
     * @return true (as specified by {@link java.util.Collection#remove})
     */
    public boolean removeOnSizeChangedListener(OnSizeChangedListener listener) {
        // Removes one occurrence and returns false when the listener was not registered.
        return mOnSizeChangedListeners.remove(listener);
    }

    public void setOnSurfaceTextureUpdatedListener(SurfaceTextureUpdatedListener listener) {
        // Holds a single listener; a new call replaces the old one and null stops forwarding.
        this.mSurfaceTextureUpdatedListener = listener;
    }

    private float computeScreenDensity(DisplayMetrics metrics) {
        // Prefers the reported density; otherwise divides densityDpi by the 160 dpi baseline, so
        // 480 dpi gives 3.0, and falls back to 1.0 when that is zero as well.
        if(metrics.density != 0.0f) {
            return metrics.density;
        }

        float density = metrics.densityDpi / 160.0f;
        return density == 0.0f ? DEFAULT_DEVICE_DENSITY : density;
    }

    @Override
    public CameraPosition getBestFit(LatLng[] points, RectF padding) { return super.getBestFit(points, padding); }

    @Override
    public void flyTo(double bearing, LatLng center, long duration, double tilt, double zoom, boolean easing, @Nullable com.mapbox.mapboxsdk.maps.MapboxMap.CancelableCallback callback) {
        super.flyTo(bearing, center, duration, tilt, zoom, easing, callback);
    }

    @Override
    public void setStyle(String style) { super.setStyle(style); }

    @Override
    public void invalidate() {
        // Once the key is flagged invalid, redraw requests are ignored.
        if(!mInvalidKey){
            super.invalidate();
        }
    }

    /**
     * Throws an UnsupportedOperationException unless the SDK's own access token is supplied.
     */
    @Deprecated
    @Override
    public void setAccessToken(@NonNull String accessToken) {
        // Any token other than the SDK's own constant throws; initializeMap sets that constant
        // through super, bypassing this check.
        if (!ACCESS_TOKEN.equals(accessToken)) {
            throw new UnsupportedOperationException("Looks like you're trying to set a Mapbox access token. When using the MapQuest SDK, you only need to provide a MapQuest App Key via MapView's constructor or in your layout XML.) " +
                    "To obtain an App Key, please contact MapQuest Developer Services.");
        } else {
            super.setAccessToken(accessToken);
        }
    }

    @Override
    protected void validateTelemetryServiceConfigured() {
        // do nothing - the telemetry configuration check is skipped
    }

    @Override
    public void onKeyNotValid() {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 TextureView textureView = getRootView().findViewById(R.id.textureView);
                 textureView.setVisibility(View.GONE);
                 mInvalidKey = true;
            }
        });

    }

    private class MqGestureListener extends GestureListener{

        /**
         * True between the down and up events of a double tap, so a long press during that gesture
         * is not reported.
         */
        boolean mIsDoubleTap;

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            boolean result = super.onDoubleTapEvent(motionEvent);

            // Only down and up change the flag; move and other actions leave it as it is.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsDoubleTap = true;
                    break;
                case MotionEvent.ACTION_UP:
                    mIsDoubleTap = false;
                    break;
                default:
            }

            return result;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            com.mapbox.mapboxsdk.maps.MapboxMap.OnMapLongClickListener listener = mMapboxMap.getOnMapLongClickListener();
            // A long press becomes a map long click only outside a double tap and quick zoom and
            // when a listener is set; the touch pixel is turned into a LatLng first.
            if (!mIsDoubleTap && listener != null && !mQuickZoom) {
                PointF tapPoint = new PointF(motionEvent.getX(), motionEvent.getY());
                LatLng point = fromScreenLocation(tapPoint);
                listener.onMapLongClick(point);
            }
        }
    }

    private class MqSurfaceTextureListener extends SurfaceTextureListener{

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            super.onSurfaceTextureUpdated(surface);
            // Base handling runs first, then the single optional listener is told.
            if(mSurfaceTextureUpdatedListener != null) {
                mSurfaceTextureUpdatedListener.onSurfaceTextureUpdated();
            }
        }
    }

    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        // Before the initial load finishes, the callback is queued; in both paths it receives this
        // view's mMapboxMap cast to this package's type, which initializeMap creates.
        if (!mInitialLoad) {
            // immediately dispatch if we can
            callback.onMapReady((MapboxMap) mMapboxMap);
        } else {
            mOnMapReadyCallbackList.add(new com.mapbox.mapboxsdk.maps.OnMapReadyCallback(){

                @Override
                public void onMapReady(com.mapbox.mapboxsdk.maps.MapboxMap mapboxMap) {
                    callback.onMapReady((MapboxMap) mMapboxMap);
                }
            });
        }
    }

    /**
     * Order matters: the token is set first, the map wrapper exists before the user location and
     * compass views get it, and the initial state is applied last.
     */
    private void initializeMap(String appKey, Context context, MapboxMapOptions options) {

        // Set Mapbox access token
        super.setAccessToken(ACCESS_TOKEN);

        NetworkHelper.init(context);

        // Initialize the logging service
        setTransactionLoggingUrl(TRANSACTION_LOGGING_URL);

        // set SDK version
        setSdkVersion(getVersionName(getContext()));

        // apply App Key
        validateMapQuestAppKey(appKey);

        // The platform's ANDROID_ID serves as the device id.
        setDeviceId(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));

        // Every map starts with the streets style until a caller changes it.
        setStyle(Style.MAPQUEST_STREETS);

        mMapboxMap = new MapboxMap(this);

        // Attribution is shown bottom-right while the logo is turned off.
        options.attributionEnabled(true);
        options.attributionGravity(Gravity.BOTTOM | Gravity.RIGHT);
        setUpAttributionsDialog(mAttributionsView);
        options.logoEnabled(false);

        // The texture view is looked up by id from the root view, not from this view.
        final TextureView textureView = getRootView().findViewById(R.id.textureView);
        textureView.setSurfaceTextureListener(new MqSurfaceTextureListener());

        // Replaces the base gesture detector so long presses go through MqGestureListener.
        mGestureDetector = new GestureDetectorCompat(getContext(), new MqGestureListener());

        // onSizeChanged divides by this value, so it must be set before the first resize.
        mScreenDensity = computeScreenDensity(getContext().getResources().getDisplayMetrics());
        mUserLocationView.setMapboxMap(mMapboxMap);
        mCompassView.setMapboxMap(mMapboxMap);

        PackageManager packageManager = context.getPackageManager();
        // Zoom buttons are enabled only on devices without multitouch, where pinch zoom is
        // unavailable.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
            mMapboxMap.getUiSettings().setZoomControlsEnabled(true);
        }

        // Apply the initial map state
        setInitialState(options);
    }

    private static boolean isStringEmpty(String string) {
        // Null and the empty string both count as missing; whitespace does not.
        return string == null || string.equals("");
    }

    private String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            // The version is the prefix plus the host package's versionName; a missing package
            // throws a RuntimeException.
            return SDK_VERSION_NAME_PREFIX + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            throw new RuntimeException("SDK Version name not found", exception);
        }
    }

    private void setUpAttributionsDialog(View view){

        // The positive button opens this resource URL with ACTION_VIEW; the negative button just
        // closes the dialog.
        final String attributionsUrl = getResources().getString(R.string.attributions_url);

        mAlertDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.dialog_mapquest_attributions)
                .setPositiveButton(R.string.dialog_attributions_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(attributionsUrl));
                        getContext().startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.dialog_attributions_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // no-op
                    }
                })
                .create();

        // Tapping the attribution view shows the prebuilt dialog.
        view.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                mAlertDialog.show();
            }
        });
    }

}
