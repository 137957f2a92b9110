// Stand-in for the host (Integration Server): a namespace name "interface:node".
package com.wm.lang.ns;

public final class NSName {
	private final String interfaceName;
	private final String nodeName;

	private NSName(String interfaceName, String nodeName) {
		this.interfaceName = interfaceName;
		this.nodeName = nodeName;
	}

	public static NSName create(String name) {
		int colon = name.lastIndexOf(':');
		return colon < 0 ? new NSName(name, null) : new NSName(name.substring(0, colon), name.substring(colon + 1));
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public String getNodeName() {
		return nodeName;
	}

	@Override
	public String toString() {
		return nodeName == null ? interfaceName : interfaceName + ":" + nodeName;
	}
}
