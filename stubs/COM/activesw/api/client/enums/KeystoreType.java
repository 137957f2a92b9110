// Stand-in for the host (Broker client): keystore formats.
package COM.activesw.api.client.enums;

public enum KeystoreType {
	PKCS12, JKS
}
