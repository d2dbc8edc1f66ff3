/*
 * Turns the reference and service elements of a component config file into bean definitions.
 * NamespaceHandlerSupport hands each element to the parser registered under its local name. A
 * reference becomes a bean made by the static factory method createDynamicProxy, so the bean is
 * the proxy it returns. A service becomes a WlsScaService bean with its fields set as properties.
 * Both are registered under the name attribute, so other beans refer to them by that name.
 */
package weblogic.sca.engine.spring;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.NamespaceHandlerSupport;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Element;

import weblogic.sca.engine.WlsScaReference;
import weblogic.sca.engine.WlsScaService;

/**
 * Turns the reference and service elements of a config file into bean definitions
 */
public class WlsScaNamespaceHandler extends NamespaceHandlerSupport {

  public void init() {
    registerBeanDefinitionParser("reference", WlsScaNamespaceHandler::parseReference);
    registerBeanDefinitionParser("service", WlsScaNamespaceHandler::parseService);
  }

  /**
   * A reference is the proxy made by WlsScaReference.createDynamicProxy
   */
  private static BeanDefinition parseReference(Element element, ParserContext parserContext) {
    // A DOM element returns an empty string for an absent attribute, so a reference with no
    // default attribute passes null below.
    String dfault = element.getAttribute(WlsScaReference.DEFAULT);
    // With a factory method, the constructor argument values become its arguments in this order:
    // name, type, default or null, and the child binding elements.
    BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(WlsScaReference.class)
        .setFactoryMethod("createDynamicProxy")
        .addConstructorArgValue(element.getAttribute(WlsScaReference.NAME))
        .addConstructorArgValue(element.getAttribute(WlsScaReference.TYPE))
        .addConstructorArgValue(dfault.isEmpty() ? null : dfault)
        .addConstructorArgValue(DomUtils.getChildElements(element));
    return register(element.getAttribute(WlsScaReference.NAME), builder, parserContext);
  }

  /**
   * A service is a WlsScaService bean
   */
  private static BeanDefinition parseService(Element element, ParserContext parserContext) {
    // Property values are applied through the bean's setters after construction, in contrast to
    // the reference's factory arguments.
    BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(WlsScaService.class)
        .addPropertyValue(WlsScaService.NAME, element.getAttribute(WlsScaService.NAME))
        .addPropertyValue(WlsScaService.TYPE, element.getAttribute(WlsScaService.TYPE))
        .addPropertyValue(WlsScaService.TARGET, element.getAttribute(WlsScaService.TARGET))
        .addPropertyValue("bindingElements", DomUtils.getChildElements(element));
    return register(element.getAttribute(WlsScaService.NAME), builder, parserContext);
  }

  /**
   * Registers the definition under its name, which also goes into its attribute "id"
   */
  private static BeanDefinition register(String name, BeanDefinitionBuilder builder,
      ParserContext parserContext) {
    AbstractBeanDefinition beanDef = builder.getBeanDefinition();
    // Stores the name as the definition attribute "id" as well as the registry key.
    beanDef.setAttribute("id", name);
    parserContext.getRegistry().registerBeanDefinition(name, beanDef);
    return beanDef;
  }
}
