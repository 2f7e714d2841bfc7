package cn.uc.gamesdk.utils.test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import cn.uc.gamesdk.utils.base.Check;

/**
 * Debug check of a class of int key constants: every static final int field must have the
 * expected sign and no two fields the same value. Faults go to Check.d.
 */
abstract class KeyEnsurance {

    private final String mClassName;

    KeyEnsurance(String className) {
        mClassName = className;
    }

    abstract boolean accepts(int key);

    public void ensure() {
        try {
            Map<Integer, String> seen = new HashMap<Integer, String>();
            for (Field f : Class.forName(mClassName).getDeclaredFields()) {
                int m = f.getModifiers();
                if (f.getType() != int.class || !Modifier.isStatic(m) || !Modifier.isFinal(m)) {
                    continue;
                }
                f.setAccessible(true);
                int key = f.getInt(null);
                Check.d(accepts(key), mClassName + "." + f.getName() + " has a key of the wrong sign: " + key);
                String other = seen.put(key, f.getName());
                Check.d(other == null, mClassName + "." + f.getName() + " repeats the key of " + other + ": " + key);
            }
        } catch (Exception e) {
            Check.d(e);
        }
    }
}
