package cn.uc.gamesdk.even;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receiver of published SDK events: registered receivers get every event, and each delivers it to its own
 * {@link Subscribe} methods (private ones included) whose event matches, on the publishing thread.
 */
public abstract class BaseReceiver {

	public interface Visitor<T> {
		void visit(T receiver, int what, Object... params);
	}

	private static final List<BaseReceiver> sReceivers = new CopyOnWriteArrayList<BaseReceiver>();

	private final Map<Integer, List<IEventDispatcher>> mDispatchers = new HashMap<Integer, List<IEventDispatcher>>();
	private boolean mScaned;

	public static void register(BaseReceiver receiver) {
		if (receiver != null && !sReceivers.contains(receiver)) {
			sReceivers.add(receiver);
		}
	}

	public static void unregister(BaseReceiver receiver) {
		sReceivers.remove(receiver);
	}

	static void visit(Visitor<BaseReceiver> visitor, int what, Object... params) {
		for (BaseReceiver receiver : sReceivers) {
			visitor.visit(receiver, what, params);
		}
	}

	synchronized boolean hasScaned() {
		return mScaned;
	}

	/** Collects the subscriber methods of target's class and its superclasses up to this one. */
	synchronized void scanSubscriber(Object target) {
		for (Class<?> c = target.getClass(); c != null && c != BaseReceiver.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Subscribe subscribe = m.getAnnotation(Subscribe.class);
				if (subscribe == null) {
					continue;
				}
				List<IEventDispatcher> list = mDispatchers.get(subscribe.event());
				if (list == null) {
					list = new ArrayList<IEventDispatcher>();
					mDispatchers.put(subscribe.event(), list);
				}
				list.add(new EventDispatcher(target, m));
			}
		}
		mScaned = true;
	}

	void handle(int what, Object... params) {
		List<IEventDispatcher> list;
		synchronized (this) {
			list = mDispatchers.get(what);
		}
		if (list != null) {
			for (IEventDispatcher dispatcher : list) {
				dispatcher.dispatch(params);
			}
		}
	}
}
