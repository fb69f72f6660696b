/*
 * Reflection helpers that read and write fields and call methods by name, including private and
 * inherited members. Every failure is caught and passed to logError, and the getters and invokers
 * then return null. The invokers turn their varargs into runtime types with toClasses and into
 * values with toArgs. findMethod then picks the first declared method whose parameters accept
 * those types, walking up the superclass chain.
 */
package com.quatetra.sdk.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class JavaCalls {
  /**
   * Lets a caller give the type to match separately from the value, for example to pass a null
   * value whose class could not otherwise be read; toClasses reads type and toArgs reads value.
   */
  public static class ArgWrapper<T> {
    public T value;
    
    public Class<? extends T> type;
  }
  
  // Maps wrapper and primitive classes to their primitive type for argument matching
  public static final Map<Class<?>, Class<?>> wrapperToPrimitive = new HashMap<>();
  
  static {
    wrapperToPrimitive.put(Boolean.class, boolean.class);
    wrapperToPrimitive.put(Byte.class, byte.class);
    wrapperToPrimitive.put(Character.class, char.class);
    wrapperToPrimitive.put(Short.class, short.class);
    wrapperToPrimitive.put(Integer.class, int.class);
    wrapperToPrimitive.put(Float.class, float.class);
    wrapperToPrimitive.put(Long.class, long.class);
    wrapperToPrimitive.put(Double.class, double.class);
    // findMethod looks up primitive keys for primitive parameters and wrapper keys for boxed
    // argument classes, so Integer and int both resolve to int.
    wrapperToPrimitive.put(boolean.class, boolean.class);
    wrapperToPrimitive.put(byte.class, byte.class);
    wrapperToPrimitive.put(char.class, char.class);
    wrapperToPrimitive.put(short.class, short.class);
    wrapperToPrimitive.put(int.class, int.class);
    wrapperToPrimitive.put(float.class, float.class);
    wrapperToPrimitive.put(long.class, long.class);
    wrapperToPrimitive.put(double.class, double.class);
  }
  
  /**
   * Searches the target's class and then each superclass for the named field. When the chain runs
   * out, a NoSuchFieldException is thrown; like a null target, it is logged and gives a null
   * result.
   */
  public static <T> T getField(Object target, String fieldName) {
    try {
      Field field = null;
      Class<?> clazz = target.getClass();
      while (field == null) {
        try {
          Field declared = clazz.getDeclaredField(fieldName);
          declared.setAccessible(true);
          field = declared;
        } catch (NoSuchFieldException noSuchFieldException) {
          clazz = clazz.getSuperclass();
        }
        // getSuperclass returns null once the search passes the top of the hierarchy, which ends
        // the loop.
        if (clazz == null)
          throw new NoSuchFieldException(); 
      } 
      field.setAccessible(true);
      return (T)field.get(target);
    } catch (Throwable throwable) {
      logError(throwable);
      return null;
    } 
  }
  
  public static <T> T invokeMethod(Object target, String methodName, Object... args) {
    try {
      Class<?> clazz = target.getClass();
      // With no arguments, both types and values become null; findMethod matches that against
      // zero-parameter methods, and Method.invoke accepts null as an empty argument list.
      Class<?>[] types = toClasses(args);
      Method method = findMethod(clazz, methodName, types);
      Object[] values = toArgs(args);
      return (T)method.invoke(target, values);
    } catch (Throwable throwable) {
      logError(throwable);
      return null;
    } 
  }
  
  /**
   * Unlike getField, this only looks at fields declared on the named class itself, not inherited
   * ones.
   */
  public static <T> T getStaticField(String className, String fieldName) {
    try {
      Class<?> clazz = Class.forName(className);
      Field field = clazz.getDeclaredField(fieldName);
      field.setAccessible(true);
      return (T)field.get(null);
    } catch (Throwable throwable) {
      logError(throwable);
      return null;
    } 
  }
  
  public static <T> T invokeStaticMethod(String className, String methodName, Object... args) {
    try {
      Class<?> clazz = Class.forName(className);
      Class<?>[] types = toClasses(args);
      Method method = findMethod(clazz, methodName, types);
      Object[] values = toArgs(args);
      return (T)method.invoke(null, values);
    } catch (Throwable throwable) {
      logError(throwable);
      return null;
    } 
  }
  
  // Searches the class and then its superclasses for a method whose parameters accept the given types
  public static Method findMethod(Class<?> clazz, String methodName, Class<?>... argTypes) throws NoSuchMethodException {
    Method method = null;
    for (Method candidate : clazz.getDeclaredMethods()) {
      if (candidate.getName().equals(methodName)) {
        Class<?>[] paramTypes = candidate.getParameterTypes();
        boolean matches = false;
        if (paramTypes == null) {
          if (argTypes == null || argTypes.length == 0) {
            matches = true;
          } 
        } else if (argTypes == null) {
          if (paramTypes.length == 0) {
            matches = true;
          } 
        } else if (paramTypes.length == argTypes.length) {
          matches = true;
          for (byte b = 0; b < paramTypes.length; b++) {
            // A parameter accepts an argument if the argument class is assignable to it, or if
            // both map to the same primitive; e.g. parameter int.class and argument Integer.class:
            // int is not assignable from Integer, but both map to int, so it matches.
            if (!paramTypes[b].isAssignableFrom(argTypes[b]) && (!wrapperToPrimitive.containsKey(paramTypes[b]) || !wrapperToPrimitive.get(paramTypes[b]).equals(wrapperToPrimitive.get(argTypes[b])))) {
              matches = false;
              break;
            } 
          } 
        } 
        if (matches) {
          // The first match wins, so among overloads that all accept the arguments, the one
          // getDeclaredMethods lists first is used.
          method = candidate;
          break; 
        } 
      } 
    } 
    // The recursion stops at a class with no superclass, where NoSuchMethodException is thrown.
    if (method == null) {
      Class<?> superclass = clazz.getSuperclass();
      if (superclass != null)
        return findMethod(clazz.getSuperclass(), methodName, argTypes); 
      throw new NoSuchMethodException();
    } 
    method.setAccessible(true);
    return method;
  }
  
  /**
   * Walks superclasses from targetClass like getField; setting with a null receiver only works for
   * a static field, and any failure is logged and dropped.
   */
  public static void setStaticField(Class<?> targetClass, String fieldName, Object value) {
    try {
      Field field = null;
      Class<?> clazz = targetClass;
      while (field == null) {
        try {
          field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException noSuchFieldException) {
          clazz = clazz.getSuperclass();
        }
        if (clazz == null)
          throw new NoSuchFieldException(); 
      } 
      field.setAccessible(true);
      field.set(null, value);
    } catch (Throwable throwable) {
      logError(throwable);
    } 
  }
  
  public static void logError(Throwable throwable) {
    SdkLogger.d("JavaCalls", Log.getStackTraceString(throwable));
  }
  
  public static Class<?>[] toClasses(Object... args) {
    Class[] classes;
    if (args == null || args.length <= 0) {
      classes = null;
    } else {
      classes = new Class[args.length];
      for (byte b = 0; b < args.length; b++) {
        Object object = args[b];
        // A plain argument contributes its runtime class, so a subclass still matches a supertype
        // parameter through isAssignableFrom; a null argument yields a null type.
        if (object == null || !(object instanceof ArgWrapper)) {
          classes[b] = (object == null) ? null : object.getClass();
        } else {
          classes[b] = ((ArgWrapper<?>)object).type;
        } 
      } 
    } 
    return classes;
  }
  
  public static Object[] toArgs(Object... args) {
    Object[] values;
    if (args == null || args.length <= 0) {
      values = null;
    } else {
      values = new Object[args.length];
      for (byte b = 0; b < args.length; b++) {
        Object object = args[b];
        if (object == null || !(object instanceof ArgWrapper)) {
          values[b] = object;
        } else {
          values[b] = ((ArgWrapper)object).value;
        } 
      } 
    } 
    return values;
  }
}
