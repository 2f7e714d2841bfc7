package cn.uc.gamesdk.even;

public interface IEventDispatcher {
	/** Delivers the arguments; false when the handler could not be invoked or threw. */
	boolean dispatch(Object... args);
}
