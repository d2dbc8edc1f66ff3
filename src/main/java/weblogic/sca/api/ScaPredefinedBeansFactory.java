package weblogic.sca.api;

import org.springframework.beans.factory.config.BeanDefinition;

/**
 * This Factory allows callers to supply bean definitions for pre-defined
 * beans: beans that are defined by the runtime and do not appear in
 * the application's configuration file.
 */
public interface ScaPredefinedBeansFactory {

  /**
   * Bean factory for runtime defined beans.
   * 
   * @param beanID The bean key
   * 
   * @return the bean definition
   */
  public BeanDefinition getBeanDefinition(String beanID);
}
