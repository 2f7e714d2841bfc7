/*
 * Builds an ordered list of output conditions through a fluent chain for WorkFlow.Builder.when.
 * Each comparison method stores one pending Condition, not() marks it for inversion, and
 * then(work) attaches the jump target and commits it to mConditions. Numeric conditions convert
 * their stored bounds to the runtime class of the tested value before comparing. PathSelectionWork
 * later tests the committed conditions in insertion order, and the first match picks the jump.
 */
package cn.uc.gamesdk.lib.workflow;

import cn.uc.gamesdk.utils.base.Check;

import java.util.ArrayList;
import java.util.List;

class Detection {

    /**
     * Only conditions closed by then() land here, so a comparison with no then() is dropped. Order
     * matters because the first condition that matches wins.
     */
    final List<Condition> mConditions = new ArrayList<>();

    private Condition mCondition;
    private boolean mReverse;

    private void finishCurrent() {
        if (mCondition == null) {
            return;
        }

        // The jump work is already set on mCondition at this point. Not copies it in its
        // constructor, so the wrapper keeps the target's jump.
        if (mReverse) {
            mConditions.add(new Not<>(mCondition));
        } else {
            mConditions.add(mCondition);
        }

        mReverse = false;
        mCondition = null;
    }

    /**
     * The flag applies to whichever condition is pending when then() commits it. Calling another
     * comparison first replaces that condition but keeps the flag.
     */
    public Detection not() {
        mReverse = true;
        return this;
    }

    public <T> Detection equal(T expect) {
        mCondition = new Equal<>(expect);
        return this;
    }

    /**
     * Combined with not(), this gives a double negation, which behaves like equal.
     */
    public <T> Detection notEqual(T equal) {
        mCondition = new Not<>(new Equal<>(equal));
        return this;
    }

    public <T extends Number & Comparable> Detection greaterThan(T expect) {
        mCondition = new GreaterThan<>(expect);
        return this;
    }

    public <T extends Number & Comparable> Detection lessThan(T expect) {
        mCondition = new LessThan<>(expect);
        return this;
    }

    public <T extends Number & Comparable> Detection rangeIn(T min, T max) {
        mCondition = new RangeIn<>(min, max);
        return this;
    }

    public <T extends Number & Comparable> Detection boundIn(T min, T max) {
        mCondition = new BoundIn<>(min, max);
        return this;
    }

    /**
     * This must follow a comparison method, because mCondition is dereferenced before
     * finishCurrent runs.
     */
    public Detection then(WorkFlow.JumpWork work) {
        Check.d(work != null);

        mCondition.jumpWork(work);

        finishCurrent();

        return this;
    }

    public static class BoundIn<T extends Number & Comparable> extends NumberCondition<T> {

        public BoundIn(T min, T max) {
            super(min, max);
        }

        @Override protected boolean test(T input) {
            Class clazz = input.getClass();

            // For example, BoundIn(1, 5) tested with 3L converts its bounds to 1L and 5L. Then 3L
            // >= 1L and 3L <= 5L hold, so the test is true.
            T min = (T) getAs(clazz, 0);
            T max = (T) getAs(clazz, 1);

            return input.compareTo(min) >= 0 && input.compareTo(max) <= 0;
        }
    }

    public static class RangeIn<T extends Number & Comparable> extends NumberCondition<T> {

        public RangeIn(T min, T max) {
            super(min, max);
        }

        @Override protected boolean test(T input) {
            Class clazz = input.getClass();

            T min = (T) getAs(clazz, 0);
            T max = (T) getAs(clazz, 1);

            // The bounds are exclusive. RangeIn(1, 5) given 5 returns false, while BoundIn(1, 5)
            // returns true.
            return input.compareTo(min) > 0 && input.compareTo(max) < 0;
        }
    }

    public static class GreaterThan<T extends Number & Comparable> extends NumberCondition<T> {

        public GreaterThan(T expect) {
            super(expect);
        }

        @Override protected boolean test(T input) {
            Class clazz = input.getClass();

            T expect = (T) getAs(clazz, 0);

            return input.compareTo(expect) > 0;
        }
    }

    public static class LessThan<T extends Number & Comparable> extends NumberCondition<T> {

        public LessThan(T expect) {
            super(expect);
        }

        @Override protected boolean test(T input) {
            Class clazz = input.getClass();

            T expect = (T) getAs(clazz, 0);

            return input.compareTo(expect) < 0;
        }
    }

    private abstract static class NumberCondition<T extends Number & Comparable> extends Condition<T> {
        public NumberCondition(T... params) {
            super(params);
        }

        /**
         * Converts bound number index to the tested value's boxed class so that compareTo compares
         * like types. Classes other than the five listed trip Check.d and get null back.
         */
        protected Object getAs(Class clazz, int index) {
            Number n = mParams[index];

            if (clazz == Integer.class) {
                return n.intValue();
            } else if (clazz == Long.class) {
                return n.longValue();
            } else if (clazz == Short.class) {
                return n.shortValue();
            } else if (clazz == Float.class) {
                return n.floatValue();
            } else if (clazz == Double.class) {
                return n.doubleValue();
            } else {
                Check.d(false);
            }

            return null;
        }


    }

    public static class Equal<T> extends Condition<T> {

        public Equal(T param) {
            super(param);
        }

        @Override protected boolean test(T input) {
            // equals runs on the expected value, so a null input is false under the equals
            // contract. Types must match too: Equal(1) does not equal 1L, unlike the numeric
            // conditions.
            return mParams[0].equals(input);
        }
    }

    public static class Not<T> extends Condition<T> {
        private Condition<T> mTarget;

        public Not(Condition<T> target) {
            super();

            Check.d(target != null);
            mTarget = target;

            // The jump is copied once at construction. Setting a jump on the target later does not
            // reach this Not.
            jumpWork(target.jumpWork());
        }

        @Override protected boolean test(T input) {
            return !mTarget.test(input);
        }
    }

    static abstract class Condition<T> {
        protected T[] mParams;

        protected WorkFlow.JumpWork mJumpWork;

        /**
         * The parameters are held as passed. NumberCondition reads index 0, and index 1 for the
         * two-bound conditions.
         */
        public Condition(T... params) {
            this.mParams = params;
        }

        public void jumpWork(WorkFlow.JumpWork work) {
            mJumpWork = work;
        }

        protected abstract boolean test(T t);

        public WorkFlow.JumpWork jumpWork() {
            return mJumpWork;
        }
    }
}
