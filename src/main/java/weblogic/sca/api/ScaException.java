/*
 * Checked failure of the SCA engine, built either from a message or by wrapping an underlying
 * cause.
 */
package weblogic.sca.api;

/**
 * Checked exception raised by the SCA engine and its services
 */
public class ScaException extends Exception {

  /**
   * @param message what went wrong
   */
  public ScaException(String message) {
    super(message);
  }

  /**
   * @param cause the underlying failure
   */
  public ScaException(Throwable cause) {
    super(cause);
  }
}
