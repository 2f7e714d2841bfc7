/*
 * Lazily created single publisher that owns one GlobalEventPipeline and broadcasts through it to
 * every other registered pipeline. After destroy, publish does nothing and its result is
 * discarded.
 */
package cn.uc.gamesdk.lib.vm.event;

public class GlobalEventPublisher {
	private GlobalEventPipeline mPublisher;
	
	private GlobalEventPublisher() {
		mPublisher = new GlobalEventPipeline();
	}
	
	public static GlobalEventPublisher instance() {
		return InstanceHolder.INSTANCE;
	}
	
	public void publish(int event, Object data) {
		mPublisher.publish(event, data);
	}
	
	private static class InstanceHolder {
		private static GlobalEventPublisher INSTANCE = new GlobalEventPublisher();
	}
	
	public void destroy() {
		mPublisher.destroy();
	}
}
