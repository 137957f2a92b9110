// Stand-in for the host (Broker client): a client of the Broker "name" at "host:port". The host
// name must resolve; the Broker itself is in this process, and it keeps its connected clients in
// memory until they are destroyed, and every connection that was made in its history.
package COM.activesw.api.client;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class BrokerClient {
	private static final List<BrokerClient> CONNECTED = new ArrayList<BrokerClient>();
	private static final List<String> HISTORY = new ArrayList<String>();

	private final String brokerHost;
	private final String brokerName;
	private final String clientGroup;
	private final String appName;
	private final boolean secure;

	public BrokerClient(String brokerHost, String brokerName, String clientId, String clientGroup, String appName, BrokerConnectionDescriptor descriptor) throws BrokerException {
		if (brokerHost == null || clientGroup == null || appName == null) {
			throw new BrokerNullParameterException("broker_host, client_group and app_name are required.");
		}
		if (clientId != null && !clientId.matches("[\\w.#-]+")) {
			throw new BrokerInvalidClientIdException(clientId);
		}
		int colon = brokerHost.lastIndexOf(':');
		String host = colon < 0 ? brokerHost : brokerHost.substring(0, colon);
		try {
			InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			throw new BrokerHostNotFoundException(host);
		}
		if (colon >= 0 && !brokerHost.substring(colon + 1).matches("\\d{1,5}")) {
			throw new BrokerCommFailureException("Bad port in " + brokerHost);
		}
		this.brokerHost = brokerHost;
		this.brokerName = brokerName;
		this.clientGroup = clientGroup;
		this.appName = appName;
		this.secure = descriptor != null && descriptor.isSecure();
		synchronized (CONNECTED) {
			CONNECTED.add(this);
			HISTORY.add(appName + "@" + brokerHost + "/" + brokerName + "/" + clientGroup + (secure ? " (SSL)" : ""));
		}
	}

	/** Every connection made, as "app@host:port/broker/group", with " (SSL)" when secured. */
	public static List<String> getHistory() {
		synchronized (CONNECTED) {
			return new ArrayList<String>(HISTORY);
		}
	}

	public void destroy() throws BrokerException {
		synchronized (CONNECTED) {
			if (!CONNECTED.remove(this)) {
				throw new BrokerException("The client is not connected.");
			}
		}
	}
}
