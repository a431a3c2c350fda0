package app.fragment;

import app.reflect.ReflectField;
import app.reflect.ReflectionUtil;

/**
 * Fragment反射工具类
 * 用于获取Fragment相关的反射对象
 */
public class FragmentReflector {
    /**
     * Fragment类的Class对象
     */
    public static final Class fragmentClass = ReflectionUtil.findClass("androidx.fragment.app.Fragment");

    /**
     * Fragment容器ID反射字段
     */
    public static final ReflectField<Integer> containerIdField =
        new ReflectField<Integer>()
            .inClass(fragmentClass)
            .field("mContainerId")
            .defaultValue(0);


}
