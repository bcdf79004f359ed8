// Stand-in for xUtils' ViewUtils: sets each @ViewInject field of the handler (and its
// superclasses) to the view found under the annotation's id in the given view.
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {

	public static void inject(Object handler, View view) {
		for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
