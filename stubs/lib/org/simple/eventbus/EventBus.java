// Stand-in for AndroidEventBus (org.simple.eventbus), not served by any registry: only the members this app calls.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Delivers each posted event to the @Subscriber methods of the registered objects whose tag equals
 * the post's tag and whose parameter type accepts the event. A sticky post is also kept (the
 * latest per tag and event type) and handed to each object registered later with registerSticky;
 * there a MAIN-mode method gets it through the main looper, after the registering call (e.g. the
 * screen's onCreate) has returned.
 */
public class EventBus {
	public static final String DEFAULT_TAG = "default_tag";
	private static final String TAG = "EventBus";
	private static EventBus sDefault;

	private final List<Object> subscribers = new ArrayList<Object>();
	private final Map<String, Object[]> stickyEvents = new LinkedHashMap<String, Object[]>();
	private final Map<Class<?>, List<Method>> methodCache = new HashMap<Class<?>, List<Method>>();
	private Handler mainHandler;
	private ExecutorService asyncExecutor;

	public static synchronized EventBus getDefault() {
		if (sDefault == null) {
			sDefault = new EventBus();
		}
		return sDefault;
	}

	/** Registers the object once; registering it again changes nothing. */
	public void register(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		synchronized (this) {
			for (Object s : subscribers) {
				if (s == subscriber) {
					return;
				}
			}
			subscribers.add(subscriber);
		}
	}

	/** Registers the object and hands it the kept sticky events that fit its methods. */
	public void registerSticky(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		register(subscriber);
		List<Object[]> sticky;
		synchronized (this) {
			sticky = new ArrayList<Object[]>(stickyEvents.values());
		}
		for (Object[] ev : sticky) {
			deliver(subscriber, ev[0], (String) ev[1], true);
		}
	}

	public void unregister(Object subscriber) {
		synchronized (this) {
			for (int i = subscribers.size() - 1; i >= 0; i--) {
				if (subscribers.get(i) == subscriber) {
					subscribers.remove(i);
				}
			}
		}
	}

	public void post(Object event, String tag) {
		if (event == null) {
			return;
		}
		String t = tag == null ? DEFAULT_TAG : tag;
		List<Object> targets;
		synchronized (this) {
			targets = new ArrayList<Object>(subscribers);
		}
		for (Object s : targets) {
			deliver(s, event, t, false);
		}
	}

	/** Posts the event and keeps it for objects that register with registerSticky later. */
	public void postSticky(Object event, String tag) {
		if (event == null) {
			return;
		}
		String t = tag == null ? DEFAULT_TAG : tag;
		synchronized (this) {
			String key = t + "\u0000" + event.getClass().getName();
			stickyEvents.remove(key);
			stickyEvents.put(key, new Object[] { event, t });
		}
		post(event, t);
	}

	private void deliver(Object subscriber, Object event, String tag, boolean queued) {
		for (Method m : methodsOf(subscriber.getClass())) {
			Subscriber sub = m.getAnnotation(Subscriber.class);
			if (sub.tag().equals(tag) && box(m.getParameterTypes()[0]).isInstance(event)) {
				dispatch(sub.mode(), subscriber, m, event, queued);
			}
		}
	}

	/** queued: a MAIN-mode call goes through the main looper even when made on the main thread. */
	private void dispatch(ThreadMode mode, final Object subscriber, final Method m, final Object event,
			boolean queued) {
		Runnable call = new Runnable() {
			@Override
			public void run() {
				invoke(subscriber, m, event);
			}
		};
		if (mode == ThreadMode.POST) {
			call.run();
		} else if (mode == ThreadMode.ASYNC) {
			asyncExecutor().execute(call);
		} else if (!queued && Looper.myLooper() == Looper.getMainLooper()) {
			call.run();
		} else {
			mainHandler().post(call);
		}
	}

	private static void invoke(Object subscriber, Method m, Object event) {
		try {
			m.invoke(subscriber, event);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			Log.e(TAG, "subscriber " + m + " failed", t);
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** The @Subscriber methods of the class and its superclasses, an overridden one listed once. */
	private synchronized List<Method> methodsOf(Class<?> type) {
		List<Method> list = methodCache.get(type);
		if (list != null) {
			return list;
		}
		list = new ArrayList<Method>();
		List<String> seen = new ArrayList<String>();
		for (Class<?> c = type; c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.");
				c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getAnnotation(Subscriber.class) == null) {
					continue;
				}
				if (m.getParameterTypes().length != 1) {
					throw new IllegalArgumentException("@Subscriber method " + m + " must take one parameter");
				}
				String sig = m.getName() + "(" + m.getParameterTypes()[0].getName() + ")";
				if (seen.contains(sig)) {
					continue;
				}
				seen.add(sig);
				m.setAccessible(true);
				list.add(m);
			}
		}
		methodCache.put(type, list);
		return list;
	}

	private static Class<?> box(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) {
			return Integer.class;
		}
		if (c == long.class) {
			return Long.class;
		}
		if (c == boolean.class) {
			return Boolean.class;
		}
		if (c == double.class) {
			return Double.class;
		}
		if (c == float.class) {
			return Float.class;
		}
		if (c == short.class) {
			return Short.class;
		}
		if (c == byte.class) {
			return Byte.class;
		}
		return Character.class;
	}

	private synchronized Handler mainHandler() {
		if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	private synchronized ExecutorService asyncExecutor() {
		if (asyncExecutor == null) {
			asyncExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "EventBus-async");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return asyncExecutor;
	}
}
