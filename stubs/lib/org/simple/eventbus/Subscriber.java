// Stand-in for AndroidEventBus (org.simple.eventbus), not served by any registry: only the members this app calls.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-parameter method (any access) that receives the events posted with its tag whose
 * type fits its parameter.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscriber {
	String tag() default EventBus.DEFAULT_TAG;

	ThreadMode mode() default ThreadMode.MAIN;
}
