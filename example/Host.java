/*
 * Runs an example component from the command line: it creates the engine with a reference
 * processor, loads the component model named by the first argument, and then checks out each
 * remaining argument on the bean "shop". The processor prints every call it carries, along with
 * the calling thread's message context, and answers invoke with a hundred times the length of the
 * first argument. The engine is created first because a model takes the processor of the engine
 * created last before it is loaded. The predefined-beans factory supplies only "currency", as the
 * String "EUR".
 */
package example;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;

import weblogic.sca.api.ScaComponentModel;
import weblogic.sca.api.ScaMessage;
import weblogic.sca.api.ScaReferenceProcessor;
import weblogic.sca.engine.WlsScaApplication;
import weblogic.sca.engine.WlsScaEngine;
import weblogic.sca.engine.WlsScaImplementation;
import weblogic.sca.engine.util.WlsScaMessage;

/**
 * Stand-in for the hosting server: its reference processor prints each call it carries and
 * answers a hundred times the length of the first argument. Arguments: config file, then items.
 */
public class Host {

  public static void main(String[] args) throws Exception {
    WlsScaImplementation sca = WlsScaImplementation.getInstance();
    sca.createScaEngine(new ScaReferenceProcessor() {
      public void post(ScaComponentModel model, String referenceName, Method method,
          ScaMessage<Object> msg, Map<String, Object> messageContext) {
        System.out.println("processor: post " + describe(referenceName, method, msg, messageContext));
      }

      public ScaMessage<Object> invoke(ScaComponentModel model, String referenceName, Method method,
          ScaMessage<Object> msg, Map<String, Object> messageContext) {
        System.out.println("processor: invoke " + describe(referenceName, method, msg, messageContext));
        // Assumes the first argument is a String, as every Pricing method takes one: price("tea")
        // on a reference without a default answers 3 * 100 = 300.
        return new WlsScaMessage(new Object[] {100 * ((String) msg.getValues()[0]).length()});
      }

      String describe(String referenceName, Method method, ScaMessage<Object> msg,
          Map<String, Object> messageContext) {
        return referenceName + "." + method.getName() + Arrays.toString(msg.getValues())
            + " context " + messageContext;
      }
    });

    // The host defines the pre-defined bean "currency"; it knows no other.
    WlsScaApplication model = (WlsScaApplication) sca.loadComponentModel(
        new File(args[0]).toURI().toURL(), id -> !id.equals("currency") ? null
            : BeanDefinitionBuilder.genericBeanDefinition(String.class)
                .addConstructorArgValue("EUR").getBeanDefinition());

    // The message context belongs to the calling thread, so it is filled here on the same thread
    // that makes the checkout calls below.
    WlsScaEngine.getMessageContext().put("user", System.getProperty("user.name"));
    Shop shop = model.getBeanFactory().getBean("shop", Shop.class);
    // Skips the config file argument; with no items given, nothing is checked out.
    for (String item : Arrays.copyOfRange(args, 1, args.length)) {
      System.out.println(shop.checkout(item));
    }
  }
}
