// Stand-in for the Titanium SDK (not served): the annotations that mark a module's JavaScript API.
package org.appcelerator.kroll.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * These annotations take fewer elements than Titanium's; its method annotation, for one, accepts a
 * name.
 */
public @interface Kroll
{
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface module
	{
		String name() default "";
		String id() default "";
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface proxy
	{
		Class<?> creatableInModule() default Object.class;
		String[] propertyAccessors() default {};
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	@interface onAppCreate
	{
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	@interface method
	{
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	@interface getProperty
	{
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	@interface setProperty
	{
	}
}
