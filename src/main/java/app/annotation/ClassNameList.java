/*
 * Runtime-retained, unrestricted-target annotation whose names default to a one-element array.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ClassNameList {
    String[] value() default {""};
}
