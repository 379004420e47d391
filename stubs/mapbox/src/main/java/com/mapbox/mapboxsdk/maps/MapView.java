/*
 * Stand-in for the Mapbox engine fork that the mapping SDK extends (no registry serves it). The
 * engine is a renderer and is not rebuilt: this class holds only the members the SDK uses and does
 * the plain work that lets the SDK run. It draws no map; positions on screen follow Web Mercator
 * at the camera's centre and zoom.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mapbox.mapboxsdk.R;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.widgets.CompassView;
import com.mapbox.mapboxsdk.maps.widgets.UserLocationView;
import com.mapbox.mapboxsdk.telemetry.MqMapboxEventManager;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    /** The change code sent to OnMapChangedListeners after each camera move. */
    public static final int REGION_DID_CHANGE = 3;

    /** Size of the world at zoom 0, in dp. */
    private static final double TILE_SIZE = 512;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<OnMapChangedListener> onMapChangedListeners = new ArrayList<>();
    private String styleUrl;
    private String accessToken;
    private String transactionLoggingUrl;
    private String sdkVersion;
    private String deviceId;

    protected NativeMapView mNativeMapView;
    protected boolean mDestroyed;
    protected float mScreenDensity = 1f;
    protected MapboxMap mMapboxMap;
    protected boolean mInitialLoad = true;
    protected final List<OnMapReadyCallback> mOnMapReadyCallbackList = new ArrayList<>();
    protected View mAttributionsView;
    protected GestureDetectorCompat mGestureDetector;
    protected UserLocationView mUserLocationView;
    protected CompassView mCompassView;
    protected boolean mQuickZoom;

    public interface OnMapChangedListener {
        void onMapChanged(int change);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, MapboxMapOptions.createFromAttributes(context, attrs));
        // The map loads later, as a real one does once its style has come in.
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                onMapLoaded();
            }
        });
    }

    protected void initialize(Context context, MapboxMapOptions options) {
        mScreenDensity = context.getResources().getDisplayMetrics().density;
        mNativeMapView = new NativeMapView();
        TextureView textureView = new TextureView(context);
        textureView.setId(R.id.textureView);
        textureView.setSurfaceTextureListener(new SurfaceTextureListener());
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCompassView = new CompassView(context);
        addView(mCompassView, new LayoutParams(0, 0, Gravity.TOP | Gravity.RIGHT));
        mUserLocationView = new UserLocationView(context);
        addView(mUserLocationView, new LayoutParams(0, 0));
        TextView attributions = new TextView(context);
        attributions.setText("i");
        mAttributionsView = attributions;
        addView(mAttributionsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                options.getAttributionGravity()));
        mGestureDetector = new GestureDetectorCompat(context, new GestureListener());
    }

    private void onMapLoaded() {
        if (mDestroyed || !mInitialLoad) {
            return;
        }
        mInitialLoad = false;
        for (OnMapReadyCallback callback : new ArrayList<>(mOnMapReadyCallbackList)) {
            callback.onMapReady(mMapboxMap);
        }
        mOnMapReadyCallbackList.clear();
    }

    protected void setInitialState(MapboxMapOptions options) {
        mAttributionsView.setVisibility(options.getAttributionEnabled() ? View.VISIBLE : View.GONE);
        ((LayoutParams) mAttributionsView.getLayoutParams()).gravity = options.getAttributionGravity();
    }

    /**
     * Only marks the view destroyed, which makes a map load still pending return without calling
     * back; Mapbox also releases the native map here.
     */
    public void onDestroy() {
        mDestroyed = true;
    }

    public void update() {
        invalidate();
    }

    /**
     * Only stores the URL, unlike Mapbox, which loads that style; here the map becomes ready
     * whatever the style.
     */
    public void setStyle(String style) {
        styleUrl = style;
    }

    public void setAccessToken(String accessToken) {
        validateTelemetryServiceConfigured();
        this.accessToken = accessToken;
        MqMapboxEventManager.getMapboxEventManager().initialize(getContext(), accessToken);
    }

    /**
     * Throws on every call, so setAccessToken never stores its token or starts the event manager;
     * Mapbox throws only when the telemetry service is missing from the manifest.
     */
    protected void validateTelemetryServiceConfigured() {
        throw new IllegalStateException("The telemetry service is not declared in the manifest");
    }

    public void setTransactionLoggingUrl(String url) {
        transactionLoggingUrl = url;
    }

    public void setSdkVersion(String version) {
        sdkVersion = version;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The key is checked against a licence server that can't be had here: the stand-in always
     * refuses, answering later on the main thread as the server would.
     */
    public void validateMapQuestAppKey(String appKey) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                onKeyNotValid();
            }
        });
    }

    public void onKeyNotValid() {
    }

    public void addOnMapChangedListener(OnMapChangedListener listener) {
        onMapChangedListeners.add(listener);
    }

    void onCameraChanged() {
        for (OnMapChangedListener listener : new ArrayList<>(onMapChangedListeners)) {
            listener.onMapChanged(REGION_DID_CHANGE);
        }
    }

    /**
     * Moves the camera at once. The arguments come in the order MapboxMap.animateCameraLinearly
     * passes them.
     */
    public void flyTo(double bearing, LatLng center, long duration, double pitch, double zoom,
                      boolean easing, MapboxMap.CancelableCallback callback) {
        // Duration and easing are ignored and the callback finishes before flyTo returns, unlike
        // Mapbox, which animates the camera and reports the end later.
        mMapboxMap.moveCamera(new CameraPosition(center, zoom, pitch, bearing));
        if (callback != null) {
            callback.onFinish();
        }
    }

    private double worldSize(double zoom) {
        return TILE_SIZE * mScreenDensity * Math.pow(2, zoom);
    }

    private static double projectX(LatLng latLng) {
        return (latLng.getLongitude() + 180) / 360;
    }

    private static double projectY(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(latLng.getLatitude()));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng unproject(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = mMapboxMap.getCameraPosition();
        double size = worldSize(camera.zoom);
        double x = projectX(camera.target) + (point.x - getWidth() / 2.0) / size;
        double y = projectY(camera.target) + (point.y - getHeight() / 2.0) / size;
        return unproject(x, y);
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = mMapboxMap.getCameraPosition();
        double size = worldSize(camera.zoom);
        double x = (projectX(latLng) - projectX(camera.target)) * size + getWidth() / 2.0;
        double y = (projectY(latLng) - projectY(camera.target)) * size + getHeight() / 2.0;
        return new PointF((float) x, (float) y);
    }

    /**
     * The camera that shows all the points inside the view less the padding (left, top, right,
     * bottom in pixels), or null when the points span no area.
     */
    public CameraPosition getBestFit(LatLng[] points, RectF padding) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (LatLng point : points) {
            minX = Math.min(minX, projectX(point));
            maxX = Math.max(maxX, projectX(point));
            minY = Math.min(minY, projectY(point));
            maxY = Math.max(maxY, projectY(point));
        }
        double width = getWidth() - padding.left - padding.right;
        double height = getHeight() - padding.top - padding.bottom;
        if (points.length == 0 || (maxX == minX && maxY == minY) || width <= 0 || height <= 0) {
            return null;
        }
        double scale = Math.min(width / ((maxX - minX) * worldSize(0)), height / ((maxY - minY) * worldSize(0)));
        return new CameraPosition(unproject((minX + maxX) / 2, (minY + maxY) / 2), Math.log(scale) / Math.log(2), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Handles only long presses, turned into a map position through the projection above; Mapbox's
     * gestures also pan, zoom and rotate the map.
     */
    protected class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            MapboxMap.OnMapLongClickListener listener = mMapboxMap.getOnMapLongClickListener();
            if (listener != null) {
                listener.onMapLongClick(fromScreenLocation(new PointF(event.getX(), event.getY())));
            }
        }
    }

    /**
     * Every callback does nothing, as no map is drawn; Mapbox uses them to create, resize and
     * destroy its rendering surface.
     */
    protected class SurfaceTextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
