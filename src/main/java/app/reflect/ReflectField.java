/*
 * A fluent holder for a field lookup. Each setter stores one value and returns this, so inClass,
 * field and defaultValue chain in any order. No reflection happens here.
 */
package app.reflect;

/**
 * Describes a field to reach by reflection: its class, name and the value to use when it is absent.
 */
public class ReflectField<T> {
    public Class ownerClass;
    public String fieldName;
    public T defaultValue;

    public ReflectField<T> inClass(Class ownerClass) {
        this.ownerClass = ownerClass;
        return this;
    }

    public ReflectField<T> field(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public ReflectField<T> defaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }
}
