// Stand-in for the host (Broker client): SSL settings of a Broker connection. The keystore
// and truststore must be readable files.
package COM.activesw.api.client;

import java.io.File;

import COM.activesw.api.client.enums.KeystoreType;
import COM.activesw.api.client.enums.TruststoreType;

public class BrokerConnectionDescriptor {
	private boolean sslEncrypted;
	private String keystore;
	private String truststore;

	public void setSSLEncrypted(boolean sslEncrypted) {
		this.sslEncrypted = sslEncrypted;
	}

	public void setSSLCertificate(String keystore, String truststore, KeystoreType keystoreType, TruststoreType truststoreType, String password) throws BrokerException {
		if (keystore == null || !new File(keystore).canRead()) {
			throw new BrokerException("Cannot read keystore " + keystore);
		}
		if (truststore == null || !new File(truststore).canRead()) {
			throw new BrokerException("Cannot read truststore " + truststore);
		}
		this.keystore = keystore;
		this.truststore = truststore;
	}

	boolean isSecure() {
		return keystore != null && truststore != null;
	}
}
