/*
 * Maps event keys to dispatchers and broadcasts events to other pipelines. Subclasses collect
 * subscriber methods with getSubscriberMethods, wrap each one in a handler, and register it
 * through subscribe. subscribe asks the static IEventSystem for a dispatcher matching the thread
 * mode. publish walks a shared set of weak pipeline references and asks each live one for its
 * dispatcher through getDispatcher. setEventSystem must be called before any subscribe.
 */
package cn.uc.gamesdk.lib.vm.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class EventPipeline<E> {
	private static IEventSystem EVENT_SYSTEM;
	protected Map<E, IEventDispatcher> mEvents = new ConcurrentHashMap<E, IEventDispatcher>();
	/**
	 * The weak handle this pipeline is registered under in shared sets, so a registered pipeline
	 * can still be collected. destroy sets it to null.
	 */
	protected WeakReference<EventPipeline<E>> mSelf = new WeakReference<EventPipeline<E>>(this);
	
	protected List<Method> getSubscriberMethods(Object subscriber, Class<?> stopType) {
		Class<?> type = null;
		if (subscriber instanceof Class<?>) {
			type = (Class<?>) subscriber;
		} else {
			type = subscriber.getClass();
		}				
		// Without a stop type, only the class's own declared methods are returned and none from
		// superclasses.
		if (stopType == null) {
			return Arrays.asList(type.getDeclaredMethods());
		} else {
			return searchDeclaredMethods(type, stopType);
		}
	}
	
	/**
	 * Collects declared methods from clazz upward and stops before stopType. For C extends B
	 * extends A with stopType A, the list holds the methods of C and B. Returns an empty list when
	 * nothing is found.
	 */
	public static List<Method> searchDeclaredMethods(Class<?> clazz, Class<?> stopType) {
		List<Method> list = null;
		for(Class<?> c = clazz; c != stopType; c = c.getSuperclass()) {
			Method[] methods = c.getDeclaredMethods();
			if (methods != null && methods.length > 0) {
				if (list == null) {
					list = new ArrayList<Method>(methods.length);
				}
				list.addAll(Arrays.asList(methods));
			}
		}
		return list == null ? Collections.<Method>emptyList() : list;
	} 
	
	public static void setEventSystem(IEventSystem eventSystem) {
		EVENT_SYSTEM = eventSystem;
	}
	
	// threadMode values are the RunOn types
	protected void subscribe(E e, IEventHandler handler, int threadMode) {
		boolean schedule = false;
		switch (threadMode) {
		case RunOn.UI:
			schedule = subscribeOnUIThread(e, handler);
			break;
		case RunOn.ANY:
			schedule = subscribeOnAnyThread(e, handler);
			break;
		case RunOn.ASYNC:
			schedule = subscribeOnAsync(e, handler);
			break;
		case RunOn.FILE:
			schedule = subscribeOnFileThread(e, handler);
			break;
		case RunOn.NETWORK:
			schedule = subscribeOnNetworkThread(e, handler);
			break;
		case RunOn.NEW_THREAD:
			schedule = subscribeOnNewThread(e, handler);
			break;
		default:
			throw new IllegalArgumentException("Not supported RunOn type : "
					+ threadMode + ", See RunOn class.");
		}
		// Each subscribeOn method returns false when the key already had a dispatcher, so a second
		// handler for the same key ends in this exception.
		if (!schedule) {
			throw new IllegalArgumentException(
					"Subscribe the same event by two handler is forbidden.");
		}
	}
	
	protected IEventSystem eventSystem() {
		IEventSystem system = EVENT_SYSTEM;
		if (system == null) {
			throw new NullPointerException("You have to call setEventSystem to"
					+ " apply an VMEventSystem implementation.");
		}

		return system;
	}
	
	protected boolean subscribeOnUIThread(E e, IEventHandler handler) {
		return mEvents.put(e,
				eventSystem().UIDispatcher(handler)) == null;
	}

	protected boolean subscribeOnAnyThread(E e,
			IEventHandler handler) {
		return mEvents.put(e,
				eventSystem().anyDispatcher(handler)) == null;
	}

	protected boolean subscribeOnNewThread(E e, IEventHandler handler) {
		return mEvents.put(e,
				eventSystem().newThreadDispatcher(handler)) == null;

	}

	protected boolean subscribeOnAsync(E e, IEventHandler handler) {
		return mEvents.put(e, 
				eventSystem().asyncDispatcher(handler)) == null;

	}
	
	protected boolean subscribeOnFileThread(E e, IEventHandler handler) {
		return mEvents.put(e, eventSystem().fileDispatcher(handler)) == null;
	}
	
	protected boolean subscribeOnNetworkThread(E e, IEventHandler handler) {
		return mEvents.put(e, eventSystem().networkDispatcher(handler)) == null;
	}
	
	protected abstract IEventDispatcher getDispatcher(IEvent event);

	/**
	 * Delivers the event to every live pipeline in list except this one, using each pipeline's
	 * dispatcher for the event. Pipelines with no dispatcher are skipped, and an exception from
	 * one dispatcher is printed without stopping the rest. Cleared references are gathered and
	 * removed after the loop. Always returns true.
	 */
	public <T extends IEvent> boolean publish(T event, CopyOnWriteArraySet<WeakReference<EventPipeline<E>>> list) {
		Collection<WeakReference<EventPipeline<E>>> deads = null;
		for (WeakReference<EventPipeline<E>> publisherRef : list) {
			EventPipeline<E> ep = publisherRef.get();
			if (ep == null) {
				if (deads == null) {
					deads = new ArrayList<WeakReference<EventPipeline<E>>>();
				}
				deads.add(publisherRef);
				continue;
			}
			
			if (ep == this) {
				continue;
			}
			IEventDispatcher dispatcher = ep.getDispatcher(event);
			if (dispatcher == null) {
				continue;
			}

			try {
				dispatcher.dispatch(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (deads != null && !deads.isEmpty()) {
			list.removeAll(deads);
		}
		return true;
	}
	
	/**
	 * Drops all dispatchers and the self handle. Subclasses treat the null handle as a reason to
	 * refuse further publishing.
	 */
	public void destroy() {
		mEvents.clear();
		mSelf = null;
	}
}
