/*
 * Serves the test component's calls: it records orders and prices items by length, or throws on
 * chosen items.
 */
package weblogic.sca.engine;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Target bean of the test component: prices an item by its length, and fails on request
 */
public class Store {

  public final List<String> orders = new ArrayList<>();

  public int price(String item) throws Exception {
    // "io" throws a checked exception that Quotes.price declares, "state" an unchecked one, and
    // "sql" a checked one it does not declare; "tea" otherwise gives 3.
    switch (item) {
      case "io": throw new IOException(item);
      case "state": throw new IllegalStateException(item);
      case "sql": throw new SQLException(item);
      default: return item.length();
    }
  }

  public void order(String item) {
    orders.add(item);
  }
}
