/*
 * Value object for one event, holding a type, record id, label, optional timestamp and data type.
 * These are set only through the constructors and read back through getters, with the shorter
 * constructors delegating to the five-argument one.
 */
package com.appnext.base.moments.model;

import com.appnext.base.data.model.BaseModel;

import java.util.Date;

/**
 * Class that wraps an Moments Event.
 */
public final class MomentsEvent extends BaseModel {

    private String recordId;
    private String type;
    private String label;
    private Date timestamp;

    private String mDataType;

    // The type doubles as the record id.
    public MomentsEvent(final String type, final String label, String dataType) {
        // The timestamp is left null, as in the four-argument constructor, so callers of
        // getTimestamp must handle null.
        this(type, type, label, null, dataType);
    }

    public MomentsEvent(final String type, final String recordId, final String label, String dataType) {
        this(type, recordId, label, null, dataType);
    }

    /**
     * The Date is stored by reference, so later changes to the caller's object show through
     * getTimestamp.
     */
    public MomentsEvent(final String type, final String recordId, final String label, final Date timestamp, String dataType) {
        this.recordId = recordId;
        this.type = type;
        this.label = label;
        this.timestamp = timestamp;
        this.mDataType = dataType;
    }

    public final String getRecordId() {
        return this.recordId;
    }

    public final String getLabel() {
        return this.label;
    }

    public final Date getTimestamp() {
        return this.timestamp;
    }

    public final String getDataType() {
        return this.mDataType;
    }

    public final String getType() {
        return this.type;
    }
}
