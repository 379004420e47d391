/*
 * An immutable traffic incident record, created only through its Builder. It carries severity,
 * event code, timing, descriptions, an icon URL and a type on top of the id and location from
 * TrafficPoiData. Build refuses a blank id or a missing type. Equality and hashing use only the id
 * and the type, so two incidents with the same id and type count as equal even if their other
 * fields differ.
 */
package com.solviren.android.traffic.pois.incidents;

import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.traffic.pois.TrafficPoiData;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class Incident extends TrafficPoiData {

    private final int mSeverity;
    private final int mEventCode;
    private final boolean mImpacting;
    private final Date mStartTime;
    private final Date mEndTime;
    private final String mShortDescription;
    private final String mFullDescription;
    private final String mIconUrl;
    private final IncidentType mType;

    /**
     * Private, so every instance comes from Builder.build and therefore has a non-blank id and a
     * non-null type.
     */
    private Incident(String id, LatLng geoPoint, int severity, int eventCode, boolean impacting,
                     Date startTime, Date endTime, String shortDescription, String fullDescription,
                     String iconUrl, IncidentType type) {
        super(id, geoPoint);
        mSeverity = severity;
        mEventCode = eventCode;
        mImpacting = impacting;
        mStartTime = startTime;
        mEndTime = endTime;
        mShortDescription = shortDescription;
        mFullDescription = fullDescription;
        mIconUrl = iconUrl;
        mType = type;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public IncidentType getType() {
        return mType;
    }

    public int getSeverity() {
        return mSeverity;
    }

    public int getEventCode() {
        return mEventCode;
    }

    public boolean isImpacting() {
        return mImpacting;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public String getFullDescription() {
        return mFullDescription;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal incidents share a hash code.
        return 31 * ((mId != null) ? mId.hashCode() : 0)
                + ((mType != null) ? mType.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj)  {
        if (!(obj instanceof Incident)) {
            return false;
        }

        Incident incident = (Incident) obj;

        // StringUtils.equals treats two null ids as equal, and descriptions, times and location
        // are ignored.
        return StringUtils.equals(mId, incident.mId) &&
                ((mType == null && incident.mType == null) || mType.equals(incident.mType));
    }

    /**
     * Unset fields stay at their defaults. Severity and event code are -1, impacting is false, and
     * every object field is null.
     */
    public static class Builder {

        private String mId;
        private LatLng mGeoPoint;
        private int mSeverity = -1;
        private int mEventCode = -1;
        private boolean mImpacting;
        private Date mStartTime;
        private Date mEndTime;
        private String mShortDescription;
        private String mFullDescription;
        private String mIconUrl;
        private IncidentType mType;

        public Builder id(String id) {
            mId = id;
            return this;
        }

        public Builder geoPoint(LatLng geoPoint) {
            mGeoPoint = geoPoint;
            return this;
        }

        public Builder severity(int severity) {
            mSeverity = severity;
            return this;
        }

        public Builder eventCode(int eventCode) {
            mEventCode = eventCode;
            return this;
        }

        public Builder impacting(boolean impacting) {
            mImpacting = impacting;
            return this;
        }

        public Builder startTime(Date startTime) {
            mStartTime = startTime;
            return this;
        }

        public Builder endTime(Date endTime) {
            mEndTime = endTime;
            return this;
        }

        public Builder shortDescription(String shortDescription) {
            mShortDescription = shortDescription;
            return this;
        }

        public Builder fullDescription(String fullDescription) {
            mFullDescription = fullDescription;
            return this;
        }

        public Builder iconUrl(String iconUrl) {
            mIconUrl = iconUrl;
            return this;
        }

        public Builder type(IncidentType type) {
            mType = type;
            return this;
        }

        public Incident build() {
            // Blank means null, empty or whitespace only, so an id of "  " throws here just as a
            // null id does. All other fields, including the location, may be left unset.
            if (StringUtils.isBlank(mId) || mType == null) {
                throw new IllegalStateException("Incident is invalid, missing Id or Type");
            } else {
                return new Incident(mId, mGeoPoint, mSeverity, mEventCode, mImpacting,
                                    mStartTime, mEndTime, mShortDescription, mFullDescription,
                                    mIconUrl, mType);
            }
        }
    }
}
