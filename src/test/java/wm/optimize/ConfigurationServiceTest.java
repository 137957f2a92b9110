/*
 * Checks wm.optimize.configuration.ConfigurationService and the admin startup and shutdown. The
 * tests run against the package PackageHost started once, from a WmOptimize.properties that set
 * only UTC handling to "on". They compare what getProperty reports with what is actually in the
 * file, read back through java.util.Properties. They also check whether a Mapi connection runs for
 * the stored broker URL. All test classes share one package and one file, so tests that change
 * values restore them afterwards.
 */
package wm.optimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static wm.optimize.PackageHost.invoke;
import static wm.optimize.PackageHost.output;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.webmethods.optimize.management.Mapi;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import wm.optimize.configuration.ConfigurationKey;

public class ConfigurationServiceTest {
	private static final String SERVICE = "wm.optimize.configuration.ConfigurationService:";

	@BeforeClass
	public static void startPackage() throws Exception {
		PackageHost.start();
	}

	private static String property(String key) throws Exception {
		return output(invoke(SERVICE + "getProperty", "key=" + key), "value");
	}

	private static String brokerUrl() throws Exception {
		return property("wm.wmoptimize.brokerURL");
	}

	/**
	 * Reads the file anew on each call, so it shows the last write and not a cached state.
	 */
	private static Properties storedFile() throws Exception {
		Properties stored = new Properties();
		try (FileInputStream input = new FileInputStream(PackageHost.configFile())) {
			stored.load(input);
		}
		return stored;
	}

	@Test
	public void startupCompletesTheFileNormalisesOnAndConnects() throws Exception {
		// Startup fills keys missing from the file with defaults, such as port 12503 and the
		// default broker URL, and stores "on" as "true". It creates aclmap_sm.cnf in the server
		// conf directory and starts the default connection.
		Properties stored = storedFile();
		assertEquals("12503", stored.getProperty("wm.wmoptimize.ae.port"));
		assertEquals("broker://localhost:6849/Broker #1", stored.getProperty("wm.wmoptimize.brokerURL"));
		assertFalse("localhost".equals(stored.getProperty("wm.wmoptimize.ae.host")));
		assertEquals("true", stored.getProperty("wm.wmoptimize.iso.utc.time.handling"));
		assertEquals("true", property("wm.wmoptimize.iso.utc.time.handling"));
		assertTrue(new File(Server.getConfDir(), "aclmap_sm.cnf").isFile());
		assertNotNull(Mapi.getRunning(brokerUrl()));
	}

	@Test
	public void shutdownStopsTheConnectionAndStartupRestoresIt() throws Exception {
		// Shutdown must stop the default connection and startup must restart it, because later
		// tests depend on a running connection.
		admin.shutdown(IDataFactory.create());
		assertNull(Mapi.getRunning(brokerUrl()));
		admin.startup(IDataFactory.create());
		assertNotNull(Mapi.getRunning(brokerUrl()));
	}

	@Test
	public void loadConfigurationListsEveryKeyWithoutSecuredValues() throws Exception {
		IData[] properties = (IData[]) IDataUtil.get(invoke(SERVICE + "loadConfiguration").getCursor(), "properties");
		// Thirteen keys are listed in a fixed order: index 1 is the port with its description, and
		// index 3 is the password. The password's value is left out.
		assertEquals(13, properties.length);
		assertEquals("wm.wmoptimize.ae.port", output(properties[1], "key"));
		assertEquals("Analytic Engine port", output(properties[1], "description"));
		assertEquals("wm.wmoptimize.ae.password", output(properties[3], "key"));
		assertNull(output(properties[3], "value"));
	}

	@Test
	public void saveConfigurationStoresValidValuesButNotSecuredOnesInTheFile() throws Exception {
		// The password is held in the in-memory configuration but is not written to the file. The
		// last line of the test puts back the port and password the other tests expect.
		IData out = invoke(SERVICE + "saveConfiguration", "wm.wmoptimize.ae.port=13000", "wm.wmoptimize.ae.password=secret",
				"wm.wmoptimize.iso.utc.time.handling=true");
		assertEquals("success", output(out, "status"));
		assertEquals("The configuration has been stored.", output(out, "msg"));
		assertEquals("13000", property("wm.wmoptimize.ae.port"));
		assertEquals("13000", storedFile().getProperty("wm.wmoptimize.ae.port"));
		assertFalse(storedFile().containsKey("wm.wmoptimize.ae.password"));
		assertEquals("secret", WmOptimize.getConfiguration().getProperty(ConfigurationKey.AE_PASS));
		invoke(SERVICE + "saveConfiguration", "wm.wmoptimize.ae.port=12503", "wm.wmoptimize.ae.password=manage", "wm.wmoptimize.iso.utc.time.handling=true");
	}

	@Test
	public void saveConfigurationRejectsInvalidValuesWithTheLocalizedMessage() throws Exception {
		// One invalid value rejects the whole save. The user is not changed even though "Someone"
		// itself is valid. The message names the key by its description.
		IData out = invoke(SERVICE + "saveConfiguration", "wm.wmoptimize.ae.user=Someone", "wm.wmoptimize.ae.port=99");
		assertEquals("error", output(out, "status"));
		assertEquals("Invalid value for 'Analytic Engine port': 99", output(out, "msg"));
		assertEquals("Administrator", property("wm.wmoptimize.ae.user"));

		out = invoke(SERVICE + "saveConfiguration", "wm.wmoptimize.brokerURL=http://localhost:6849/Broker #1");
		assertEquals("error", output(out, "status"));
		assertTrue(output(out, "msg"), output(out, "msg").contains("JMS server URL") && output(out, "msg").contains("http://localhost:6849"));

		// Enabling SSL with an empty keystore reports every empty required setting in one message,
		// and useSSL stays false.
		out = invoke(SERVICE + "saveConfiguration", "wm.wmoptimize.broker.useSSL=true", "wm.wmoptimize.ssl.keyStoreFile=");
		assertEquals("error", output(out, "status"));
		assertTrue(output(out, "msg"), output(out, "msg").contains("'Keystore file' is empty!") && output(out, "msg").contains("'SSL password' is empty!"));
		assertEquals("false", property("wm.wmoptimize.broker.useSSL"));
	}

	@Test
	public void changedBrokerUrlRecreatesTheDefaultConnectionOtherKeysDoNot() throws Exception {
		String oldUrl = brokerUrl();
		Mapi connection = Mapi.getRunning(oldUrl);
		// Saving a key other than the broker URL keeps the same Mapi instance, as assertSame
		// shows.
		assertEquals("success", output(invoke(SERVICE + "saveConfiguration", "wm.wmoptimize.ae.user=Operator", "wm.wmoptimize.iso.utc.time.handling=true"), "status"));
		assertSame(connection, Mapi.getRunning(oldUrl));

		// A comma-separated list of two URLs is accepted as one broker URL. Changing the URL stops
		// the old connection and starts one for the new URL.
		String newUrl = "nsp://localhost:9000,nhp://localhost:9001";
		try {
			assertEquals("success", output(invoke(SERVICE + "saveConfiguration", "wm.wmoptimize.brokerURL=" + newUrl), "status"));
			assertNull(Mapi.getRunning(oldUrl));
			assertNotNull(Mapi.getRunning(newUrl));
		} finally {
			invoke(SERVICE + "saveConfiguration", "wm.wmoptimize.brokerURL=" + oldUrl, "wm.wmoptimize.ae.user=Administrator",
					"wm.wmoptimize.iso.utc.time.handling=true");
		}
		// Restoring the old URL starts a new connection object rather than the earlier one, and
		// stops the connection for the list URL.
		assertNotSame(connection, Mapi.getRunning(oldUrl));
		assertNull(Mapi.getRunning(newUrl));
	}

	@Test
	public void aSaveThatCannotBeWrittenKeepsTheOldValueAndTheChangePending() throws Exception {
		String oldUrl = brokerUrl();
		String newUrl = "nsp://localhost:9002";
		File file = PackageHost.configFile();
		File aside = new File(file.getPath() + ".aside");
		// Replacing the file with a directory of the same name makes the write fail. The finally
		// block puts the file back.
		assertTrue(file.renameTo(aside) && file.mkdir());
		try {
			IData out = invoke(SERVICE + "saveConfiguration", "wm.wmoptimize.brokerURL=" + newUrl, "wm.wmoptimize.iso.utc.time.handling=true");
			assertEquals("The configuration could not be stored.", output(out, "msg"));
			// The failed save does not change the reported broker URL. The repeat save therefore
			// sees a real change: it writes the URL to the file and starts the new connection.
			assertEquals(oldUrl, brokerUrl());
		} finally {
			assertTrue(file.delete() && aside.renameTo(file));
		}
		try {
			assertEquals("success", output(invoke(SERVICE + "saveConfiguration", "wm.wmoptimize.brokerURL=" + newUrl,
					"wm.wmoptimize.iso.utc.time.handling=true"), "status"));
			assertEquals(newUrl, storedFile().getProperty("wm.wmoptimize.brokerURL"));
			assertNotNull(Mapi.getRunning(newUrl));
		} finally {
			invoke(SERVICE + "saveConfiguration", "wm.wmoptimize.brokerURL=" + oldUrl, "wm.wmoptimize.iso.utc.time.handling=true");
		}
	}

	@Test
	public void getPropertyAnswersTheDefaultOnlyForUnknownKeysItRejects() throws Exception {
		// For a known key, defaultValue is ignored and the stored port is returned. An unknown key
		// throws a ServiceException naming the key.
		assertEquals("12503", output(invoke(SERVICE + "getProperty", "key=wm.wmoptimize.ae.port", "defaultValue=1"), "value"));
		try {
			invoke(SERVICE + "getProperty", "key=wm.wmoptimize.nope");
			fail();
		} catch (ServiceException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("wm.wmoptimize.nope"));
		}
	}
}
