package weblogic.sca.engine;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Vector;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.UrlResource;

import weblogic.sca.api.ScaComponentModel;
import weblogic.sca.api.ScaEngine;
import weblogic.sca.api.ScaException;
import weblogic.sca.api.ScaImplementation;
import weblogic.sca.api.ScaPredefinedBeansFactory;
import weblogic.sca.api.ScaReferenceProcessor;
import weblogic.sca.engine.spring.WlsScaXmlBeanDefinitionReader;
import weblogic.sca.engine.util.WlsScaMessages;

/**
 * ScaImplementation for the Spring engine
 */
public class WlsScaImplementation implements ScaImplementation {

  private ScaEngine scaEngine;
  /**
   * Set only by createScaEngine and handed to every application loaded afterwards, so a model
   * loaded before that call gets a null reference processor.
   */
  private ScaReferenceProcessor scaReferenceProcessor;

  private WlsScaImplementation() {
  }

  /**
   * Creates a new ScaImplementation
   * @return ScaImplementation
   */
  public static WlsScaImplementation getInstance() {
    // Not a singleton: every call returns a new instance that has no engine or reference processor
    // yet.
    return new WlsScaImplementation();
  }

  /**
   * Loads an SCA component model
   * @param configFile URL pointing to configuration file
   * @param beansFactory factory for pre-defined beans, may be null
   * @return ScaComponentModel
   * @throws ScaException
   */
  public ScaComponentModel loadComponentModel(URL configFile,
      ScaPredefinedBeansFactory beansFactory) throws ScaException {
    DefaultListableBeanFactory beanFactory = null;
    WlsScaApplication app = null;
    BeanDefinition curBeanDef;
    XmlBeanDefinitionReader beanDefReader = null; 

    try {
      // Create Spring bean factory from config file
      beanFactory = new DefaultListableBeanFactory(null);
      
      // Without a beansFactory there are no pre-defined beans to be
      // concerned about, so the plain reader is enough.
      if (null == beansFactory) {
        beanDefReader = new XmlBeanDefinitionReader(beanFactory);
      }
      
      // With a beansFactory we need a reader that collects all referred
      // bean ids, so the pre-defined ones can be told apart later.
      else {
        beanDefReader = new WlsScaXmlBeanDefinitionReader(beanFactory);
      }

      beanDefReader.loadBeanDefinitions(new UrlResource(configFile));

      // Done loading definitions, build app model
      app = new WlsScaApplication();
      app.setBeanFactory(beanFactory);
      app.setConfigFile(configFile);
      app.setReferenceProcessor(scaReferenceProcessor);

      // fill in missing information
      String beanDefNames[] = beanFactory.getBeanDefinitionNames();
      if (null != beansFactory) {
        // The cast holds because a non-null beansFactory selected the custom reader above. Every
        // id defined in the config file is removed; for example, referred {a, b, jms} with defined
        // {a, b} leaves {jms}. The loop stops early once nothing is left to remove.
        Vector<String> referredBeans = 
            ((WlsScaXmlBeanDefinitionReader)beanDefReader).getReferredBeans();
        for (String name : beanDefNames) {
          referredBeans.removeElement(name);
          if (referredBeans.isEmpty()) {
            break;
          }
        }
        
        // "referredBeans" now contains only the pre-defined references!
        for (String beanName : referredBeans) {
          curBeanDef = beansFactory.getBeanDefinition(beanName);
          // This is logged before the null check, so ids the factory does not know are logged too.
          // Those ids stay unregistered.
          WlsScaMessages.finePreDefinedBean(beanName, curBeanDef);
          if (null != curBeanDef) {
            beanFactory.registerBeanDefinition(beanName, curBeanDef);
          } 
        }
      }

      // The pre-defined beans are now in the bean factory together
      // with the component beans, so references and services can be
      // set up without further distinction.
      String beanName = null;
      // beanDefNames was read before the pre-defined beans were registered, so only beans from the
      // config file are scanned. Every reference is set up before any service.
      for (String id : beanDefNames) {
        curBeanDef = beanFactory.getBeanDefinition(id);
        
        if (WlsScaReference.class.getName().equals(curBeanDef.getBeanClassName())) {
          // The name passed on is the definition's "id" attribute, not its registry name.
          beanName = (String) curBeanDef.getAttribute("id");
          setupScaReference(app, beanFactory, beanName);
        }
      }
      
      for (String id : beanDefNames) {
        curBeanDef = beanFactory.getBeanDefinition(id);

        if (WlsScaService.class.getName().equals(curBeanDef.getBeanClassName())) {
          beanName = (String) curBeanDef.getAttribute("id");
          setupScaService(app, beanFactory, beanName);
        }
      }
    }
    catch (BeansException be) {
      // Spring failures become ScaException; a ScaException from setupScaReference passes through
      // unwrapped.
      throw new ScaException(be);
    }
    return app;
  }

  /**
   * Loads an SCA component model
   * @param configFile URL pointing to configuration file
   * @return ScaComponentModel
   * @throws ScaException
   */
  public ScaComponentModel loadComponentModel(URL configFile) throws ScaException {
    return loadComponentModel(configFile, null);
  }

  /**
   * Creates a new ScaEngine
   * @param scaReferenceProcessor ScaReferenceProcessor to use.
   * @return ScaEngine
   */
  public ScaEngine createScaEngine(ScaReferenceProcessor
						       scaReferenceProcessor) {
    // Replaces any earlier processor and engine. Models loaded earlier keep the processor they
    // were given.
    this.scaReferenceProcessor = scaReferenceProcessor;

    scaEngine = new WlsScaEngine();
    return scaEngine;
  }

  /**
   * Read message bindings for a service and expose it locally
   * @param app Application model
   * @param beanFactory Spring bean factory
   * @param beanName Name of the service
   */
  private void setupScaService(WlsScaApplication app,
                               DefaultListableBeanFactory beanFactory, String beanName) {

    WlsScaMessages.fineSetupService(beanName);
    // Instantiate service pojo

    WlsScaService scaService = (WlsScaService)beanFactory.getBean(beanName);
    // getBean above creates the service bean. The application is set before its bindings are
    // built, and only then is the service added to the app.
    scaService.setApplication(app);
    scaService.setupBindings();
    app.addService(scaService);
  }

  /**
   * Read message bindings for a reference and register it with the application
   * @param app Application model
   * @param beanFactory Spring bean factory
   * @param beanName Name of the reference
   */
  private void setupScaReference(WlsScaApplication app,
                                 DefaultListableBeanFactory beanFactory,
                                 String beanName) throws ScaException {

    WlsScaMessages.fineSetupReference(beanName);
    // Get a handle to the ScaReference

    try {
      // The bean must be a dynamic proxy whose invocation handler is the WlsScaReference. For a
      // bean that is not a proxy, getInvocationHandler throws IllegalArgumentException, which is
      // turned into ScaException below.
      WlsScaReference scaRef =
        (WlsScaReference) Proxy.getInvocationHandler(beanFactory.getBean(beanName));
    
      scaRef.setApplication(app);
      scaRef.setupBindings();
      app.addReference(scaRef);
    }
    catch (IllegalArgumentException iae) {
      throw new ScaException(iae);
        }
    }
}
