/*
 * Merges login history rows across the tables from AccountDatabase.stLoginHistory() using
 * TableMerge, configured with a selector, a row limit and a writer. The selector keys rows by
 * account and prefers the later login time. The limit comparator ranks non-deleted rows ahead of
 * deleted ones, and the writer applies results by matching the UCID column. sync is the entry
 * point and runs only the service-ticket history merge.
 */
package cn.uc.gamesdk.account.history;

import cn.uc.gamesdk.account.db.AccountDatabase;
import cn.uc.gamesdk.lib.data.merge.ItemSelector;
import cn.uc.gamesdk.lib.sqlite.Table;
import cn.uc.gamesdk.lib.sqlite.merge.TableMerge;
import cn.uc.gamesdk.utils.base.Check;

import java.util.Collection;
import java.util.Comparator;

public class LoginHistorySyncFacade {

    /**
     * Applies merge results by matching rows on the given key columns.
     */
    public static class HistoryWriter<T extends ILoginHistory> implements TableMerge.Writer<T> {

        String mKeyColumn[];

        /**
         * At least one key column is required, and it is passed to Check.d.
         */
        public HistoryWriter(String... keyColumn) {
            Check.d(keyColumn != null && keyColumn.length > 0);
            mKeyColumn = keyColumn;
        }

        @Override
        public void update(Table<T> table, Collection<T> serverItems) {
            table.updateByColumnsForcibly(serverItems, mKeyColumn);
        }

        @Override
        public void remove(Table<T> table, Collection<T> localItems) {
            table.deleteByColumns(localItems, mKeyColumn);
        }

        @Override
        public void removeAll(Table<T> table) {
            table.deleteAll();
        }
    }

    public static class LoginHistorySelector<T extends ILoginHistory> implements ItemSelector<T> {

        /**
         * Newer comes first: with times 200 and 100, the result is -1, so the left row ranks
         * ahead.
         */
        @Override
        public int compare(T lhs, T rhs) {
            if (lhs.getLastLoginTime() > rhs.getLastLoginTime()) {
                return -1;
            } else if (lhs.getLastLoginTime() < rhs.getLastLoginTime()) {
                return 1;
            }
            return 0;
        }

        @Override
        public Object getKey(ILoginHistory t) {
            return t.getAccount();
        }

        @Override
        public boolean onReplaced(ILoginHistory winner, ILoginHistory loser) {
            return false;
        }
    }

    /**
     * An inner class, so it needs an enclosing facade instance. Deleted status outranks time: an
     * active row from yesterday ranks before a deleted row from today. Ties fall back to the
     * selector's newest-first order.
     */
    class LimitComparator<T extends DeleteMarkable> implements Comparator<T> {

        ItemSelector<T> mSelector;

        public LimitComparator(ItemSelector<T> selector) {
            mSelector = selector;
        }

        @Override
        public int compare(T lhs, T rhs) {
            if (!lhs.isMarkedDelete() && rhs.isMarkedDelete()) {
                return -1;
            }
            if (lhs.isMarkedDelete() && !rhs.isMarkedDelete()) {
                return 1;
            }
            return mSelector.compare(lhs, rhs);
        }
    }

    /**
     * Row cap passed to TableMerge.limit together with LimitComparator.
     */
    private static final int MAX_ROW_COUNT = 50;

    public void sync() {
        syncServiceTicketLoginHistory();
    }

    private void syncServiceTicketLoginHistory() {
        LoginHistorySelector<STLoginHistory> selector = new LoginHistorySelector<STLoginHistory>();
        new TableMerge<STLoginHistory>(AccountDatabase.instance().stLoginHistory())
                .bySelector(selector)
                .limit(MAX_ROW_COUNT, new LimitComparator<STLoginHistory>(selector))
                .dataWriter(new HistoryWriter<STLoginHistory>(STLoginHistory.UCID))
                .run();
    }
}
