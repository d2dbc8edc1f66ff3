/*
 * Keeps state in static fields shared by every engine instance: a name-to-service registry and a
 * per-thread message context. Services are registered while components load, and references look
 * them up by name when called.
 */
package weblogic.sca.engine;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import weblogic.sca.api.ScaEngine;
import weblogic.sca.api.ScaService;

/**
 * The SCA engine: the registry of local services and the message contexts of calling threads
 */
public class WlsScaEngine implements ScaEngine {

  /**
   * A concurrent map, so services can be registered and looked up from different threads; a null
   * name or service would be rejected.
   */
  private static final Map<String, ScaService> services = new ConcurrentHashMap<String, ScaService>();
  /**
   * Each thread gets its own empty HashMap on first access, so entries put on one thread are not
   * seen by calls made on another.
   */
  private static final ThreadLocal<Map<String, Object>> messageContext =
      ThreadLocal.withInitial(HashMap::new);

  static void registerService(ScaService service) {
    services.put(service.getName(), service);
  }

  /**
   * @param name Name of a local service
   * @return The service registered under that name, or null
   */
  public static ScaService getMatchingService(String name) {
    return services.get(name);
  }

  /**
   * @return The calling thread's message context, handed as it is to the reference processor
   */
  public static Map<String, Object> getMessageContext() {
    return messageContext.get();
  }
}
