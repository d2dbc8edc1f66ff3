/*
 * Reads a bean definitions file and, before registering its beans, records every bean id that the
 * file refers to. A reference is either a ref attribute on any element or the bean attribute of a
 * ref element. The ids are kept once each, in document order, so that the loader can afterwards
 * check which referred beans the file itself does not define.
 */
package weblogic.sca.engine.spring;

import java.util.Vector;

import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XmlBeanDefinitionReader that also collects every bean id the loaded file refers to
 */
public class WlsScaXmlBeanDefinitionReader extends XmlBeanDefinitionReader {

  private Vector<String> referredBeans = new Vector<String>();

  public WlsScaXmlBeanDefinitionReader(BeanDefinitionRegistry registry) {
    super(registry);
  }

  /**
   * Collects the ids named by ref attributes and ref bean elements, then registers as usual.
   */
  @Override
  public int registerBeanDefinitions(Document doc, Resource resource)
      throws BeanDefinitionStoreException {
    // The "*" tag name matches every element of the document, in document order.
    NodeList elements = doc.getElementsByTagName("*");
    for (int i = 0; i < elements.getLength(); i++) {
      Element element = (Element) elements.item(i);
      // An absent attribute yields an empty string, which addReferredBean drops.
      addReferredBean(element.getAttribute("ref"));
      if ("ref".equals(element.getLocalName())) {
        addReferredBean(element.getAttribute("bean"));
      }
    }
    // Collection runs before registration, so ids defined in this same file are also recorded.
    return super.registerBeanDefinitions(doc, resource);
  }

  private void addReferredBean(String id) {
    // The contains check keeps the first occurrence of each id, which preserves document order.
    if (!id.isEmpty() && !referredBeans.contains(id)) {
      referredBeans.add(id);
    }
  }

  /**
   * @return Each bean id the loaded file refers to, once
   */
  public Vector<String> getReferredBeans() {
    return referredBeans;
  }
}
