/*
 * Looks up classes by name to read a public field, write one from a string, or call a public
 * method by reflection. Every exception is printed and turned into false or null. The Class object
 * is passed where an instance is expected, so only static members can succeed.
 */
package com.quaralia.core.util.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * 给类的字段赋值
     */
    public static boolean setField(String className, String fieldName, String value) {

        try {

            Class c = Class.forName(className);

            Field field = c.getField(fieldName);
            Class type = field.getType();
            // 用字符串值构造字段类型的实例
            Constructor constructor = type.getConstructor(String.class);
            // The string goes to the field type's one-String constructor, so only types with one
            // can be set. For example, an Integer field with "42" gets new Integer("42"), while an
            // int field fails and returns false.
            field.set(c, constructor.newInstance(value));
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取类的某个Field的值
     */
    public static Object getField(String className, String fieldName) {
        try {
            Class c = Class.forName(className);
            Field f = c.getField(fieldName);
            return f.get(fieldName);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Calls a public no-argument static method by name.
     */
    public static Object invokeMethod(String className, String methodName) {
        return invokeMethod(className, methodName, null, null);
    }

    /**
     * 反射调用方法
     */
    public static Object invokeMethod(String className, String methodName, Class[] paramTypes, Object[] arg) {
        try {
            Class c = Class.forName(className);
            Method method;
            if (c != null) {
                // A null paramTypes means a no-argument lookup. arg is checked separately, so
                // types given with a null arg invoke with no arguments.
                if (paramTypes == null) {
                    method = c.getMethod(methodName);
                } else {
                    method = c.getMethod(methodName, paramTypes);
                }
                if (method != null) {
                    if (arg == null) {
                        return method.invoke(c);
                    } else {
                        return method.invoke(c, arg);            //这个是调用的方法
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

}
