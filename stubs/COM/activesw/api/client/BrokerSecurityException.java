// Stand-in for the host (Broker client): a failure reported by the Broker.
package COM.activesw.api.client;

public class BrokerSecurityException extends BrokerException {
	private static final long serialVersionUID = 1L;

	public BrokerSecurityException(String message) {
		super(message);
	}
}
