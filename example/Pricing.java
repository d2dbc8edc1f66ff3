/*
 * Methods that the example's service and references expose.
 */
package example;

/**
 * Interface of the example component's service and references
 */
public interface Pricing {

  int price(String item);

  void order(String item);
}
