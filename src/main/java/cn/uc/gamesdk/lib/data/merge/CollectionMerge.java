/*
 * Merges several data sources so that each one afterwards holds the same deduplicated collection.
 * Each source's items are keyed through the ItemSelector into an Army. The armies take turns as
 * the home side, and each soldier that has not yet fought challenges the soldier with the same key
 * in the other armies; the survivor for each key goes into a combined army. flush sorts and trims
 * that army to the limit when needed, then writes it back to every source; setItemSelector must be
 * called before run, while setLimitation is optional.
 */
package cn.uc.gamesdk.lib.data.merge;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 集合合并器.<br>
 * 该类的功能是将N个集合，依据给定的比较器选择出一个值，并去除集合中的重复项.<br>
 * 使用时，你需要给定<b>M</b>个类型为<b>T</b>的数据仓库和一个用于选择比较的比较器.<br>
 * 运行后，会在这些仓库中留下合并处理后的集合.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class CollectionMerge<T> {

    private IDataSource<T>[] mDataSources;
    private ItemSelector<T> mItemSelector;
    private Comparator<T> mLimitComparator;
    /**
     * 允许的最大数据数目.
     */
    private int mLimitCount = Integer.MAX_VALUE;

    // Needs at least two sources; only neighbouring entries are compared by reference.
    public CollectionMerge(IDataSource<T>... dataSources) {
        mDataSources = dataSources;

        boolean isEnable = (mDataSources != null) && (mDataSources.length > 1);
        Check.d(isEnable);
        if (!isEnable) {
            throw new IllegalArgumentException("Param dataSources is illegal");
        }
        IDataSource<T> previous = mDataSources[0];
        for (int i = 1; i < mDataSources.length; i++) {
            Check.d(previous != mDataSources[i], "Are you kidding me.");//检查相邻的数据源是否重复
            previous = mDataSources[i];
        }
    }

    public void setItemSelector(ItemSelector<T> itemSelector) {
        mItemSelector = itemSelector;
        boolean isNotEmpty = mItemSelector != null;
        Check.d(isNotEmpty);
    }

    // maxNum is stored even when it is not positive, since the only check is through Check.d; with
    // the default of Integer.MAX_VALUE, no trimming happens.
    public void setLimitation(int maxNum, Comparator<T> limitComparator) {
        mLimitCount = maxNum;
        mLimitComparator = limitComparator;
        boolean isNeedLimit = mLimitCount > 0;
        Check.d(isNeedLimit);
    }

    public void run() {
        boolean isNotEmpty = mItemSelector != null;
        Check.d(isNotEmpty, "You must call setItemSelector method before run.");
        if (mItemSelector == null) {
            return;
        }

        LinkedList<Army> armyList = callupArmies();
        boolean isAllArmyCalledUp = armyList.size() == mDataSources.length;
        Check.d(isAllArmyCalledUp);
        Army bestArmy = competition(armyList);

        flush(bestArmy);
    }

    private LinkedList<Army> callupArmies() {
        LinkedList<Army> armies = new LinkedList<>();
        int campId = 0;
        for (IDataSource<T> dataSource : mDataSources) {
            Collection<T> ts = dataSource.read();
            armies.add(new Army(dataToMap(ts, campId)));
            campId++;
        }
        return armies;
    }

    // A null collection yields an empty army, and items with equal keys overwrite each other, so
    // within one source only the last item read for a key survives.
    private Map<Object, Soldier> dataToMap(Collection<T> datas, int campId) {
        Map<Object, Soldier> map = new HashMap<>();
        if (datas == null){
            return map;
        }
        for(T data : datas) {
            Object id = mItemSelector.getKey(data);
            Check.d(id != null);
            Soldier soldier = new Soldier(id, data, campId);
            map.put(id, soldier);
        }
        return map;
    }

    // The queue rotates: each pass polls the head army, lets it challenge the armies still queued,
    // then puts it back at the tail, so every army is home once. For armies A, B and C the passes
    // are A against [B, C], B against [C, A], then C against [A, B].
    private Army competition(Queue<Army> armies) {
        Army bestArmy = new Army(new HashMap<Object, Soldier>());
        for (int i = 0; i < mDataSources.length; i++) {
            Army firstArmy = armies.poll();
            firstArmy.challenge(armies, bestArmy);
            armies.offer(firstArmy);
        }
        return bestArmy;
    }

    private void flush(Army army) {
        boolean isOverLimit = army.mSoldiers.size() > mLimitCount;
        int armyCount = mDataSources.length;

        List<Soldier> soldierList = new ArrayList<>(army.mSoldiers.values());
        // Example: with a limit of 3 and five merged soldiers, all five are sorted with
        // SoldierOrder and the first three are kept; without a limit, the order follows the
        // HashMap's values.
        if (isOverLimit) {//超过最大数量,需要排序并删除多出的部分
            Collections.sort(soldierList, new SoldierOrder());
            CollectionUtil.removeRange(soldierList, mLimitCount, soldierList.size());
        }
        Collection<T> mergedDataCollection = toOriginalDatas(soldierList);
        // Every source is emptied and then given the same merged collection, so all sources end up
        // identical.
        for (int j = 0; j < armyCount; j++) {
            mDataSources[j].removeAll();
            mDataSources[j].update(mergedDataCollection);
        }
    }

    private Collection<T> toOriginalDatas(Collection<Soldier> soldiers) {
        ArrayList<T> datas = new ArrayList<>(soldiers.size());
        for (Soldier soldier : soldiers) {
            datas.add(soldier.mData);
        }
        return datas;
    }

    /**
     * 一个"数据"必须单独被定义为一个士兵.
     */
    private class Soldier {

        Object mID;
        T mData;
        /**
         * 当ItemSelector.onReplaced返回false时为true.
         */
        boolean mIsClean = true;
        /**
         * 标识当前士兵已经战胜过的阵营.<br>
         * 战胜某个阵营后，相应index的数值被置为1.<br>
         */
        int[] mLoosers = new int[mDataSources.length];
        /**
         * Index of the source this soldier was read from, which is also its slot in the mLoosers
         * record.
         */
        int mArmyID;
        /**
         * Set on the soldier that ends a round and on a challenger that loses partway through one.
         * A defender that loses is not flagged here, so it still gets its own round when its army
         * is home.
         */
        boolean mHasFought;

        Soldier(Object id, T data, int armyID) {
            this.mID = id;
            this.mData = data;
            this.mArmyID = armyID;
        }

        /**
         * Against an empty army, onReplaced is called with a null old item; against an army that
         * lacks the key, the soldier passes through untouched and mIsClean keeps its value.
         */
        private Soldier challenge(Army army) {
            if (army.isEmpty()) {
                mIsClean = !mItemSelector.onReplaced(null, mData);
                return this;
            }
            Soldier opposite = army.pick(mID);
            if (opposite != null) {//同时存在
                return challenge(opposite);
            }
            return this;
        }

        private Soldier challenge(Soldier enemy) {
            // A tie, where compare returns 0, goes to this soldier, the challenger; the loser's
            // data is passed to onReplaced as the replaced item, and its answer sets the winner's
            // mIsClean.
            if (mItemSelector.compare(enemy.mData, this.mData) >= 0) {//我方胜
                this.mIsClean = !mItemSelector.onReplaced(enemy.mData, mData);
                win(enemy);
                return this;
            } else {//对方胜
                enemy.mIsClean = !mItemSelector.onReplaced(mData, enemy.mData);
                enemy.win(this);
                return enemy;
            }
        }

        private boolean isClean() {
            return mIsClean;
        }

        private void win(Soldier enemy) {
            // The winner takes the loser's array by reference and drops its own. A soldier from
            // army 0 that beats one from army 2 holds [0,0,1]; if it then beats a fresh soldier
            // from army 1, it holds [0,1,0].
            this.mLoosers = enemy.mLoosers;//沿用失败者的记录
            this.mLoosers[enemy.mArmyID] = 1;//标记已经战胜一个阵营
        }

        private boolean alsoExistIn(int armyID) {
            return mLoosers[armyID] == 1;
        }

        @Override
        public String toString() {
            return "{" + mData.toString() + ", Loosers : " + Arrays.toString(mLoosers) + '}';
        }
    }

    /**
     * 对于一个阵营来说，必须保证其内部不存在相同的士兵.
     */
    private class Army {

        Map<Object, Soldier> mSoldiers;

        Army(Map<Object, Soldier> source) {
            this.mSoldiers = source;
        }

        private boolean isEmpty() {
            return mSoldiers == null || mSoldiers.isEmpty();
        }

        private Soldier pick(Object id) {
            Check.d(!isEmpty());
            return mSoldiers.get(id);
        }

        private void welcome(Soldier enemy) {
            mSoldiers.put(enemy.mID, enemy);
        }

        private void challenge(Queue<Army> remainArmies, Army bestArmy) {
            ArrayList<Soldier> soldierArmy = new ArrayList<>(mSoldiers.values());
            for (Soldier home : soldierArmy) {
                if (home.mHasFought) {
                    continue;
                }
                Soldier result = home;
                Iterator<Army> iterChallenger = remainArmies.iterator();
                // remainArmies excludes this army because competition polled it off the queue; the
                // current winner, not necessarily the original home soldier, carries on into each
                // next army.
                while (iterChallenger.hasNext()) {
                    Army enemyArmy = iterChallenger.next();
                    Soldier insteadHome = result.challenge(enemyArmy);
                    if (insteadHome != result) {
                        result.mHasFought = true;
                    }
                    result = insteadHome;
                }
                result.mHasFought = true;
                // bestArmy is keyed by ID, so a soldier welcomed in a later round for the same key
                // replaces this one.
                bestArmy.welcome(result);
            }
        }
    }

    private class IsFromTheArmyAndClean implements CollectionUtil.Predicate<Soldier> {

        private int mArmyID;

        @Override
        public boolean test(Soldier soldier) {
            return mArmyID == soldier.mArmyID && soldier.isClean();
        }
    }

    private class SoldierOrder implements Comparator<Soldier> {

        Comparator<T> mInnerComparator;

        SoldierOrder() {
            // With no limit comparator, the ItemSelector itself orders the list before trimming.
            this.mInnerComparator = mLimitComparator == null ? mItemSelector : mLimitComparator;
        }

        @Override
        public int compare(Soldier o1, Soldier o2) {
            return mInnerComparator.compare(o1.mData, o2.mData);
        }
    }

}
