/*
 * Methods the test component's references use, including one that its target does not implement.
 */
package weblogic.sca.engine;

import java.io.IOException;

/**
 * Interface of the test component's service and references
 */
public interface Quotes {

  int price(String item) throws IOException;

  void order(String item);

  /** Store has no such method. */
  boolean cancel(String item);
}
