/*
 * Orders an item through each of three Pricing references and reports their three prices with the
 * currency.
 */
package example;

/**
 * The component's bean that the host calls: it uses its three references
 */
public class Shop {

  private final Pricing local, remote, mock;
  private final String currency;

  public Shop(Pricing local, Pricing remote, Pricing mock, String currency) {
    this.local = local;
    this.remote = remote;
    this.mock = mock;
    this.currency = currency;
  }

  public String checkout(String item) {
    local.order(item);
    remote.order(item);
    mock.order(item);
    // All three orders are placed before any price is asked, and the prices are read in the order
    // local, remote, mock.
    return item + ": local " + local.price(item) + ", remote " + remote.price(item)
        + ", mock " + mock.price(item) + " " + currency;
  }
}
