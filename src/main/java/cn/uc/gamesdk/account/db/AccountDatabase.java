/*
 * Singleton that holds STLoginHistory tables in two SDK databases, internal at index 0 and
 * external at index 1, and runs one transaction across both write databases together. Callers pair
 * beginTransaction with endTransaction, passing true only when all writes should be committed.
 */
package cn.uc.gamesdk.account.db;

import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.lib.sdk.model.SDKDatabase;
import cn.uc.gamesdk.lib.sqlite.Database;
import cn.uc.gamesdk.lib.sqlite.NoTableDefineError;
import cn.uc.gamesdk.lib.sqlite.Table;
import cn.uc.gamesdk.utils.base.Check;

public class AccountDatabase {
    private Table<STLoginHistory>[] mSTHistories;

    private static class InstanceHolder {
        /**
         * The instance is created on the first instance() call, when the JVM initialises this
         * holder class.
         */
        private static AccountDatabase INSTANCE = new AccountDatabase();
    }

    @SuppressWarnings("unchecked")
    private AccountDatabase() {
        // The array has two slots, and stLoginHistory hands out this same array rather than a
        // copy.
        mSTHistories = new Table[2];
        createTables();
    }

    private void createTables() {
        try {
            Database internal = SDKDatabase.instance().getInternal();
            Database external = SDKDatabase.instance().getExternal();

            mSTHistories[0] = new Table<STLoginHistory>(internal, STLoginHistory.class);
            mSTHistories[1] = new Table<STLoginHistory>(external, STLoginHistory.class);
        } catch (IllegalArgumentException e) {
            // If creation throws, the error goes to Check.d and any slot not yet filled stays
            // null.
            Check.d(e);
        } catch (NoTableDefineError e) {
            Check.d(e);
        }
    }

    public static AccountDatabase instance() {
        return InstanceHolder.INSTANCE;
    }

    public void beginTransaction() {
        try {
            SDKDatabase.instance().getInternal().getInternalWriteDB().beginTransaction();
            SDKDatabase.instance().getExternal().getInternalWriteDB().beginTransaction();
        } catch (Throwable e) {
            Check.d(e);
        }
    }

    public void endTransaction(boolean successful) {
        try {
            // Both databases are marked successful before either is ended. Any exception is passed
            // to Check.d and not rethrown.
            if (successful) {
                SDKDatabase.instance().getInternal().getInternalWriteDB().setTransactionSuccessful();
                SDKDatabase.instance().getExternal().getInternalWriteDB().setTransactionSuccessful();
            }
            try {
                SDKDatabase.instance().getInternal().getInternalWriteDB().endTransaction();
            } finally {
                SDKDatabase.instance().getExternal().getInternalWriteDB().endTransaction();
            }
        } catch (Throwable e) {
            Check.d(e);
        }
    }

    public Table<STLoginHistory>[] stLoginHistory() {
        return mSTHistories;
    }
}
