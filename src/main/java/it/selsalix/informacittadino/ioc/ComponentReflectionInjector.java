/*
 * Lets callers inject any object through a component without knowing its concrete inject overload:
 * it reflects over the component class once, maps each single-parameter method by its parameter
 * type, and at inject time looks up the instance's class, climbing superclasses until a match. The
 * per-class method maps are cached statically and shared by every injector built for the same
 * component class.
 */
package it.selsalix.informacittadino.ioc;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  A simple injector used for dagger dependencies injection
 * @param <T>
 */
public final class ComponentReflectionInjector<T> implements Injector {

  /**
   * Keyed by component class; each value is fully built under the lock before being stored, and is
   * only read afterwards.
   */
  private static final ConcurrentHashMap<Class<?>, HashMap<Class<?>, Method>> cache = new ConcurrentHashMap<Class<?>, HashMap<Class<?>, Method>>();

  private final T component;
  private final Class<T> componentClass;
  private final HashMap<Class<?>, Method> methods;

  public ComponentReflectionInjector(Class<T> componentClass, T component) {
    this.componentClass = componentClass;
    this.component = component;
    this.methods = getMethods(componentClass);
  }

  public T getComponent() {
    return component;
  }

  /**
   * Injects the dependencies
   * @param instance the Object to be injected
   */
  @Override
  public void inject(Object instance) {
    Class<?> injectableClass = instance.getClass();
    Method method = methods.get(injectableClass);
    // Example: if only a base class were mapped, a subclass instance misses first, then the loop
    // finds the base class method; past Object the superclass becomes null and the loop stops,
    // leading to the exception below.
    while (method == null && injectableClass != null) {
      injectableClass = injectableClass.getSuperclass();
      method = methods.get(injectableClass);
    }
    if (method == null) {
      throw new RuntimeException(String.format("No %s injecting method exists in %s component", instance.getClass(),
          componentClass));
    } else {
      try {
        method.invoke(component, instance);

      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  private static HashMap<Class<?>, Method> getMethods(Class componentClass) {
    HashMap<Class<?>, Method> result = cache.get(componentClass);
    if (result == null) {
      synchronized (cache) {
        result = cache.get(componentClass);
        if (result == null) {
          result = new HashMap<Class<?>, Method>();
          for (Method method : componentClass.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length == 1) {
              result.put(params[0], method);
            }
          }
          cache.put(componentClass, result);
        }
      }
    }
    return result;
  }
}
