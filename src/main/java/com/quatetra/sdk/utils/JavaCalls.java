package com.quatetra.sdk.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class JavaCalls {
  /**
   * This lets a caller state the parameter type apart from the value. toClasses takes type and
   * toArgs takes value, so a null or primitive argument can still match a method.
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
    // Primitives map to themselves, so a primitive class given through ArgWrapper.type matches a
    // primitive parameter.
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
   * This walks up the superclasses to the first declared field with this name. Any failure,
   * including a null object or a missing field, returns null, the same as a field holding null.
   */
  public static <T> T getField(Object paramObject, String paramString) {
    try {
      Field field = null;
      Class<?> clazz1 = paramObject.getClass();
      while (field == null) {
        try {
          Field field1 = clazz1.getDeclaredField(paramString);
          field1.setAccessible(true);
          field = field1;
        } catch (NoSuchFieldException noSuchFieldException) {
          clazz1 = clazz1.getSuperclass();
        }
        // The loop stops once the walk passes Object.
        if (clazz1 == null)
          throw new NoSuchFieldException(); 
      } 
      field.setAccessible(true);
      return (T)field.get(paramObject);
    } catch (Throwable throwable) {
      logError(throwable);
      return null;
    } 
  }
  
  /**
   * This returns null on any failure, the same as a method that returns null. An exception thrown
   * by the target is only logged.
   */
  public static <T> T invokeMethod(Object paramObject, String paramString, Object... paramVarArgs) {
    try {
      Class<?> clazz2 = paramObject.getClass();
      Class<?>[] arrayOfClass2 = toClasses(paramVarArgs);
      Method method2 = findMethod(clazz2, paramString, arrayOfClass2);
      Object[] arrayOfObject2 = toArgs(paramVarArgs);
      return (T)method2.invoke(paramObject, arrayOfObject2);
    } catch (Throwable throwable) {
      logError(throwable);
      return null;
    } 
  }
  
  public static <T> T getStaticField(String paramString1, String paramString2) {
    try {
      Class<?> clazz = Class.forName(paramString1);
      // This checks only this exact class, unlike setStaticField, which also searches
      // superclasses.
      Field field = clazz.getDeclaredField(paramString2);
      field.setAccessible(true);
      return (T)field.get(null);
    } catch (Throwable throwable) {
      logError(throwable);
      return null;
    } 
  }
  
  public static <T> T invokeStaticMethod(String paramString1, String paramString2, Object... paramVarArgs) {
    try {
      Class<?> clazz2 = Class.forName(paramString1);
      Class<?>[] arrayOfClass2 = toClasses(paramVarArgs);
      Method method2 = findMethod(clazz2, paramString2, arrayOfClass2);
      Object[] arrayOfObject2 = toArgs(paramVarArgs);
      return (T)method2.invoke(null, arrayOfObject2);
    } catch (Throwable throwable) {
      logError(throwable);
      return null;
    } 
  }
  
  // Searches the class and then its superclasses for a method whose parameters accept the given types
  public static Method findMethod(Class<?> paramClass, String paramString, Class<?>... paramVarArgs) throws NoSuchMethodException {
    Method method = null;
    for (Method method1 : paramClass.getDeclaredMethods()) {
      if (method1.getName().equals(paramString)) {
        Class<?>[] arrayOfClass = method1.getParameterTypes();
        boolean bool = false;
        if (arrayOfClass == null) {
          if (paramVarArgs == null || paramVarArgs.length == 0) {
            bool = true;
          } 
        } else if (paramVarArgs == null) {
          if (arrayOfClass.length == 0) {
            bool = true;
          } 
        } else if (arrayOfClass.length == paramVarArgs.length) {
          bool = true;
          for (byte b = 0; b < arrayOfClass.length; b++) {
            // A parameter matches if it is assignable from the argument class, or if both map to
            // the same primitive; for example, an int parameter accepts Integer.class. A raw null
            // argument has a null class, so this throws and the calling helper returns null. Pass
            // null through ArgWrapper instead.
            if (!arrayOfClass[b].isAssignableFrom(paramVarArgs[b]) && (!wrapperToPrimitive.containsKey(arrayOfClass[b]) || !wrapperToPrimitive.get(arrayOfClass[b]).equals(wrapperToPrimitive.get(paramVarArgs[b])))) {
              bool = false;
              break;
            } 
          } 
        } 
        // The first match in getDeclaredMethods order wins, so which overload is picked among
        // several that fit is not fixed.
        if (bool) {
          method = method1;
          break; 
        } 
      } 
    } 
    // Only superclasses are searched, never interfaces.
    if (method == null) {
      Class<?> clazz = paramClass.getSuperclass();
      if (clazz != null)
        return findMethod(paramClass.getSuperclass(), paramString, paramVarArgs); 
      throw new NoSuchMethodException();
    } 
    // This makes private and protected methods callable.
    method.setAccessible(true);
    return method;
  }
  
  public static void setStaticField(Class<?> paramClass, String paramString, Object paramObject) {
    try {
      Field field = null;
      Class<?> clazz = paramClass;
      while (field == null) {
        try {
          field = clazz.getDeclaredField(paramString);
        } catch (NoSuchFieldException noSuchFieldException) {
          clazz = clazz.getSuperclass();
        }
        if (clazz == null)
          throw new NoSuchFieldException(); 
      } 
      field.setAccessible(true);
      // The target must be static. Every failure is only logged.
      field.set(null, paramObject);
    } catch (Throwable throwable) {
      logError(throwable);
    } 
  }
  
  public static void logError(Throwable paramThrowable) {
    SdkLogger.d("JavaCalls", Log.getStackTraceString(paramThrowable));
  }
  
  public static Class<?>[] toClasses(Object... paramVarArgs) {
    Class[] arrayOfClass;
    // No arguments yield null, which findMethod treats as a no-parameter signature and
    // Method.invoke accepts as an empty argument list.
    if (paramVarArgs == null || paramVarArgs.length <= 0) {
      arrayOfClass = null;
    } else {
      arrayOfClass = new Class[paramVarArgs.length];
      for (byte b = 0; b < paramVarArgs.length; b++) {
        Object object = paramVarArgs[b];
        if (object == null || !(object instanceof ArgWrapper)) {
          arrayOfClass[b] = (object == null) ? null : object.getClass();
        } else {
          arrayOfClass[b] = ((ArgWrapper<?>)object).type;
        } 
      } 
    } 
    return arrayOfClass;
  }
  
  public static Object[] toArgs(Object... paramVarArgs) {
    Object[] arrayOfObject;
    if (paramVarArgs == null || paramVarArgs.length <= 0) {
      arrayOfObject = null;
    } else {
      arrayOfObject = new Object[paramVarArgs.length];
      for (byte b = 0; b < paramVarArgs.length; b++) {
        Object object = paramVarArgs[b];
        if (object == null || !(object instanceof ArgWrapper)) {
          arrayOfObject[b] = object;
        } else {
          arrayOfObject[b] = ((ArgWrapper)object).value;
        } 
      } 
    } 
    return arrayOfObject;
  }
}
