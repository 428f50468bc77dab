/*
 * Robolectric shadow standing in for MMKV's native store (com.tencent:mmkv ships only Android .so files, which no
 * desktop JVM loads). Own code written from the app's calls: only the members the app uses, on an in-memory store.
 * Register it with shadows=mmkvshadow.ShadowMMKV and instrumentedPackages=com.tencent.mmkv.
 */
package mmkvshadow;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each MMKV id has one map of values, kept in a static field: the values outlive the Activities and the Application
 * of a run, as the files of the real store outlive the process. {@link #reset()} empties every store.
 */
@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {

    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, Map<String, Object>> STORES = new ConcurrentHashMap<>();
    private static final Map<String, MMKV> INSTANCES = new ConcurrentHashMap<>();

    @RealObject
    private MMKV realMmkv;
    private String id = DEFAULT_ID;

    /** Empties every store, so that a test starts with no saved values. */
    public static void reset() {
        STORES.clear();
    }

    /** Returns the folder that the real store would keep its files in. */
    @Implementation
    protected static String initialize(Context context) {
        return new File(context.getFilesDir(), "mmkv").getAbsolutePath();
    }

    @Implementation
    protected static MMKV defaultMMKV() {
        return INSTANCES.computeIfAbsent(DEFAULT_ID, id -> {
            MMKV mmkv = ReflectionHelpers.callConstructor(MMKV.class,
                    ClassParameter.from(long.class, 1L));
            ShadowMMKV shadow = Shadow.extract(mmkv);
            shadow.id = id;
            return mmkv;
        });
    }

    private Map<String, Object> values() {
        return STORES.computeIfAbsent(id, key -> new ConcurrentHashMap<>());
    }

    private <T> T read(String key, Class<T> type, T defaultValue) {
        Object value = values().get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    /** A null value removes the key. */
    private boolean write(String key, Object value) {
        if (value == null) {
            values().remove(key);
        } else {
            values().put(key, value);
        }
        return true;
    }

    @Implementation
    protected boolean encode(String key, boolean value) {
        // Writes here always report success, while the real store's encode returns false when a
        // write fails.
        return write(key, value);
    }

    @Implementation
    protected boolean encode(String key, int value) {
        return write(key, value);
    }

    @Implementation
    protected boolean encode(String key, String value) {
        return write(key, value);
    }

    @Implementation
    protected boolean decodeBool(String key, boolean defaultValue) {
        return read(key, Boolean.class, defaultValue);
    }

    @Implementation
    protected int decodeInt(String key, int defaultValue) {
        return read(key, Integer.class, defaultValue);
    }

    @Implementation
    protected String decodeString(String key) {
        return read(key, String.class, null);
    }

    @Implementation
    protected SharedPreferences.Editor putString(String key, String value) {
        write(key, value);
        return realMmkv;
    }

    @Implementation
    protected String getString(String key, String defaultValue) {
        return read(key, String.class, defaultValue);
    }

    @Implementation
    protected boolean getBoolean(String key, boolean defaultValue) {
        return read(key, Boolean.class, defaultValue);
    }

    @Implementation
    protected SharedPreferences.Editor remove(String key) {
        values().remove(key);
        return realMmkv;
    }
}
