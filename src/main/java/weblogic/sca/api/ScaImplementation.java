package weblogic.sca.api;

import java.net.URL;

/**
 * Entry point of an SCA implementation for a hosting server
 */
public interface ScaImplementation {

  /**
   * Loads an SCA component model
   * @param configFile URL pointing to configuration file
   * @param beansFactory factory for pre-defined beans, may be null
   * @return ScaComponentModel
   * @throws ScaException
   */
  public ScaComponentModel loadComponentModel(URL configFile,
      ScaPredefinedBeansFactory beansFactory) throws ScaException;

  /**
   * Loads an SCA component model
   * @param configFile URL pointing to configuration file
   * @return ScaComponentModel
   * @throws ScaException
   */
  public ScaComponentModel loadComponentModel(URL configFile) throws ScaException;

  /**
   * Creates a new ScaEngine
   * @param scaReferenceProcessor ScaReferenceProcessor to use.
   * @return ScaEngine
   */
  public ScaEngine createScaEngine(ScaReferenceProcessor scaReferenceProcessor);
}
