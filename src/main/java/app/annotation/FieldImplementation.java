/*
 * Runtime-retained field annotation with a required string; defaultImpl falls back to this
 * annotation type's own class.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldImplementation {
    String value();

    Class defaultImpl() default FieldImplementation.class;
}
