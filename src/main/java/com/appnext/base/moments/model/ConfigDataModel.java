/*
 * Holds one configuration entry: fixed string fields plus an optional JSON object parsed once in
 * the constructor from a string. Typed getters read keys from that object. They fall back to the
 * caller's default when the object is missing, the key is absent or JSON null, or the value can't
 * be converted. A conversion failure is logged through ExceptionLogger before the default is
 * returned. An empty or unparseable data string leaves the object null, so each typed getter then
 * returns its default.
 */
package com.appnext.base.moments.model;

import android.text.TextUtils;

import com.appnext.base.ExceptionLogger;
import com.appnext.base.data.model.BaseModel;

import org.json.JSONObject;

public class ConfigDataModel extends BaseModel {

    private String id;

    private String name;

    private String url;

    private String iconUrl;

    private String title;

    private String description;

    private String extra;

    private JSONObject data;

    public ConfigDataModel(String id, String name, String url, String title, String description, String iconUrl, String extra, String data) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.extra = extra;
        // Null or empty input and malformed JSON both leave the object null instead of raising an
        // exception, so bad data never stops construction.
        if (TextUtils.isEmpty(data)) {
            this.data = null;
        } else {
            try {
                this.data = new JSONObject(data);
            } catch (Throwable e) {
                this.data = null;
            }
        }
    }

    /**
     * True only when the key maps to a non-null value; JSON null counts as absent, so the getters
     * return the default instead of failing on it.
     */
    private boolean hasKey(String key) {
        return data != null && data.has(key) && !data.isNull(key);
    }

    // Falls back to defaultValue when the key is absent or unreadable.
    public final long getLongData(String key, long defaultValue) {
        if (!hasKey(key)) {
            return defaultValue;
        } else {
            try {
                // getLong coerces numbers and numeric strings, so "42" gives 42; a value such as
                // "abc" throws and ends in the catch below.
                return data.getLong(key);
            } catch (Throwable t) {
                ExceptionLogger.logException("ConfigDataModel$getLongData", t);
                return defaultValue;
            }
        }
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getUrl() {
        return url;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns the same field as getIconUrl; there is no separate thumbnail value.
     */
    public final String getThumbUrl() {
        return iconUrl;
    }

    public final JSONObject getData() {
        return data;
    }

    public final String getStringData(String key, String defaultValue) {
        if (data == null) {
            return defaultValue;
        } else {
            try {
                // Repeats the presence check inline instead of calling hasKey; getString turns
                // non-string values into text, so the number 5 comes back as "5".
                if (!data.has(key) || data.isNull(key)) {
                    return defaultValue;
                } else {
                    return data.getString(key);
                }
            } catch (Throwable t) {
                ExceptionLogger.logException("ConfigDataModel$getStringData", t);
                return defaultValue;
            }
        }
    }

    public final int getIntData(String key, int defaultValue) {
        if (!hasKey(key)) {
            return defaultValue;
        } else {
            try {
                // getInt truncates doubles, so 3.9 yields 3.
                return data.getInt(key);
            } catch (Throwable t) {
                ExceptionLogger.logException("ConfigDataModel$getIntData", t);
                return defaultValue;
            }
        }
    }

    public final boolean getBoolData(String key, boolean defaultValue) {
        if (!hasKey(key)) {
            return defaultValue;
        } else {
            try {
                // getBoolean accepts booleans and the strings "true" or "false" in any case;
                // anything else, such as 1, throws and yields the default.
                return data.getBoolean(key);
            } catch (Throwable t) {
                ExceptionLogger.logException("ConfigDataModel$getBoolData", t);
                return defaultValue;
            }
        }
    }

}
