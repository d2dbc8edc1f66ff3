/*
 * Prices an item as its length times a fixed factor and prints each order.
 */
package example;

/**
 * Target bean: prices an item at its length times a factor
 */
public class PriceList {

  private final int factor;

  public PriceList(int factor) {
    this.factor = factor;
  }

  public int price(String item) {
    // For example, "tea" with factor 2 gives 3 * 2 = 6.
    return item.length() * factor;
  }

  public void order(String item) {
    System.out.println("price list x" + factor + ": ordered " + item);
  }
}
