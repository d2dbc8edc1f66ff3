/*
 * Carries the argument values of one call as an array, in call order.
 */
package weblogic.sca.engine.util;

import weblogic.sca.api.ScaMessage;

/**
 * A message made from the arguments of a call
 */
public class WlsScaMessage implements ScaMessage<Object> {

  private Object[] values;

  /**
   * @param values the values carried, in order
   */
  public WlsScaMessage(Object[] values) {
    this.values = values;
  }

  public Object[] getValues() {
    // Returns the held array itself, so changes to it are seen through this message.
    return values;
  }

  /**
   * @param index position of a value
   * @return The value at that position
   */
  public Object getValue(int index) {
    // An index outside the array throws ArrayIndexOutOfBoundsException.
    return values[index];
  }
}
