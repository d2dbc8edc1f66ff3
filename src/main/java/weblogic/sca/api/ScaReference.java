package weblogic.sca.api;

import java.util.Collection;

/**
 * An SCA reference of a component
 */
public interface ScaReference {

  /**
   * @return Name of this reference
   */
  public String getName();

  /**
   * @return Java interface class of this reference
   */
  public Class getJavaInterface();

  /**
   * @return Bindings configured for this reference
   */
  public Collection<ScaBinding> getBindings();
}
