/*
 * Routes integer-keyed events between all pipeline instances. Each instance adds its weak self
 * handle to the static ALL_PIPELINES when constructed. scanGlobalSubscriber turns every
 * Subscribe-annotated method of a subscriber into a handler for its eventID. publish sends an
 * event to every other registered pipeline, while publishToSelf uses only this one.
 */
package cn.uc.gamesdk.lib.vm.event;

import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class GlobalEventPipeline extends EventPipeline<Integer> {

	private static final CopyOnWriteArraySet<WeakReference<EventPipeline<Integer>>> ALL_PIPELINES = new CopyOnWriteArraySet<WeakReference<EventPipeline<Integer>>>();
	
	public GlobalEventPipeline() {
		ALL_PIPELINES.add(mSelf);
	}
	
	public void scanGlobalSubscriber(Object subscriber, Class<?> stopType) {
		
		List<Method> methods = getSubscriberMethods(subscriber, stopType);
		if (CollectionUtil.isEmpty(methods)) {
			return;
		}
		
		// For a Class subscriber only static methods are used, because they are invoked with a
		// null target.
		boolean staticCall = subscriber instanceof Class<?>;
		for(Method method : methods) {
			if (staticCall 
					&& !Modifier.isStatic(method.getModifiers())) {
					continue;
			}
			Subscribe subscribe = method.getAnnotation(Subscribe.class);
			if (subscribe == null) {
				continue;
			}
			int e = subscribe.eventID();
			int runOn = subscribe.on();
			if (!RunOn.isValid(runOn)) {
				throw new IllegalArgumentException("Illegal RunOn value "
						+ runOn + ", see RunOn class");
			}
			
			subscribe(e, new DispatchToGlobalMethod(subscriber, method), runOn);
		}
	}
	
	/**
	 * Chooses where the method search stops. A Class gives only its own declared methods. An
	 * instance of this pipeline's class or a subclass stops at GlobalEventPipeline, which leaves
	 * the pipeline's own methods out. Any other object is searched up to, but not including,
	 * Object.
	 */
	public void scanGlobalSubscriber(Object subscriber) {
		if (subscriber instanceof Class) {
			scanGlobalSubscriber(subscriber, null);
		} else if (this.getClass().isAssignableFrom(subscriber.getClass())) {
			this.scanGlobalSubscriber(subscriber, GlobalEventPipeline.class);
		} else {
			this.scanGlobalSubscriber(subscriber, Object.class);
		}
	}
	
	public boolean publish(int eventID, Object data) {
		// False once destroy has run, because the handle is then null or no longer registered.
		if (mSelf != null && ALL_PIPELINES.contains(mSelf)) {
			return super.publish(new GlobalEvent(eventID, data), ALL_PIPELINES);
		}
		return false;
	}
	
	public boolean publishToSelf(int eventID, Object data) {
		if (mSelf != null && ALL_PIPELINES.contains(mSelf)) {
			IEventDispatcher d = mEvents.get(eventID);
			if (d == null) {
				return false;
			}
			d.dispatch(new GlobalEvent(eventID, data));
			return true;
		}
		return false;
	}

	@Override
	protected IEventDispatcher getDispatcher(IEvent event) {
		if ( !(event instanceof GlobalEvent) ) {
			return null;
		}
		GlobalEvent ge = (GlobalEvent) event;
		return mEvents.get(ge.getEventID());
	}

	@Override
	public void destroy() {
		if (mSelf != null) {
			ALL_PIPELINES.remove(mSelf);
		}
		super.destroy();
	}
	
	private static void clearAllPipelines() {
		ALL_PIPELINES.clear();
	}
}
