/*
 * Wraps one DOM binding element and records the reference or service that holds it; only code in
 * this package links the parent.
 */
package weblogic.sca.engine;

import org.w3c.dom.Element;

import weblogic.sca.api.ScaBinding;

/**
 * One binding element of an SCA reference or service
 */
public class WlsScaBinding implements ScaBinding {

  Element element;
  WlsScaReference parentReference;
  WlsScaService parentService;

  WlsScaBinding(Element element) {
    this.element = element;
  }

  void setParentReference(WlsScaReference parentReference) {
    this.parentReference = parentReference;
  }

  void setParentService(WlsScaService parentService) {
    this.parentService = parentService;
  }
}
