/*
 * Holds what references and services share: the Java interface, the bindings, the raw binding
 * elements and the owning application. Subclasses set bindingElements and call
 * populateJavaInterface and populateBindings to turn the configured type name and child elements
 * into a class and binding objects.
 */
package weblogic.sca.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import weblogic.sca.api.ScaBinding;

/**
 * Common part of SCA references and services: interface, bindings and application
 */
public abstract class WlsScaBindingTarget {

  Class javaInterface;
  /** Empty until populateBindings builds one binding per binding element. */
  Collection<ScaBinding> bindings = new ArrayList<ScaBinding>();
  List<Element> bindingElements;
  WlsScaApplication app;

  /**
   * Resolves javaInterface through the calling thread's context class loader
   * @param type fully qualified name of the interface
   */
  protected void populateJavaInterface(String type) {
    try {
      // Loads and initializes the class through the calling thread's context class loader, so the
      // interface must be visible to that loader.
      javaInterface = Class.forName(type, true, Thread.currentThread().getContextClassLoader());
    }
    catch (ClassNotFoundException cnfe) {
      // A missing class becomes an unchecked IllegalArgumentException that keeps the original
      // cause.
      throw new IllegalArgumentException("Unknown interface type: " + type, cnfe);
    }
  }

  /**
   * Builds one binding for each binding element
   */
  protected void populateBindings() {
    // bindingElements must be set first; each call appends again, so calling twice doubles the
    // bindings.
    for (Element element : bindingElements) {
      bindings.add(new WlsScaBinding(element));
    }
  }

  /**
   * @param app Application this reference or service belongs to
   */
  public void setApplication(WlsScaApplication app) {
    this.app = app;
  }

  /**
   * @return Application this reference or service belongs to
   */
  public WlsScaApplication getApplication() {
    return app;
  }
}
