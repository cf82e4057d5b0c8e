package it.selsalix.informacittadino.ioc;

/**
 * Injects dependencies into any object. ComponentReflectionInjector throws when it has no matching
 * method.
 */
public interface Injector {
  /**
   * Injects the dependencies
   * @param instance the Object to be injected
   */
  void inject(Object instance);
}
