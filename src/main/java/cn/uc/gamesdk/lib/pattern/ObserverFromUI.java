/*
 * Observer marker whose calls go through UIHandler.post whenever UIHandler.nowOn() is false; a
 * true isTemp makes it one-shot.
 */
package cn.uc.gamesdk.lib.pattern;

public class ObserverFromUI implements IFromUI, ITempory{
    boolean mIsTemp;
    
    public ObserverFromUI(){
    }
    
    public ObserverFromUI(boolean isTemp){
        mIsTemp = isTemp;
    }
    
    @Override
    public boolean isTempory() {
        return mIsTemp;
    }
	
	@Override
    public boolean fromUI() {
        return true;
    }
}
