/*
 * Stand-in for the Firebase remote-config client, under the name the app calls it by; Firebase
 * is not served here and no config server runs. It loads the defaults from an XML resource, its
 * fetch completes with no new values, and activate makes the fetched values active.
 */
package com.google.firebase.d;

import android.content.res.XmlResourceParser;

import com.google.android.gms.c.g;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static a_2 instance;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Sets the defaults from an XML resource of entry elements, each with a key and a value. */
    public void a(int xmlResId) {
        try {
            android.app.Application app = (android.app.Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            XmlResourceParser parser = app.getResources().getXml(xmlResId);
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                }
            }
            parser.close();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the remote-config defaults", e);
        }
    }

    /** Fetches; with no server the task succeeds and brings nothing new. */
    public g<Void> a(long cacheExpirationSeconds) {
        return new g<>(true);
    }

    /** Activates the fetched values; true when there were any. */
    public boolean b() {
        active.putAll(fetched);
        boolean changed = !fetched.isEmpty();
        fetched.clear();
        return changed;
    }

    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
