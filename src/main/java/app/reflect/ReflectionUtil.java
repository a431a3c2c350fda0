/*
 * Looks up classes by name and turns a missing class into null instead of a checked exception.
 */
package app.reflect;

/**
 * Reflection helpers.
 */
public class ReflectionUtil {
    /** The class of that name, or null where it does not exist. */
    public static Class findClass(String name) {
        try {
            // forName also runs the class's static initializers.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
