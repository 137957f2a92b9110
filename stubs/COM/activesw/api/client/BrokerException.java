// Stand-in for the host (Broker client): a failure reported by the Broker.
package COM.activesw.api.client;

public class BrokerException extends Exception {
	private static final long serialVersionUID = 1L;

	public BrokerException(String message) {
		super(message);
	}
}
