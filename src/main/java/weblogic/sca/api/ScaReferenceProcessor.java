package weblogic.sca.api;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Handed in by the host: carries calls on references that have no local default service
 */
public interface ScaReferenceProcessor {

  /**
   * Sends a call that returns nothing
   * @param model Component model of the reference
   * @param referenceName Name of the reference
   * @param method Interface method that was called
   * @param msg Arguments of the call
   * @param messageContext Message context of the calling thread
   * @throws ScaException
   */
  public void post(ScaComponentModel model, String referenceName, Method method,
      ScaMessage<Object> msg, Map<String, Object> messageContext) throws ScaException;

  /**
   * Sends a call and waits for its reply
   * @param model Component model of the reference
   * @param referenceName Name of the reference
   * @param method Interface method that was called
   * @param msg Arguments of the call
   * @param messageContext Message context of the calling thread
   * @return Reply whose first value is the result
   * @throws ScaException
   */
  public ScaMessage<Object> invoke(ScaComponentModel model, String referenceName, Method method,
      ScaMessage<Object> msg, Map<String, Object> messageContext) throws ScaException;
}
