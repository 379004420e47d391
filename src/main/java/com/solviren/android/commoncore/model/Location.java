package com.solviren.android.commoncore.model;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;

import com.solviren.android.commoncore.util.ApiUtil;

import java.util.concurrent.TimeUnit;

/**
 * Class representing a geographic location sensed at a particular time; similar to the android
 * Location class.
 */
public class Location extends LatLng {
    /**
     * Distance travelled; not set by any constructor, but copied by clone() and shown by
     * toString().
     */
    @SuppressWarnings("hiding")
    public double mDistance;
    public float mSpeed;
    public float mSmoothSpeed;
    public String mProvider = "unknown";
    @SuppressWarnings("hiding")
    public String mName;
    /**
     * A flag for the current location provider and whether it has exceeded movement boundaries,
     * such as the number of records or the length of road traversed.
     */
    @SuppressWarnings("hiding")
    public boolean mBeyondMovementLimits;
    @SuppressWarnings("hiding")
    public long mUtcTimeMillis;
    /**
     * Read by getAgeMillis() and millisBetween() on API 17 and newer. It stays 0 unless something
     * assigns it, and then both use the UTC time instead.
     */
    public long mElapsedRealtimeNanos;
    public int mSatellites;
    private float mAccuracy;
    @SuppressWarnings("hiding")
    private float mBearingDegrees;
    public double mAltitude;


    /**
     * Creates a new instance
     */
    public Location() {
        // do nothing
    }

    /**
     * @param lat          The latitude
     * @param lng          The longitude
     * @param altitude     The altitude
     * @param startTimeMs  The UTC time. Use {@code System.currentTimeMillis()} in Java
     * @param accuracyMeet The accuracy in meters
     */
    public Location(double lat, double lng, double altitude, long startTimeMs, float accuracyMeet) {

        super();
        // Setting mUtcTimeMillis here does not set mElapsedRealtimeNanos, so the age of this
        // location is measured from its UTC time.
        this.mAccuracy = accuracyMeet;

        this.mAltitude = altitude;
        // The coordinates are narrowed to float, so values keep only about seven significant
        // digits.
        setLatitude((float) lat);
        setLongitude((float) lng);
        this.mUtcTimeMillis = startTimeMs;
    }

    /**
     * @param latitude  The latitude
     * @param longitude The longitude
     */
    public Location(double latitude, double longitude) {
        // Altitude, time and accuracy all default to 0.
        this(latitude, longitude, 0, 0, 0f);
    }

    /**
     * @return the accuracy of this location in meters
     */
    public float getAccuracy() {
        return mAccuracy;
    }

    /**
     * @param accuracy set an accuracy for this location, in meters
     */
    public void setAccuracy(float accuracy) {
        this.mAccuracy = accuracy;
    }

    /**
     * set the altitude of this location.
     * @param altitude
     */
    public void setAltitude(double altitude) {
        this.mAltitude = altitude;
    }

    /**
     * set current speed of vehicle.
     * @param speed  in m/s
     */
    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    /**
     * Gets the time that this location was read/determined.  See {@link
     * Location#setUtcTimeMillis(long)} for details on the definition of utc time.
     * @return the time this location was read in millis
     */
    public long getUtcTimeMillis() {
        return mUtcTimeMillis;
    }

    /**
     * Gets the elapsed time in nanos since the system boot; this type of time is less susceptible
     * to change by the user or system, like daylight saving time, leap seconds and clock skew
     * should be used when possible.
     * @return elapsed time in nanos since the system boot.
     */
    public long getElapsedTimeNanos() {
        return mElapsedRealtimeNanos;
    }

    /**
     * @return bearing in degrees
     */
    public float getBearingDegrees() {
        return mBearingDegrees;
    }

    /**
     * @return true if There is a non-zero bearing set on this location.  Bearing is not
     * guaranteed.
     */
    public boolean hasBearing() {
        // A real bearing of exactly 0 degrees (due north) reads as no bearing.
        return mBearingDegrees != 0;
    }

    /**
     * set the bearing in degrees
     * @param bearingDegrees in degrees
     */
    public void setBearingDegrees(float bearingDegrees) {
        this.mBearingDegrees = bearingDegrees;
    }

    /**
     * Tag to be set on the Location class so we can see which Provider set it. this is useful
     * to further filter out info based on the type of provider that set this location.
     * @param provider
     */
    public void setProvider(String provider) {
        this.mProvider = provider;
    }

    /**
     * Get the age in millis of this location. You can compare this to current system time to get an
     * idea whether this location is getting stale or not.
     * @return a long with millisecond representing the age of this location.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public long getAgeMillis() {
        // On API 17 and newer the age uses boot-relative time, which wall-clock changes do not
        // move, once mElapsedRealtimeNanos is set. toMillis truncates: 1_999_999 ns gives 1 ms.
        if (ApiUtil.hasJellyBeanMr1() && mElapsedRealtimeNanos != 0) {
            long nanos = SystemClock.elapsedRealtimeNanos();
            return TimeUnit.NANOSECONDS.toMillis(nanos - mElapsedRealtimeNanos);
        } else {
            // On older systems, or without elapsed nanos, extract UTC time manually
            long now = System.currentTimeMillis();
            // Wall-clock fallback. It can jump or go negative if the system time changes.
            return now - mUtcTimeMillis;
        }
    }

    /**
     * @param timeEpochUtcMillis the epoch utc time associated with the location in milliseconds.
     */
    public void setUtcTimeMillis(long timeEpochUtcMillis) {
        mUtcTimeMillis = timeEpochUtcMillis;
    }

    @Override
    public void finalize() {
        mProvider = null;
        mName = null;
    }

    @Override
    public Location clone() {
        // Every field is copied by hand, so a new field needs its own line here or clones silently
        // lose it.
        Location clone = new Location();
        clone.setAccuracy(this.getAccuracy());
        clone.mUtcTimeMillis = this.mUtcTimeMillis;
        clone.mElapsedRealtimeNanos = this.mElapsedRealtimeNanos;
        clone.mSatellites = this.mSatellites;
        // The strings are shared, not copied.
        clone.mProvider = this.mProvider;
        clone.mName = this.mName;
        clone.mDistance = this.mDistance;
        clone.mSpeed = this.mSpeed;
        clone.mSmoothSpeed = mSmoothSpeed;
        clone.setBearingDegrees(this.getBearingDegrees());
        clone.mBeyondMovementLimits = this.mBeyondMovementLimits;
        clone.mAltitude = this.mAltitude;
        clone.setLatitude(this.getLatitude());
        clone.setLongitude(this.getLongitude());
        return clone;
    }

    @Override
    public String toString() {
        // Name, satellites, smooth speed, elapsed nanos and the movement flag are left out.
        return String.format(
                "lat:%s, lng:%s, altitude:%s, accuracy:%s, distance:%s, bearing:%s, speed:%s, utc " +
                        "time:%s, provider:%s",
                getLatitude(), getLongitude(), mAltitude, getAccuracy(), mDistance,
                getBearingDegrees(), mSpeed, mUtcTimeMillis, mProvider);
    }

    /**
     * @return time difference in millis between two locations. The location with the more recent
     * elaspedTimeNanos is assumed to be newer and the first argument. If no elapsedTimeNanos
     * exists falls back to utc time.
     */
    public static long millisBetween(Location currentLocation, Location prevlocation) {
        // The result is positive only when currentLocation is the newer one. Example:
        // 3_000_000_000 ns minus 1_500_000_000 ns gives 1500 ms. Both locations need
        // mElapsedRealtimeNanos set, or the UTC times are used.
        if (ApiUtil.hasJellyBeanMr1() && currentLocation.getElapsedTimeNanos() != 0
                && prevlocation.getElapsedTimeNanos() != 0) {
            return TimeUnit.NANOSECONDS.toMillis(
                    currentLocation.getElapsedTimeNanos() - prevlocation.getElapsedTimeNanos());
        } else {
            return currentLocation.getUtcTimeMillis() - prevlocation.getUtcTimeMillis();
        }
    }
}
