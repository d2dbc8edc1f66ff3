package weblogic.sca.api;

/**
 * A message carried between a reference and its target
 */
public interface ScaMessage<T> {

  /**
   * @return The values carried, in order
   */
  public T[] getValues();
}
