package weblogic.sca.api;

import java.util.Collection;

/**
 * An SCA service of a component
 */
public interface ScaService {

  /**
   * @return Name of this service
   */
  public String getName();

  /**
   * @return Java interface class of this service
   */
  public Class getJavaInterface();

  /**
   * @return Bindings configured for this service
   */
  public Collection<ScaBinding> getBindings();
}
