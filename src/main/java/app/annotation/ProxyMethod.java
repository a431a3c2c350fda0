/*
 * Runtime-retained method annotation with a required value and an interfaces array defaulting to
 * Object.class alone.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProxyMethod {
    String value();

    Class[] interfaces() default {Object.class};
}
