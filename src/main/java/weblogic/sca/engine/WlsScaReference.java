package weblogic.sca.engine;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.w3c.dom.Element;

import weblogic.sca.api.ScaBinding;
import weblogic.sca.api.ScaException;
import weblogic.sca.api.ScaReference;
import weblogic.sca.api.ScaReferenceProcessor;
import weblogic.sca.engine.util.WlsScaMessage;
import weblogic.sca.engine.util.WlsScaMessages;

/**
 * Implementation of a Reference to an SCA component from within an SCA application
 */
public class WlsScaReference extends WlsScaBindingTarget 
    implements ScaReference, InvocationHandler {

	public static final String NAME = "name";
  public static final String TYPE = "type";
  public static final String DEFAULT = "default";

	String	name;
  String  type;
  /**
   * When null, calls go out through the reference processor; otherwise it names the local service
   * that calls are sent to.
   */
  String  dfault;

  /**
   * A dfault ending in this suffix is served by a bean of that name even when no matching service
   * is registered.
   */
  public static final String TESTMODE_POSTFIX = "MyMockBean";

	/**
	 * Returns the unique name for this SCA reference
	 * @return Name for this reference.
	 */
  public String getName() {
    return name;
  }

  /**
   * Returns the Java interface class for this reference
   * @return Java interface class for this reference
   */
	public Class getJavaInterface() {
		return javaInterface;
	}
  
  /**
   * Returns the list of bindings available for this reference
   * @return Collection of current bindings configured for this reference
   */
  public Collection<ScaBinding>	getBindings() {
    return bindings;
  }


  /**
   * Creates a new reference. Can only be called once per reference instance.
   * @param name     unqualified name of a reference (unique within app)
   * @param type     interface type that the reference implements
   * @param dfault   name of reference's default binding
   * @param bindingElements list of binding elements (XML) defined
   */
  private WlsScaReference(String name, String type,
			  String dfault, List<Element> bindingElements) {
    this.name = name;
    this.type = type;
    this.dfault = dfault;
    // Resolves javaInterface from type; createDynamicProxy needs it as soon as construction ends.
    populateJavaInterface(this.type);

    // Only stored here; the bindings are built from these elements later, in setupBindings.
    this.bindingElements = bindingElements;
  }
  
  /**
   * Executed at data ready time...
   */
	protected void setupBindings() {
	  // Runs after setApplication. Each binding built here gets this reference as its parent.
	  populateBindings();
	  for (ScaBinding binding : bindings) {
		  ((WlsScaBinding)binding).setParentReference(this);
		}
	}

  /**
   * Creates a dynamic proxy to implement an SCA reference
   */
  public static Object createDynamicProxy(String name, String type,String dfault, List<Element> bindingElements) {
    WlsScaReference scaRef = 
        new WlsScaReference(name, type, dfault, bindingElements);
  
    // The proxy implements only the reference's interface and is defined in the calling thread's
    // context class loader. Its handler is this WlsScaReference, which Proxy.getInvocationHandler
    // later returns.
    return Proxy.newProxyInstance(
        Thread.currentThread().getContextClassLoader(),
        new Class[] { scaRef.getJavaInterface() }, scaRef);
  }
  
  /**
   * Dispatch invocations on this ScaReference to the target binding.
   * This method gets called when a call is made to any method on the Proxy
   */
  public Object invoke(Object proxy, Method method, Object[] args)
    throws Throwable {
    
	  // Initial validation
    if (method.getDeclaringClass().equals(Object.class)) {
      // equals, hashCode and toString are answered by the handler and never reach a binding or
      // service.
      return handleObjectMethods(proxy, method, args);
    }
    
    // Service call.. validate method is within interface
    if (!method.getDeclaringClass().isAssignableFrom(javaInterface))
      throw new InternalError("Unexpected method dispatched: " + method);
    
    WlsScaMessage msg = new WlsScaMessage(args);
    try {
      // if 'dfault' is null, dispatch through the external binding
      if (null == dfault) {
        return invokeExternal(method, msg);
      }
      // otherwise dispatch to the matching local service
      else {
        return invokeInternal(method, msg);
      }
    } catch (ScaException sce) {
      // handleReferenceException throws on every path, so the throw after this block is never
      // reached; it only lets the method end without a return.
      handleReferenceException(method, sce);
    }

    throw new InternalError("Unexpected method dispatched: " + method);
  }

  /**
   * Helper method to dispatch Object methods
   */
  private Object handleObjectMethods(Object proxy, Method method, Object[] args)
      throws Throwable {
    if (method.getName().equals("equals")) {
      if (args.length != 1)
        throw new AssertionError("Equals method has multiple args!");

      // Null and non-proxy arguments are never equal. Two proxies are equal when their handlers
      // are equal.
      if (args[0] == null) return false;

      if (!Proxy.isProxyClass(args[0].getClass()))
        return false;

      return this.equals(Proxy.getInvocationHandler(args[0]));
    } else if (method.getName().equals("hashCode")) {
      // The handler's hash, consistent with equals above.
      return hashCode();
    } else if (method.getName().equals("toString")) {
      return toString();
    }

    throw new InternalError("Unexpected Object method dispatched: " + method);
  }


  /**
   * Helper method to dispatch calls to an external binding.
   */
  private Object invokeExternal(Method method, WlsScaMessage msg)
      throws ScaException {
	  WlsScaMessages.fineInvokeExternal(method.getName());

    ScaReferenceProcessor refProc =
      getApplication().getReferenceProcessor();

    // Void methods are posted and return null at once. Others wait and return the first value of
    // the reply; for example, values [42] returns 42.
    if (method.getReturnType().equals(Void.TYPE)) {
      refProc.post(getApplication(), name,
                   method, msg,
                   WlsScaEngine.getMessageContext());
      return null;
    } else {
      return refProc.invoke(getApplication(), name,
                            method, msg,
                            WlsScaEngine.getMessageContext()).getValues()[0];
    }
  }


  /**
   * Invoke a method on a local service.
   * For void methods, we will post the message to the service,
   * and return immediately.
   * @param method Method that was invoked
   * @param msg Message that was sent
   * @return Object result of the service method invocation.
   */
  private Object invokeInternal(Method method, WlsScaMessage msg)
      throws ScaException {
	  WlsScaMessages.fineInvokeInternal(method.getName());
    // The service is looked up by name on every call, so services added after this reference was
    // set up are still found.
    WlsScaService svc = (WlsScaService)WlsScaEngine.getMatchingService(dfault);
    // Test mode: for dfault "orderMyMockBean" with no such service, this builds a service named
    // "MyMockBean" whose target is a RuntimeBeanReference to "orderMyMockBean", resolved through
    // this reference's application.
    if (null == svc && dfault.endsWith(TESTMODE_POSTFIX)) {
      // make a bean runtime reference on the fly
      svc = new WlsScaService(TESTMODE_POSTFIX, new RuntimeBeanReference(dfault));
      svc.setApplication(getApplication());
    }
    if (null == svc)
      throw new ScaException("No matching local service named: " + dfault + " for reference: " + this.name);
    if (method.getReturnType().equals(Void.TYPE)) {
    	svc.post(method, msg);
    	return null;
    }
    else{
    	// WlsScaService.invoke wraps the result in a one-element message, so index 0 is the return
    	// value.
    	return ((WlsScaMessage) svc.invoke(method, msg)).getValue(0);
    }
  }


  /**
   * Helper method to assist in dealing with service implementation exceptions.
   */
  private void handleReferenceException(Method method, ScaException sce)
    throws Throwable {

    // A cause the method declares is thrown as is, and an unchecked cause is rethrown. Any other
    // checked cause is wrapped in RuntimeException, and with no cause the ScaException itself is
    // wrapped. Every path throws.
    Throwable t = sce.getCause();
    if (null != t) {
      
      // check to see if any of the exceptions defined on the method's
      // exception throw clause can be assigned from the target
      // exception
      Class[] exceptionClasses = method.getExceptionTypes();
      for (Class clazz : exceptionClasses) {
        if (clazz.isAssignableFrom(t.getClass()))
          throw t;
      }

      // if we can't assign the exception based on the method
      // definition, check to see if the exception is a runtime
      // exception, and if so, rethrow
      if (t instanceof RuntimeException)
        throw (RuntimeException) t;

      // finally, if we're still here, wrap the contained exception in
      // a RuntimeException and rethrow to the client
      throw new RuntimeException(t);
    }

    // no cause: wrap the ScaException itself
    throw new RuntimeException(sce);
  }
}
