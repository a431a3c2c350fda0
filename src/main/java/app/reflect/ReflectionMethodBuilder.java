/*
 * A fluent holder for a method lookup. Each setter stores one value and returns this, so the calls
 * chain; no reflection happens here.
 */
package app.reflect;

/**
 * Describes a method to reach by reflection: its class, name and parameter types.
 */
public class ReflectionMethodBuilder<T> {
    public Class targetClass;
    public String methodName;
    public Class[] paramTypes;

    public ReflectionMethodBuilder<T> targetClass(Class targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public ReflectionMethodBuilder<T> methodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    /**
     * The varargs array is kept as passed; calling with no types stores an empty array.
     */
    public ReflectionMethodBuilder<T> paramTypes(Class... paramTypes) {
        this.paramTypes = paramTypes;
        return this;
    }
}
