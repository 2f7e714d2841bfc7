/*
 * Exposes one preference key as a typed property backed by a shared static PrefAccessor. The
 * constructor picks a serializer from the runtime class of the default value: Integer, Boolean,
 * Long, Float or a String/CharSequence. get and set go through that serializer to the matching
 * typed overload of the accessor. setPrefAccessor has to be called before any get or set, because
 * the serializers read the static mPref directly.
 */
package cn.uc.gamesdk.lib.vm.data.pref;

import cn.uc.gamesdk.lib.vm.data.iface.PropertyDataSource;
import cn.uc.gamesdk.utils.base.Check;

public class PrefDataSource<T> implements PropertyDataSource<T> {
    /**
     * The serializers hold no state, so one instance of each is shared by every property.
     */
    private static final Serializer INT_SERIALIZER = new IntSerializer();
    private static final Serializer BOOLEAN_SERIALIZER = new BooleanSerializer();
    private static final Serializer STRING_SERIALIZER = new StringSerializer();
    private static final Serializer LONG_SERIALIZER = new LongSerializer();
    private static final Serializer FLOAT_SERIALIZER = new FloatSerializer();
    /**
     * One accessor serves all instances, so replacing it redirects every PrefDataSource at once.
     */
    private static PrefAccessor mPref = null;
    private String mPrefKey;
    private T mDefault;
    private Serializer mSerializer;

    public PrefDataSource(String prefKey, T defaultValue) {
        mPrefKey = prefKey;
        mDefault = defaultValue;

        // The default has to be non-null, because its class chooses the serializer and it is
        // unboxed on every get.
        Check.d(mDefault != null);
        //after set prefKey & default:
        ensureSerializer();
    }

    @Override
    public T get() {
        // The unchecked cast relies on the serializer matching T. For example, new
        // PrefDataSource<Integer>("k", 5) uses IntSerializer, which calls mPref.get("k", 5) and
        // yields the stored int or 5.
        return (T) mSerializer.get(mPrefKey, mDefault);
    }

    @Override
    public void set(T data) {
        // For numeric and Boolean properties, data has to be non-null, because the serializer
        // unboxes it before calling put.
        mSerializer.set(mPrefKey, data);
    }

    /**
     * Each boxed type is tested separately, so an Integer default never picks the Long serializer,
     * even though both are whole numbers.
     */
    private void ensureSerializer() {
        if (mDefault instanceof Integer) {
            mSerializer = INT_SERIALIZER;
        } else if (mDefault instanceof Boolean) {
            mSerializer = BOOLEAN_SERIALIZER;
        } else if (mDefault instanceof Long) {
            mSerializer = LONG_SERIALIZER;
        } else if (mDefault instanceof Float) {
            mSerializer = FLOAT_SERIALIZER;
        } else if (mDefault instanceof String ||
                mDefault instanceof CharSequence) {
            mSerializer = STRING_SERIALIZER;
        } else {
            Check.d(false, "Invalid primitive type:" + mDefault.getClass());
        }
    }

    public static void setPrefAccessor(PrefAccessor pref) {
        mPref = pref;
    }

    /**
     * Connects a boxed type to the matching primitive overload of the accessor, both for reading
     * and for writing.
     */
    private interface Serializer<T> {
        void set(String prefKey, T data);

        T get(String prefKey, T defaultValue);
    }

    static class FloatSerializer implements Serializer<Float> {

        @Override
        public void set(String prefKey, Float data) {
            mPref.put(prefKey, data.floatValue());
        }

        @Override
        public Float get(String prefKey, Float defaultValue) {
            // Unboxing the default selects the float overload of get; the float result is boxed
            // back into a Float.
            return mPref.get(prefKey, defaultValue.floatValue());
        }
    }

    static class LongSerializer implements Serializer<Long> {
        @Override
        public void set(String prefKey, Long data) {
            mPref.put(prefKey, data.longValue());
        }

        @Override
        public Long get(String prefKey, Long defaultValue) {
            return mPref.get(prefKey, defaultValue.longValue());
        }
    }

    static class StringSerializer implements Serializer<String> {
        @Override
        public void set(String prefKey, String data) {
            mPref.put(prefKey, data);
        }

        @Override
        public String get(String prefKey, String defaultValue) {
            // The default goes through unchanged, so get returns it when the key is absent.
            return mPref.get(prefKey, defaultValue);
        }

    }

    static class BooleanSerializer implements Serializer<Boolean> {
        @Override
        public void set(String prefKey, Boolean data) {
            mPref.put(prefKey, data.booleanValue());
        }

        @Override
        public Boolean get(String prefKey, Boolean defaultValue) {
            return mPref.get(prefKey, defaultValue.booleanValue());
        }
    }

    private static class IntSerializer implements Serializer<Integer> {
        @Override
        public void set(String prefKey, Integer data) {
            mPref.put(prefKey, data.intValue());
        }

        @Override
        public Integer get(String prefKey, Integer defaultValue) {
            return mPref.get(prefKey, defaultValue.intValue());
        }
    }
}
