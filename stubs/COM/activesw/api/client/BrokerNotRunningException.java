// Stand-in for the host (Broker client): a failure reported by the Broker.
package COM.activesw.api.client;

public class BrokerNotRunningException extends BrokerException {
	private static final long serialVersionUID = 1L;

	public BrokerNotRunningException(String message) {
		super(message);
	}
}
