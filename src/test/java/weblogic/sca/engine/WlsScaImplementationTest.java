/*
 * Checks the engine the way a host drives it. Before each test, a new engine is created with a
 * recording processor and the test component is loaded. Tests then call through the references
 * held in the "client" map. Those calls show where they go: to a local default service, to a mock
 * bean, or to the processor along with the thread's message context. Further tests cover the
 * predefined-beans factory, the processor taken at load time, how failures reach the caller and
 * how Object methods are answered.
 */
package weblogic.sca.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;

import weblogic.sca.api.ScaComponentModel;
import weblogic.sca.api.ScaException;
import weblogic.sca.api.ScaMessage;
import weblogic.sca.api.ScaReferenceProcessor;
import weblogic.sca.engine.util.WlsScaMessage;

/**
 * Drives the engine as a host does: an engine with a reference processor, then a loaded component
 */
class WlsScaImplementationTest {

  /** Records each call, and answers ten times the length of the first argument. */
  static class Processor implements ScaReferenceProcessor {
    /**
     * Records each call as "post" or "invoke", then reference name, method name and argument list,
     * in call order.
     */
    final List<String> calls = new ArrayList<>();
    /**
     * Keeps the map last handed in, so a test can check that it is the thread's own context and
     * not a copy.
     */
    Map<String, Object> context;

    public void post(ScaComponentModel model, String referenceName, Method method,
        ScaMessage<Object> msg, Map<String, Object> messageContext) {
      calls.add("post " + referenceName + "." + method.getName() + Arrays.toString(msg.getValues()));
      context = messageContext;
    }

    public ScaMessage<Object> invoke(ScaComponentModel model, String referenceName, Method method,
        ScaMessage<Object> msg, Map<String, Object> messageContext) {
      calls.add("invoke " + referenceName + "." + method.getName() + Arrays.toString(msg.getValues()));
      context = messageContext;
      // For example, "tea" gives 10 * 3 = 30, which the test through the remote reference expects.
      return new WlsScaMessage(new Object[] {10 * ((String) msg.getValues()[0]).length()});
    }
  }

  /**
   * Component file loaded from the test class's own package.
   */
  static final URL COMPONENT = WlsScaImplementationTest.class.getResource("component.xml");

  WlsScaImplementation impl = WlsScaImplementation.getInstance();
  Processor processor = new Processor();
  WlsScaApplication app;
  Map<String, Quotes> client;

  @BeforeEach
  void load() throws ScaException {
    // The engine is created before loading, because a model takes the processor of the engine
    // created last.
    impl.createScaEngine(processor);
    app = (WlsScaApplication) impl.loadComponentModel(COMPONENT);
    client = client(app);
  }

  /**
   * The bean "client" comes back untyped, so it is cast to a map of Quotes references by name.
   */
  @SuppressWarnings("unchecked")
  static Map<String, Quotes> client(ScaComponentModel model) {
    return (Map<String, Quotes>) ((WlsScaApplication) model).getBeanFactory().getBean("client");
  }

  @Test
  void loadsReferencesAndServicesWithTheirBindings() {
    // The reference proxy's invocation handler is the WlsScaReference itself, which exposes its
    // interface, application and bindings.
    WlsScaReference remote = (WlsScaReference) Proxy.getInvocationHandler(client.get("remote"));
    assertEquals(Quotes.class, remote.getJavaInterface());
    assertSame(app, remote.getApplication());
    // Each binding child element of a reference yields one binding; this reference has two.
    assertEquals(2, remote.getBindings().size());
    assertEquals(1, WlsScaEngine.getMatchingService("ledgerService").getBindings().size());
  }

  @Test
  void undefinedReferredBeansComeFromTheFactory() throws ScaException {
    List<String> asked = new ArrayList<>();
    // The factory records each id it is asked for and defines only "auditLog"; it answers null for
    // everything else.
    WlsScaApplication model = (WlsScaApplication) impl.loadComponentModel(COMPONENT, id -> {
      asked.add(id);
      return id.equals("auditLog") ? new RootBeanDefinition(ArrayList.class) : null;
    });
    // The factory is asked only for ids that the file refers to but does not define, in this
    // order; answering null leaves "ledger" undefined.
    assertEquals(List.of("auditLog", "ledger"), asked);
    assertTrue(model.getBeanFactory().containsBeanDefinition("auditLog"));
    assertFalse(model.getBeanFactory().containsBeanDefinition("ledger"));
  }

  @Test
  void modelsUseTheProcessorOfTheLatestEngine() throws Exception {
    Processor second = new Processor();
    impl.createScaEngine(second);
    // A model loaded after the second engine is created takes the second processor.
    client(impl.loadComponentModel(COMPONENT)).get("remote").order("tea");
    // The model loaded before the second engine still posts to the first processor, so a model
    // keeps the processor it was loaded with.
    client.get("remote").order("milk");
    assertEquals(List.of("post remote.order[tea]"), second.calls);
    assertEquals(List.of("post remote.order[milk]"), processor.calls);
  }

  @Test
  void defaultServiceServesTheCall() throws Exception {
    Store store = (Store) app.getBeanFactory().getBean("store");
    // The local reference's default service reaches Store directly: "tea" has length 3.
    assertEquals(3, client.get("local").price("tea"));
    client.get("local").order("tea");
    assertEquals(List.of("tea"), store.orders);
    // Calls served by a default service never reach the processor.
    assertTrue(processor.calls.isEmpty());
  }

  @Test
  void noDefaultGoesThroughTheProcessorWithTheMessageContext() throws Exception {
    // Filled on the test thread, which then makes the remote calls on that same thread.
    WlsScaEngine.getMessageContext().put("user", "ann");
    // With no default, price goes to the processor's invoke, which answers 10 * 3 = 30.
    assertEquals(30, client.get("remote").price("tea"));
    client.get("remote").order("milk");
    assertEquals(List.of("invoke remote.price[tea]", "post remote.order[milk]"), processor.calls);
    // The processor receives the thread's map itself, not a copy.
    assertSame(WlsScaEngine.getMessageContext(), processor.context);
  }

  @Test
  void testModeDefaultIsServedByTheMockBean() throws Exception {
    // In test mode, the default is served by the bean "storeMyMockBean", so the order lands there
    // and not in "store".
    Store mock = (Store) app.getBeanFactory().getBean("storeMyMockBean");
    // "milk" has length 4.
    assertEquals(4, client.get("mock").price("milk"));
    client.get("mock").order("milk");
    assertEquals(List.of("milk"), mock.orders);
  }

  @Test
  void failuresReachTheCallerAsTheMethodDeclares() {
    Quotes local = client.get("local");
    // Exceptions declared by the interface method, and unchecked ones, reach the caller as they
    // were thrown.
    assertThrows(IOException.class, () -> local.price("io"));
    assertThrows(IllegalStateException.class, () -> local.price("state"));
    // A checked exception that Quotes.price does not declare arrives wrapped in a
    // RuntimeException.
    assertInstanceOf(SQLException.class,
        assertThrows(RuntimeException.class, () -> local.price("sql")).getCause());
    // Calling a method that Store lacks fails with a ScaException wrapped in a RuntimeException,
    // because cancel declares no checked exception.
    assertInstanceOf(ScaException.class,
        assertThrows(RuntimeException.class, () -> local.cancel("tea")).getCause());
    // The reference named "orphan" fails the same way when it is called.
    assertInstanceOf(ScaException.class,
        assertThrows(RuntimeException.class, () -> client.get("orphan").order("tea")).getCause());
  }

  @Test
  void proxiesAnswerObjectMethodsThemselves() {
    Quotes local = client.get("local");
    // equals is true only for the same proxy, not for another reference or for a String.
    assertTrue(local.equals(local));
    assertFalse(local.equals(client.get("remote")));
    assertFalse(local.equals("local"));
    // hashCode and toString come from the handler, and none of these calls reach the processor.
    assertEquals(Proxy.getInvocationHandler(local).hashCode(), local.hashCode());
    assertEquals(Proxy.getInvocationHandler(local).toString(), local.toString());
    assertTrue(processor.calls.isEmpty());
  }

  @Test
  void badFilesFailWithScaException() {
    // Both a file naming a bad type and a malformed file are expected to surface as the checked
    // ScaException.
    assertThrows(ScaException.class, () -> impl.loadComponentModel(getClass().getResource("badtype.xml")));
    assertThrows(ScaException.class, () -> impl.loadComponentModel(getClass().getResource("malformed.xml")));
  }
}
