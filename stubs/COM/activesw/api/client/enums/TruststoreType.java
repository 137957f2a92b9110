// Stand-in for the host (Broker client): truststore formats.
package COM.activesw.api.client.enums;

public enum TruststoreType {
	JKS
}
