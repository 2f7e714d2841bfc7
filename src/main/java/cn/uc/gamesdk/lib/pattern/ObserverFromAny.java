/*
 * Observer marker for delivery on the notifying thread; a true isTemp makes the holder remove it
 * at its first delivery.
 */
package cn.uc.gamesdk.lib.pattern;

/**
 * 注册Observer时,标记他的想要被进行响应的执行线程
 */
public class ObserverFromAny implements IFromUI, ITempory{
	boolean mIsTemp;
	
	public ObserverFromAny(){
	}
	
	public ObserverFromAny(boolean isTemp){
	    mIsTemp = isTemp;
	}
	
	@Override
	public boolean isTempory() {
	    return mIsTemp;
	}
	
	@Override
	public boolean fromUI() {
		return false;
	}
}
