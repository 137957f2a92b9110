// Stand-in for the host (Broker client): a failure reported by the Broker.
package COM.activesw.api.client;

public class BrokerCommFailureException extends BrokerException {
	private static final long serialVersionUID = 1L;

	public BrokerCommFailureException(String message) {
		super(message);
	}
}
