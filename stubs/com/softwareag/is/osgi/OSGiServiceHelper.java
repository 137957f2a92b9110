// Stand-in for the host (Integration Server's OSGi container): looks up services by class name.
// The event bus (EventBus) is registered as the host's EventEmitter and MessageCreator.
package com.softwareag.is.osgi;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;

import com.softwareag.eda.nerv.EventBus;
import com.softwareag.eda.nerv.EventEmitter;
import com.softwareag.eda.nerv.MessageCreator;

public final class OSGiServiceHelper {
	private static final Map<String, Object> SERVICES = new HashMap<String, Object>();

	static {
		EventBus bus = new EventBus();
		SERVICES.put(EventEmitter.class.getName(), bus);
		SERVICES.put(MessageCreator.class.getName(), bus);
	}

	private OSGiServiceHelper() {
	}

	public static synchronized ServiceReference<?> getServiceReference(String className) {
		return SERVICES.containsKey(className) ? new Reference(className) : null;
	}

	public static synchronized Object getService(ServiceReference<?> reference) {
		return SERVICES.get(((Reference) reference).className);
	}

	public static void ungetService(ServiceReference<?> reference) {
	}

	private static final class Reference implements ServiceReference<Object> {
		private final String className;

		Reference(String className) {
			this.className = className;
		}

		@Override
		public Object getProperty(String key) {
			return "objectClass".equals(key) ? new String[] { className } : null;
		}

		@Override
		public String[] getPropertyKeys() {
			// Only objectClass in this stub; an OSGi framework also gives each reference
			// service.id among its standard keys.
			return new String[] { "objectClass" };
		}

		@Override
		public Bundle getBundle() {
			return null;
		}

		@Override
		public Bundle[] getUsingBundles() {
			return null;
		}

		@Override
		public boolean isAssignableTo(Bundle bundle, String name) {
			return className.equals(name);
		}

		@Override
		public int compareTo(Object other) {
			// Orders by class name in this stub, whereas OSGi service references are ordered by
			// service ranking and then service id.
			return className.compareTo(((Reference) other).className);
		}

		@Override
		public Dictionary<String, Object> getProperties() {
			Hashtable<String, Object> properties = new Hashtable<String, Object>();
			properties.put("objectClass", new String[] { className });
			return properties;
		}

		@Override
		public <A> A adapt(Class<A> type) {
			return null;
		}
	}
}
