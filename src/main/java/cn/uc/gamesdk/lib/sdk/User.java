/*
 * Static, read-only view of the current user's login state: each public method forwards to PROXY,
 * whose implementation reads a fixed key from the PersistedObjs singleton on every call. Nothing
 * is cached in this class, so each result reflects whatever value is persisted at that moment.
 */
package cn.uc.gamesdk.lib.sdk;

import cn.uc.gamesdk.lib.persist.PersistedObjs;

public class User {

    private static Proxy PROXY = new Proxy() {

        @Override
        public String getUCID() {
            return PersistedObjs.getInstance().getString("ucid");
        }

        @Override
        public String getNickName() {
            return PersistedObjs.getInstance().getString("nick_name");
        }

        @Override
        public String getSID() {
            return PersistedObjs.getInstance().getString("sid");
        }

        @Override
        public boolean hasLogin() {
            return PersistedObjs.getInstance().getBoolean("login_succ");
        }

        @Override
        public boolean isNew() {
            // Reads the boolean stored under "account", not under a key matching the method name.
            return PersistedObjs.getInstance().getBoolean("account");
        }
    };

    /**
     * Throws even when reached by reflection, so the class can only be used through its static
     * methods.
     */
    private User() {
        throw new IllegalAccessError("Do not call this method.");
    }

    public static String getUCID() {
        return PROXY.getUCID();
    }

    public static String getNickName() {
        return PROXY.getNickName();
    }

    public static String getSID() {
        return PROXY.getSID();
    }

    public static boolean hasLogin() {
        return PROXY.hasLogin();
    }

    public static boolean isNew() {
        return PROXY.isNew();
    }

    /**
     * Contract that the static methods forward to, with one method for each public getter.
     */
    public static interface Proxy {
        String getUCID();

        String getNickName();

        String getSID();

        boolean hasLogin();

        boolean isNew();
    }
}
