/*
 * Merges the contents of two or more tables of T. Each table is wrapped as an IDataSource and
 * handed to CollectionMerge along with the configured selector and limit. The chained setters
 * configure the merge and run() executes it. Reading defaults to queryAll unless a Reader is set.
 * Writing defaults to updateForcibly, delete and deleteAll unless a Writer replaces it.
 * TableSource reads mReader and mWriter at call time, so setters called before run() take effect.
 */
package cn.uc.gamesdk.lib.sqlite.merge;

import cn.uc.gamesdk.lib.data.merge.CollectionMerge;
import cn.uc.gamesdk.lib.data.merge.IDataSource;
import cn.uc.gamesdk.lib.data.merge.ItemSelector;
import cn.uc.gamesdk.lib.sqlite.Table;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * 数据表合并工具.
 */
public class TableMerge<T> {
    /**
     * Decides how merge results are written back to each table.
     */
    public interface Writer<T> {

        void update(Table<T> table, Collection<T> data);

        void remove(Table<T> table, Collection<T> data);

        void removeAll(Table<T> table);
    }


    /**
     * Replaces the default full-table read with a custom read.
     */
    public interface Reader<T> {
        Collection<T> read(Table<T> table);
    }

    /**
     * 被合并表格
     */
    private Table<T>[] mTables;

    /**
     * 合并的数据要求
     */
    private ItemSelector<T> mSelector;

    private Reader<T> mReader;

    /**
     * 合并数据写入工具
     */
    private Writer<T> mWriter;

    /**
     * Until limit() is called, the count is Integer.MAX_VALUE and the comparator is null. Both are
     * passed to CollectionMerge as they are.
     */
    private int mLimitCount = Integer.MAX_VALUE;
    private Comparator<T> mLimitComparator;

    /**
     * 构造方法.
     *
     * @param tables 需要抽取数据的数据表
     */
    public TableMerge(Table<T>... tables) {
        // Passing fewer than two tables fails the debug check and also throws.
        Check.d((null != tables && tables.length > 1));
        if (null == tables || tables.length < 2) {
            throw new IllegalArgumentException("Param tables is illegal");
        }
        mWriter = new Writer<T>() {
            @Override
            public void update(Table<T> table, Collection<T> data) {
                table.updateForcibly(data);
            }

            @Override
            public void remove(Table<T> table, Collection<T> data) {
                table.delete(data);
            }

            @Override
            public void removeAll(Table<T> table) {
                table.deleteAll();
            }
        };
        // Only neighbouring entries are compared, so the same table at positions 0 and 2 passes
        // the check.
        Table<T> pre = tables[0];
        for (int i = 1; i < tables.length; i++) {
            Check.d(pre != tables[i], "Are you kidding me.");
            pre = tables[i];
        }

        // The caller's array is stored as it is, not copied.
        mTables = tables;
    }

    public TableMerge<T> setReader(Reader<T> reader) {
        mReader = reader;
        return this;
    }

    /**
     * 设置合并数据需求
     *
     * @param selector 合并数据需求
     * @return self
     */
    public TableMerge<T> bySelector(ItemSelector<T> selector) {

        mSelector = selector;
        Check.d(null != mSelector);
        return this;
    }

    /**
     * 设置合并数据写入工具
     *
     * @param writer 合并数据写入工具
     * @return self
     */
    public TableMerge<T> dataWriter(Writer<T> writer) {
        mWriter = writer;
        Check.d(null != mWriter);
        return this;
    }


    public TableMerge<T> limit(int max, Comparator<T> c) {
        mLimitCount = max;
        mLimitComparator = c;
        Check.d(mLimitCount > 0);
        return this;
    }

    /**
     * 执行合并.
     *
     */
    public void run() {
        // Each run builds fresh sources and a fresh merge. If bySelector was never called, a null
        // selector is passed.
        CollectionMerge<T> merge = new CollectionMerge<T>(toDataSources());
        merge.setItemSelector(mSelector);
        merge.setLimitation(mLimitCount, mLimitComparator);
        merge.run();
    }

    @SuppressWarnings("unchecked")
    private IDataSource<T>[] toDataSources() {
        IDataSource<T>[] sources = new IDataSource[mTables.length];
        for (int i = 0; i < mTables.length; i++) {
            sources[i] = new TableSource(mTables[i]);
        }

        return sources;
    }

    /**
     * A non-static inner class, so it sees whichever reader and writer the outer TableMerge holds
     * when each method is called.
     */
    private class TableSource implements IDataSource<T> {

        protected Table<T> mTable;

        public TableSource(Table<T> table) {
            mTable = table;
        }

        @Override
        public Collection<T> read() {
            if (null != mReader) {
                return mReader.read(mTable);
            }
            LinkedList<T> ret = new LinkedList<T>();
            mTable.queryAll(ret);
            return ret;
        }

        @Override
        public void update(Collection<T> items) {
            // An empty result never reaches the writer. removeAll below has no such guard.
            if (CollectionUtil.isEmpty(items)) {
                return;
            }
            mWriter.update(mTable, items);
        }

        @Override
        public void remove(Collection<T> data) {
            if (CollectionUtil.isEmpty(data)) {
                return;
            }
            mWriter.remove(mTable, data);
        }

        @Override
        public void removeAll() {
            mWriter.removeAll(mTable);
        }

    }
}
