/*
 * Holds reflective handles to the hidden android.os.SystemProperties class: get with and without a
 * default, plus getInt and getLong with defaults. Each handle is a ReflectionMethodBuilder
 * configured with its target class, method name and parameter types while the class loads.
 */
package app.sysprops;

import app.reflect.ReflectionMethodBuilder;
import app.reflect.ReflectionUtil;

public final class SystemProperties {
    /**
     * Looked up once during static initialization. Every builder below uses this value, so the
     * result of findClass for this class name decides all four.
     */
    public static final Class systemPropertiesClass = ReflectionUtil.findClass("android.os.SystemProperties");
    public static final ReflectionMethodBuilder<String> getStringMethod = new ReflectionMethodBuilder<String>()
            .targetClass(systemPropertiesClass)
            .methodName("get")
            .paramTypes(String.class);

    public static final ReflectionMethodBuilder getStringWithDefaultMethod = new ReflectionMethodBuilder<String>()
            .targetClass(systemPropertiesClass)
            .methodName("get")
            .paramTypes(String.class, String.class);

    public static final ReflectionMethodBuilder<Integer> getIntMethod = new ReflectionMethodBuilder<Integer>()
            .targetClass(systemPropertiesClass)
            .methodName("getInt")
            .paramTypes(String.class, int.class);


    public static final ReflectionMethodBuilder getLongMethod = new ReflectionMethodBuilder<Long>()
            .targetClass(systemPropertiesClass)
            .methodName("getLong")
            .paramTypes(String.class, long.class);
}
