package weblogic.sca.engine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.w3c.dom.Element;

import weblogic.sca.api.ScaBinding;
import weblogic.sca.api.ScaException;
import weblogic.sca.api.ScaMessage;
import weblogic.sca.api.ScaService;
import weblogic.sca.engine.util.WlsScaMessage;

/**
 * Implementation of a Service of an SCA component from within an SCA application
 */

public class WlsScaService extends WlsScaBindingTarget
	implements ScaService
{

	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String TARGET = "target";
	
	String name;
	String type;
	String target;
	/**
	 * Resolved from target on the first call and then cached. When the constructor supplies it,
	 * the target name is never looked up; a RuntimeBeanReference given there is resolved by name.
	 */
	Object targetBean;
	
  public String getName() {
    return name;
  }

	public Class getJavaInterface() {
		return javaInterface;
	}

  public Collection<ScaBinding>	getBindings() {
    return bindings;
  }

  /**
   * Fields are filled by the setters below. setType must be called for javaInterface to be
   * resolved.
   */
  public WlsScaService(){	
  }
  
  /**
   * The target bean is given directly, so target stays null. A RuntimeBeanReference given here is
   * resolved through the application's bean factory on the first call.
   */
  WlsScaService(String name, Object targetBean) {
  	
  	setName(name);
  	this.targetBean = targetBean;
  }
  
  public void setName(String name) {
    this.name = name;
  }

  public void setType(String type) {
    this.type = type;
    populateJavaInterface(this.type);
  }

  public void setTarget(String target) {
    this.target = target;
  }

  public void setBindingElements(List<Element> bindingElements) {
    this.bindingElements = bindingElements;
  }
  
  /**
   * Executed at data ready time...
   */
	protected void setupBindings() {
	  populateBindings();
	  for (ScaBinding binding : bindings) {
			((WlsScaBinding)binding).setParentService(this);
		}
  }
	
	/**
	 * Handles requests from component references, and invokes them
	 * against java objects.  Handles a single method invocation.
	 * @param method java interface method name to invoke
	 * @param msgIn message carrying the method arguments
	 * @return Resulting message
	 * @throws ScaException
	 */
	ScaMessage<Object> invoke(Method method, ScaMessage<Object> msgIn) throws ScaException
	{
		return messageInvoker(method, msgIn,true);
	}

	/**
	 * Handles requests from component references, and sends them 
	 * against java objects.  Unlike invoke, this does not return results. 
	 * @param method java interface method name to invoke
	 * @param msgIn message carrying the method arguments
	 * @throws ScaException
	 */
	void post(Method method, ScaMessage<Object> msgIn) throws ScaException
	{
		messageInvoker(method, msgIn,false);
	}
	
	/**
	 * The actual implementation of an invocation to a WlsScaService.
	 * Either returns the result, or invokes and returns null.
	 */
	private ScaMessage<Object> messageInvoker(Method method, ScaMessage<Object> msgIn,boolean waitForResult) throws ScaException
	{
		// work out what object to invoke, and what method to call
		Object targetBean = getTargetBean();
		Method targetMethod = 
			findTargetBeanMethod(targetBean,method,msgIn.getValues());
			
		// do the message(method) invocation
		Object result = invokeTargetBeanMethod(targetBean,targetMethod,msgIn.getValues());
		if (waitForResult) {
			// A result is wrapped as a one-element message, so a void method yields [null]; a post
			// gets no message at all.
			return new WlsScaMessage(new Object[] {result});
		} else			
			return null;
	} 
		
	// ---------------------------------------------------
	private Object getTargetBean() {
		
		if (null == targetBean) { // lazy lookup of the target bean
			// The application must be set before the first call, because the lookup goes through
			// its bean factory.
			targetBean = app.getBeanFactory().getBean(target);
		}
		else if (targetBean instanceof RuntimeBeanReference) { // test mode: the bean of that name
			targetBean = app.getBeanFactory().getBean(((RuntimeBeanReference) targetBean).getBeanName());
		}
		return targetBean;
	}
	
	private Method findTargetBeanMethod(Object targetBean, Method method,Object[] values) throws ScaException
	{
		String methodName;
		Class[] argTypes;
		
		if (null == method) 
			throw new ScaException("Target operation cannot be null!");
			
		if (null == targetBean)
			throw new ScaException("Target bean cannot be null!");
	
		methodName = method.getName();
		argTypes = method.getParameterTypes();
		
		try
		{
			// The method is matched by name and by the interface method's exact parameter types,
			// among public methods only. The target bean need not implement the interface, but a
			// foo(Object) on it never matches an interface foo(String).
			return targetBean.getClass().getMethod(methodName, argTypes);
		}
		catch(NoSuchMethodException nsme)
		{
			throw new ScaException("Method: " +
					method +
					" NOT in target bean for Service: " +
					name);
		}
		catch(SecurityException se)
		{
			throw new ScaException(se);
		}
	}
	
	private Object invokeTargetBeanMethod(Object targetBean, Method targetMethod, Object[] values) throws ScaException
	{
		
		if (null == targetMethod) throw new ScaException("Method cannot be null!");
		
		try
		{
			// Arguments are passed in the order they are held in the message.
			return targetMethod.invoke(targetBean, values);
		}
		catch(IllegalAccessException iae)
		{
			throw new ScaException(iae);
		}
		catch(InvocationTargetException ite)
		{
			// handleServiceException throws on every path, so the return null below is reached by
			// no catch branch.
			handleServiceException(ite);

		}
		return null;
	}

  /**
   * Helper method to assist in dealing with service implementation exceptions.
   */
  private void handleServiceException(InvocationTargetException ite)
    throws ScaException {

    // A ScaException thrown by the target is rethrown as is rather than wrapped again, so the
    // reference side maps its cause directly.
    Throwable t = ite.getCause();
    // Undeclared checked exceptions arrive wrapped in an
    // UndeclaredThrowableException, so unwrap them.
    if (t instanceof UndeclaredThrowableException) 
      t = ((UndeclaredThrowableException) t).getUndeclaredThrowable();

    // if we get a ScaException, rethrow it
    if (t instanceof ScaException)
      throw (ScaException) t;

    // if we get another exception, wrap it in an ScaException
    if (null != t)
      throw new ScaException(t);

    // if we have no exception at all, as a safety-net case, wrap the
    // InvocationTargetException in an ScaException
    throw new ScaException(ite);
  }
}
