/*
 * Writes the engine's trace messages at FINE level to the logger "weblogic.sca.engine", one method
 * per event.
 */
package weblogic.sca.engine.util;

import java.util.logging.Logger;

import org.springframework.beans.factory.config.BeanDefinition;

/**
 * The engine's log messages, logged at FINE
 */
public class WlsScaMessages {

  /**
   * Handlers and levels configured for this logger name decide whether these messages appear.
   */
  private static final Logger logger = Logger.getLogger("weblogic.sca.engine");

  public static void finePreDefinedBean(String beanName, BeanDefinition beanDefinition) {
    // The message text is built by concatenation on every call, even when FINE is disabled.
    logger.fine("Pre-defined bean " + beanName + ": " + beanDefinition);
  }

  public static void fineSetupService(String name) {
    logger.fine("Setting up service " + name);
  }

  public static void fineSetupReference(String name) {
    logger.fine("Setting up reference " + name);
  }

  public static void fineInvokeExternal(String methodName) {
    logger.fine("Invoking " + methodName + " through the reference processor");
  }

  public static void fineInvokeInternal(String methodName) {
    logger.fine("Invoking " + methodName + " on a local service");
  }
}
