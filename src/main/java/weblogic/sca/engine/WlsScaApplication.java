/*
 * Holds one loaded component: its bean factory, config file, reference processor, and the services
 * and references read from it. Engine code in this package fills it through package-private
 * setters while loading, and only the bean factory is exposed publicly. Services are also entered
 * into the engine's static registry, so a reference in any application can find them by name.
 */
package weblogic.sca.engine;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;

import weblogic.sca.api.ScaComponentModel;
import weblogic.sca.api.ScaReference;
import weblogic.sca.api.ScaReferenceProcessor;
import weblogic.sca.api.ScaService;

/**
 * A loaded SCA component: its beans, services and references
 */
public class WlsScaApplication implements ScaComponentModel {

  private DefaultListableBeanFactory beanFactory;
  private URL configFile;
  private ScaReferenceProcessor referenceProcessor;
  private List<ScaService> services = new ArrayList<ScaService>();
  private List<ScaReference> references = new ArrayList<ScaReference>();

  /**
   * @return Bean factory holding the component's beans
   */
  public DefaultListableBeanFactory getBeanFactory() {
    return beanFactory;
  }

  void setBeanFactory(DefaultListableBeanFactory beanFactory) {
    this.beanFactory = beanFactory;
  }

  void setConfigFile(URL configFile) {
    this.configFile = configFile;
  }

  ScaReferenceProcessor getReferenceProcessor() {
    return referenceProcessor;
  }

  void setReferenceProcessor(ScaReferenceProcessor referenceProcessor) {
    this.referenceProcessor = referenceProcessor;
  }

  /**
   * Adds a service and registers it with the engine, so references find it by name.
   */
  void addService(WlsScaService service) {
    services.add(service);
    // The registry is keyed by service name and shared by all applications, so a later service
    // with the same name replaces the earlier one there.
    WlsScaEngine.registerService(service);
  }

  void addReference(WlsScaReference reference) {
    references.add(reference);
  }
}
