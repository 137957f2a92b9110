// Stand-in for the host (Integration Server): invokes a service by name. The host's own services
// (wm.server.access and the data-access web service connector) are registered here; any other
// name "a.b.c:name" runs the static method name(IData) of the Java class a.b.c, as a package's
// Java services do. Outputs are written into the given pipeline, which is also returned.
package com.wm.app.b2b.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import com.webmethods.bpo.service.data.access.DataAccessServer;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;

public final class Service {
	public interface Handler {
		void invoke(IData pipeline) throws Exception;
	}

	private static final Map<String, Handler> HOST_SERVICES = new HashMap<String, Handler>();

	static {
		HOST_SERVICES.put("wm.server.access:groupAdd", ACLManager::groupAdd);
		HOST_SERVICES.put("wm.server.access:aclAdd", ACLManager::aclAdd);
		HOST_SERVICES.put(DataAccessServer.SERVICE_NAME, DataAccessServer::extractData);
	}

	private Service() {
	}

	public static IData doInvoke(String ifc, String service, IData pipeline) throws Exception {
		return doInvoke(NSName.create(ifc + ":" + service), pipeline);
	}

	public static IData doInvoke(NSName name, IData pipeline) throws Exception {
		if (pipeline == null) {
			pipeline = IDataFactory.create();
		}
		Handler handler = HOST_SERVICES.get(name.toString());
		if (handler != null) {
			handler.invoke(pipeline);
			return pipeline;
		}
		Method method;
		try {
			method = Class.forName(name.getInterfaceName()).getMethod(name.getNodeName(), IData.class);
		} catch (ClassNotFoundException | NoSuchMethodException e) {
			throw new ServiceException("Service not found: " + name);
		}
		try {
			method.invoke(null, pipeline);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			}
			throw e;
		}
		return pipeline;
	}
}
