package com.torlafen.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One private preferences file. Objects are stored Java-serialized, as Base64 text.
 */
public class SharePreferenceUtil {

    public static final String TAG = SharePreferenceUtil.class.getSimpleName();
    private static final String PREF_NAME = "torlafen_prefs";
    private static SharePreferenceUtil sInstance;

    private SharePreferenceUtil() {
    }

    public static SharePreferenceUtil getInstance() {
        if (sInstance == null) {
            synchronized (SharePreferenceUtil.class) {
                if (sInstance == null) {
                    sInstance = new SharePreferenceUtil();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setStringValue(Context c, String key, String value) {
        prefs(c).edit().putString(key, value).commit();
    }

    /** null when absent. */
    public String getStringValue(Context c, String key) {
        return prefs(c).getString(key, null);
    }

    public void setBooleanValue(Context c, String key, boolean value) {
        prefs(c).edit().putBoolean(key, value).commit();
    }

    public boolean getBooleanValue(Context c, String key, boolean defValue) {
        return prefs(c).getBoolean(key, defValue);
    }

    public void setObjectValue(Context c, String key, Serializable value) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            setStringValue(c, key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            DLog.e(TAG, e.getMessage());
        }
    }

    /**
     * The stored object, or null when the key is absent or its data cannot be read back (for
     * example after the class changed).
     */
    public Object getObjectValue(Context c, String key) {
        String s = getStringValue(c, key);
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            DLog.e(TAG, e.getMessage());
            return null;
        }
    }
}
