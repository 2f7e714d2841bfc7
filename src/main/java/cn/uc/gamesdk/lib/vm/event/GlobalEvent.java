/*
 * Carries an integer event ID and an arbitrary payload. The no-argument constructor leaves them as
 * 0 and null, which prints as "[event:0, null]".
 */
package cn.uc.gamesdk.lib.vm.event;

class GlobalEvent implements IEvent {

	public int mEventID;
	public Object mData;
	
	public GlobalEvent() {
	}
	
	public GlobalEvent(int eventID, Object data) {
		mEventID = eventID;
		mData = data;
	}
	
	public int getEventID() {
		return mEventID;
	}
	
	public Object getData() {
		return mData;
	}
	
	@Override
	public String toString() {
		return "[event:" + mEventID + ", " + mData + "]";
	}
	
}
