// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: only the members this app calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Fills @ViewInject fields and wires @OnClick methods by reflection, in the handler's class and its
 * superclasses up to the first Android or Java class.
 */
public class ViewUtils {
	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/** Injects an activity against its content view. */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Injects a support or framework fragment against its view, or a view against itself. */
	public static void inject(Object handler) {
		View root;
		if (handler instanceof Activity) {
			root = ((Activity) handler).getWindow().getDecorView();
		} else if (handler instanceof android.support.v4.app.Fragment) {
			root = ((android.support.v4.app.Fragment) handler).getView();
		} else if (handler instanceof android.app.Fragment) {
			root = ((android.app.Fragment) handler).getView();
		} else if (handler instanceof View) {
			root = (View) handler;
		} else {
			throw new IllegalArgumentException("no view to inject for " + handler);
		}
		if (root == null) {
			throw new IllegalStateException("inject before the view of " + handler + " exists");
		}
		inject(handler, root);
	}

	/**
	 * Injects the handler's fields and click methods with views found under root. Superclasses go
	 * first, so a subclass's @OnClick wins for an id both name.
	 */
	public static void inject(Object handler, View root) {
		ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			classes.add(0, c);
		}
		for (Class<?> c : classes) {
			injectFields(handler, root, c);
			injectClicks(handler, root, c);
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
				|| name.startsWith("javax.") || name.startsWith("com.android.");
	}

	private static void injectFields(Object handler, View root, Class<?> c) {
		for (Field field : c.getDeclaredFields()) {
			ViewInject vi = field.getAnnotation(ViewInject.class);
			if (vi == null || Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			View view = root.findViewById(vi.value());
			if (view == null) {
				Log.w(TAG, c.getSimpleName() + "." + field.getName() + ": no view with that id");
			} else if (vi.flag()) {
				markRequired(view);
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException(c.getSimpleName() + "." + field.getName()
						+ " cannot hold a " + view.getClass().getName(), e);
			}
		}
	}

	/** Puts a red "*" before the text of a label, or before the hint of an input. */
	private static void markRequired(View view) {
		if (!(view instanceof TextView)) {
			return;
		}
		TextView tv = (TextView) view;
		boolean input = tv instanceof EditText;
		CharSequence old = input ? tv.getHint() : tv.getText();
		if (old != null && old.toString().startsWith("*")) {
			return;
		}
		SpannableStringBuilder sb = new SpannableStringBuilder("*");
		sb.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (old != null) {
			sb.append(old);
		}
		if (input) {
			tv.setHint(sb);
		} else {
			tv.setText(sb);
		}
	}

	private static void injectClicks(final Object handler, View root, Class<?> c) {
		for (final Method method : c.getDeclaredMethods()) {
			OnClick oc = method.getAnnotation(OnClick.class);
			if (oc == null) {
				continue;
			}
			final Class<?>[] params = method.getParameterTypes();
			if (params.length > 1 || (params.length == 1 && !params[0].isAssignableFrom(View.class))) {
				throw new IllegalArgumentException("@OnClick method " + method + " must take a View or nothing");
			}
			method.setAccessible(true);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (params.length == 1) {
							method.invoke(handler, v);
						} else {
							method.invoke(handler);
						}
					} catch (InvocationTargetException e) {
						Throwable t = e.getCause();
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
			};
			for (int id : oc.value()) {
				View view = root.findViewById(id);
				if (view == null) {
					Log.w(TAG, c.getSimpleName() + "." + method.getName() + ": no view with id " + id);
				} else {
					view.setOnClickListener(listener);
				}
			}
		}
	}
}
