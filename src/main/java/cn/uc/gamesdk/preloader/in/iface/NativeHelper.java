/*
 * Runs one of a subclass's own methods by reflection. init stores the method name, parameter types
 * and arguments. doAction then finds that method on the runtime class, makes it accessible,
 * invokes it on this object and returns its result. init must come first; without it, or with an
 * empty name, doAction returns null.
 */
package cn.uc.gamesdk.preloader.in.iface;

import cn.uc.gamesdk.log.LogHelper;

import java.lang.reflect.Method;

public abstract class NativeHelper {
	protected String mModuleName;
	protected String mFileName;

	private String mFuncName = null;
	private Object[] mParams = null;
	private Class<?>[] mParamTypes = null;

	public final void init(String funcName, Class<?>[] paramTypes, Object... params) {
		this.mFuncName = funcName;
		this.mParams = params;
		this.mParamTypes = paramTypes;
	}

    public final Object doAction() {
        Object o = null;
        if (mFuncName!=null && mFuncName.length()>0 && mParams!=null) {
            try {
                // getDeclaredMethod searches only the concrete class, not its superclasses, so the
                // target must be declared there.
                Method m=getClass().getDeclaredMethod(mFuncName,mParamTypes);
                m.setAccessible(true);
                // A method that returns void yields null here.
                o = m.invoke(this, mParams);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                LogHelper.instance().e(CLASS_NAME, "init", "获取方法:"+mFuncName+" 失败", e, 2);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.instance().e(CLASS_NAME, "doAction", "执行方法: " +mFuncName+" 失败", e, 2);
            }
        }
        
        return o;
    }

	private static final String CLASS_NAME = "NativeHelper";
}
