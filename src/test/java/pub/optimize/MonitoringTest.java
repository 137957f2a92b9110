/*
 * Checks the pub.optimize.monitoring services against the one package that PackageHost starts.
 * Each test invokes a service by name with path=value inputs. It then checks three things: the
 * result and message outputs, the last object the Mapi connection for a broker URL received, and
 * the last message the EventBus emitted. Most tests open their own broker URL on a distinct port,
 * so connections made by one test do not change what another reads. Services called without a
 * connection input land on DEFAULT_URL.
 */
package pub.optimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static wm.optimize.PackageHost.invoke;
import static wm.optimize.PackageHost.output;

import java.io.File;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.apache.camel.Message;
import org.junit.BeforeClass;
import org.junit.Test;

import com.softwareag.eda.nerv.EventBus;
import com.webmethods.common.mapi.Dimension;
import com.webmethods.common.mapi.Event;
import com.webmethods.common.mapi.ExecutionError;
import com.webmethods.common.mapi.ProcessControlOperation;
import com.webmethods.common.mapi.ProcessControlOperationType;
import com.webmethods.common.mapi.StepControlOperation;
import com.webmethods.optimize.management.Mapi;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

import COM.activesw.api.client.BrokerClient;
import wm.optimize.PackageHost;
import wm.optimize.eda.ProcessEventEdaPublisher;

public class MonitoringTest {
	/**
	 * Folder prefix including the colon; the service name is appended to it, as in
	 * "pub.optimize.monitoring:addEvent".
	 */
	private static final String SERVICE = "pub.optimize.monitoring:";
	/**
	 * The broker URL that ConfigurationServiceTest expects startup to store. addDimension,
	 * addEvents and pushProcessControlOperation deliver here when no connection input is given.
	 */
	private static final String DEFAULT_URL = "broker://localhost:6849/Broker #1";

	/**
	 * PackageHost.start() guards itself with a static flag, so every test class may call it and
	 * the package still starts only once per JVM.
	 */
	@BeforeClass
	public static void startPackage() throws Exception {
		PackageHost.start();
	}

	/**
	 * Throws a NullPointerException if no connection is running for the URL, and an
	 * IndexOutOfBoundsException if the connection has received nothing yet.
	 */
	private static Object lastReceived(String url) {
		List<Object> received = Mapi.getRunning(url).getReceived();
		return received.get(received.size() - 1);
	}

	/**
	 * Returns null instead of throwing when nothing was emitted. A test that reads a header from
	 * it then fails with a NullPointerException.
	 */
	private static Message lastEmitted() {
		List<Message> emitted = EventBus.getEmitted();
		return emitted.isEmpty() ? null : emitted.get(emitted.size() - 1);
	}

	/**
	 * Puts brokerURL first and copies the extra inputs after it. The result is reduced to one
	 * string: "result", or "result: message" when a message is present. For example, an unknown
	 * host gives "failure: The specified host does not exist.".
	 */
	private static String connect(String url, String... inputs) throws Exception {
		String[] all = new String[inputs.length + 1];
		all[0] = "brokerURL=" + url;
		System.arraycopy(inputs, 0, all, 1, inputs.length);
		IData out = invoke(SERVICE + "createNewConnection", all);
		return output(out, "result") + (output(out, "message") == null ? "" : ": " + output(out, "message"));
	}

	/**
	 * Passes only if the invocation throws a ServiceException whose message contains the expected
	 * text. If the service returns normally, fail() is reached. Any other exception type
	 * propagates and errors the test.
	 */
	private static void assertFails(String expected, String service, String... inputs) throws Exception {
		try {
			invoke(SERVICE + service, inputs);
			fail("expected " + expected);
		} catch (ServiceException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(expected));
		}
	}

	@Test
	public void createNewConnectionChecksTheBrokerOncePerUrl() throws Exception {
		String url = "broker://localhost:6860/Broker #5";
		// eventEnable=false reaches the connection's environment as the EDA enable flag, which is
		// checked two lines below.
		assertEquals("success", connect(url, "eventEnable=false"));
		// This URL has no segment after the broker name, and the test expects the client history
		// entry to end in "/analysis". Compare the "/monitors" URL in the SSL test, whose entry
		// ends in "/monitors (SSL)".
		assertTrue(BrokerClient.getHistory().contains("TestClient@localhost:6860/Broker #5/analysis"));
		assertEquals("false", Mapi.getRunning(url).getEnvironment().getProperty("sag.opt.mapi.eda.enable.flag"));
		// A second connect to the same URL does not open another connection. The whole output is
		// the text "Connection already exists.", with no message appended.
		assertEquals("Connection already exists.", connect(url));

		assertEquals("failure: The specified host does not exist.", connect("broker://nohost.invalid:6861/Broker #5"));
		assertNull(Mapi.getRunning("broker://nohost.invalid:6861/Broker #5"));
		assertEquals("failure: Improperly formed JMS URL: broker://localhost:6861", connect("broker://localhost:6861"));
		assertEquals("success", connect("nsp://nohost.invalid:9000"));
	}

	@Test
	public void createNewConnectionWithSslNeedsReadableStoresAndKeepsThePassword() throws Exception {
		String url = "broker://localhost:6862/Broker #6/monitors";
		// The stores do not exist, so the call returns a failure result instead of throwing, and
		// no connection is registered.
		assertEquals("failure: Cannot set SSL certificate.",
				connect(url, "useSSL=true", "useEncryption=true", "keyStoreFile=/nope/client.p12", "trustStoreFile=/nope/trust.jks", "password=pw"));
		assertNull(Mapi.getRunning(url));
		// A missing password is an input error and surfaces as a thrown ServiceException, unlike
		// the unreadable-store case above, which returns "failure".
		assertFails("Property [password] is missing.", "createNewConnection", "brokerURL=" + url, "useSSL=true", "useEncryption=true",
				"keyStoreFile=a.p12", "trustStoreFile=b.jks");

		// createTempFile gives an existing, readable file ending in ".jks". The same file serves
		// as both key store and trust store. The test expects key store type "JKS" for it, and it
		// keeps the password as given.
		File store = File.createTempFile("client", ".jks");
		assertEquals("success", connect(url, "useSSL=true", "useEncryption=true", "keyStoreFile=" + store, "trustStoreFile=" + store, "password=pw"));
		assertTrue(BrokerClient.getHistory().contains("TestClient@localhost:6862/Broker #6/monitors (SSL)"));
		assertEquals("JKS", Mapi.getRunning(url).getEnvironment().getProperty("javax.net.ssl.keyStoreType"));
		assertEquals("pw", Mapi.getRunning(url).getEnvironment().getProperty("javax.net.ssl.keyStorePassword"));
	}

	@Test
	public void destroyConnectionStopsItOnce() throws Exception {
		String url = "broker://localhost:6863/Broker #7";
		connect(url);
		// After a successful destroy, the connection is no longer registered. addEvent to that URL
		// then throws instead of reconnecting.
		assertEquals("success", output(invoke(SERVICE + "destroyConnection", "brokerURL=" + url), "result"));
		assertNull(Mapi.getRunning(url));
		assertFails("No monitor collector", "addEvent", "connection=" + url, "eventType=T", "eventMap[0]/key=k", "eventMap[0]/value=v");
		// Destroying an already destroyed URL does not throw. It returns result "failure" with a
		// message.
		IData out = invoke(SERVICE + "destroyConnection", "brokerURL=" + url);
		assertEquals("failure", output(out, "result"));
		assertEquals("No connection has been associated with the current broker URL.", output(out, "message"));
	}

	@Test
	public void addEventReachesTheNamedConnectionAtTheGivenTime() throws Exception {
		String url = "broker://localhost:6864/Broker #8";
		connect(url);
		// Turns on ISO UTC time handling before the timestamps below are sent in ISO form.
		invoke("wm.optimize.configuration.ConfigurationService:saveConfiguration", "wm.wmoptimize.iso.utc.time.handling=true");
		assertEquals("success", output(invoke(SERVICE + "addEvent", "connection=" + url, "eventType=Order", "eventMap[0]/key=amount",
				"eventMap[0]/value=12", "timestamp=2026-12-25T10:00:00.000Z"), "result"));
		Event event = (Event) lastReceived(url);
		assertEquals("Order", event.getEventType());
		assertEquals("amount", event.getPairs()[0].getAttribute());
		assertEquals("12", event.getPairs()[0].getValue());
		assertEquals(Instant.parse("2026-12-25T10:00:00Z").toEpochMilli(), event.getTime());

		// The offset is honoured: 10:00 at +01:00 is 09:00 UTC, which is the epoch value expected
		// on the next line.
		invoke(SERVICE + "addEvent", "connection=" + url, "eventType=Order", "eventMap[0]/key=a", "eventMap[0]/value=1", "timestamp=2026-12-25T10:00:00.000+0100");
		assertEquals(Instant.parse("2026-12-25T09:00:00Z").toEpochMilli(), ((Event) lastReceived(url)).getTime());
		// A non-ISO date such as 25.12.2026 makes the service throw, as does an event without an
		// eventMap.
		assertFails("could not be parsed", "addEvent", "connection=" + url, "eventType=Order", "eventMap[0]/key=a", "eventMap[0]/value=1",
				"timestamp=25.12.2026");
		assertFails("Property [eventMap] is missing.", "addEvent", "connection=" + url, "eventType=Order");
	}

	@Test
	public void addEventsGoesToTheConfiguredConnectionAndRecreatesItWhenGone() throws Exception {
		// Destroys the default connection first. That makes the successful addEvents below prove
		// the connection is recreated on demand: getRunning(DEFAULT_URL) is non-null afterwards.
		invoke(SERVICE + "destroyConnection", "brokerURL=" + DEFAULT_URL);
		assertEquals("success", output(invoke(SERVICE + "addEvents", "events[0]/eventType=Order", "events[0]/eventMap[0]/key=a",
				"events[0]/eventMap[0]/value=1", "events[1]/eventType=Ship", "events[1]/eventMap[0]/key=b", "events[1]/eventMap[0]/value=2"), "result"));
		List<Object> received = Mapi.getRunning(DEFAULT_URL).getReceived();
		// Events arrive in input order: Order is second to last and Ship is last.
		assertEquals("Order", ((Event) received.get(received.size() - 2)).getEventType());
		assertEquals("Ship", ((Event) received.get(received.size() - 1)).getEventType());
		// An explicitly named URL with no connection is not created on demand; the service throws
		// instead.
		assertFails("No monitor collector has been associated with the following connection URL: broker://localhost:6999/Broker #9", "addEvents",
				"connection=broker://localhost:6999/Broker #9", "events[0]/eventType=Order", "events[0]/eventMap[0]/key=a", "events[0]/eventMap[0]/value=1");
	}

	@Test
	public void addDimensionKeepsItsAttributes() throws Exception {
		assertEquals("success", output(invoke(SERVICE + "addDimension", "dimensionName=Region", "dimensionMap[0]/key=name",
				"dimensionMap[0]/value=North"), "result"));
		// No connection input was given, so the dimension is read from the default connection.
		// Each dimensionMap key/value becomes one attribute.
		Dimension dimension = (Dimension) lastReceived(DEFAULT_URL);
		assertEquals("Region", dimension.getName());
		assertEquals("North", dimension.getAttributes().get("name"));
	}

	@Test
	public void addDimensionsSendsEach() throws Exception {
		assertEquals("success", output(invoke(SERVICE + "addDimensions", "dimensions[0]/dimensionName=Region", "dimensions[0]/dimensionMap[0]/key=name",
				"dimensions[0]/dimensionMap[0]/value=South", "dimensions[1]/dimensionName=Product", "dimensions[1]/dimensionMap[0]/key=sku",
				"dimensions[1]/dimensionMap[0]/value=42"), "result"));
		// The last object received is the second dimension, so dimensions are sent in input order.
		assertEquals("42", ((Dimension) lastReceived(DEFAULT_URL)).getAttributes().get("sku"));
	}

	@Test
	public void pushProcessControlOperationPublishesOnlyWhereEventsAreEnabled() throws Exception {
		String url = "broker://localhost:6865/Broker #10";
		connect(url);
		// The instance id is given as name/value pairs. The test expects them joined as
		// "order=7&region=EU" in both the operation and the EDA header, and the iteration 2 to
		// appear as the header "2".
		assertEquals("success", output(invoke(SERVICE + "pushProcessControlOperation", "connection=" + url, "operation=cancel", "processName=Order",
				"processInstanceId/keyValue[0]/name=order", "processInstanceId/keyValue[0]/value=7", "processInstanceId/keyValue[1]/name=region",
				"processInstanceId/keyValue[1]/value=EU", "processIteration=2", "businessData[0]/eventType=Amount",
				"businessData[0]/attributes[0]/name=value", "businessData[0]/attributes[0]/value=5"), "result"));
		ProcessControlOperation operation = (ProcessControlOperation) lastReceived(url);
		assertEquals(ProcessControlOperationType.getTypeByOrdinalValue((byte) 10), operation.getOperation());
		assertEquals("order=7&region=EU", operation.getProcessInstanceId().toString());
		assertEquals("Amount", operation.getBusinessData().iterator().next().getEventType());
		Message message = lastEmitted();
		assertEquals("{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessInstanceChange", message.getHeader("$Event$Type"));
		assertEquals("order=7&region=EU", message.getHeader("ProcessInstance$ID"));
		assertEquals("2", message.getHeader("ProcessInstance$Iteration"));

		// Counts the emitted messages before sending to the default connection. The equal count
		// afterwards shows that this call published nothing on the EventBus.
		int published = EventBus.getEmitted().size();
		invoke(SERVICE + "pushProcessControlOperation", "operation=start", "processName=Order", "processInstanceId/stringId=p1");
		assertEquals("p1", ((ProcessControlOperation) lastReceived(DEFAULT_URL)).getProcessInstanceId().toString());
		assertEquals(published, EventBus.getEmitted().size());
		// "finish" is not an operation name. The lookup fails with Enum.valueOf's "No enum
		// constant" message, which arrives as a ServiceException.
		assertFails("No enum constant", "pushProcessControlOperation", "operation=finish", "processName=Order", "processInstanceId/stringId=p1");
	}

	@Test
	public void pushStepControlOperationNeedsAStepAndPublishesIt() throws Exception {
		String url = "broker://localhost:6866/Broker #11";
		connect(url);
		// stepExternalId comes back as the ProcessStepModel$ID header of the step change event.
		assertEquals("success", output(invoke(SERVICE + "pushStepControlOperation", "connection=" + url, "operation=ADD INFO", "stepName=Check",
				"stepExternalId=check-1", "processName=Order", "processInstanceId/stringId=p1"), "result"));
		assertEquals("Check", ((StepControlOperation) lastReceived(url)).getStepName());
		Message message = lastEmitted();
		assertEquals("{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessStepInstanceChange", message.getHeader("$Event$Type"));
		assertEquals("check-1", message.getHeader("ProcessStepModel$ID"));
		// Step operations require stepName; without it the service throws.
		assertFails("Property [stepName] is missing.", "pushStepControlOperation", "connection=" + url, "operation=start", "processName=Order",
				"processInstanceId/stringId=p1");
	}

	@Test
	public void pushExecutionErrorPublishesAStepOrAProcessError() throws Exception {
		String url = "broker://localhost:6867/Broker #12";
		connect(url);
		// With a stepName, the error is published as a step instance error. The same call without
		// stepName, two lines down, publishes a process instance error.
		assertEquals("success", output(invoke(SERVICE + "pushExecutionError", "connection=" + url, "type=fatal", "message=boom", "messageDetail=detail",
				"processName=Order", "stepName=Check", "processInstanceId/stringId=p1"), "result"));
		assertEquals("boom", ((ExecutionError) lastReceived(url)).getMessage());
		assertEquals("{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessStepInstanceError", lastEmitted().getHeader("$Event$Type"));
		invoke(SERVICE + "pushExecutionError", "connection=" + url, "type=fatal", "message=boom", "messageDetail=detail", "processName=Order",
				"processInstanceId/stringId=p1");
		assertEquals("{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessInstanceError", lastEmitted().getHeader("$Event$Type"));

		// message and messageDetail are optional. The ExecutionError then carries a null message,
		// and the event is still keyed by instance id p2.
		assertEquals("success", output(invoke(SERVICE + "pushExecutionError", "connection=" + url, "type=fatal", "processName=Order",
				"processInstanceId/stringId=p2"), "result"));
		assertNull(((ExecutionError) lastReceived(url)).getMessage());
		assertEquals("p2", lastEmitted().getHeader("ProcessInstance$ID"));

		// Calls the publisher directly with an error that has no instance id. The event then
		// carries only the process name as ProcessModel$ID, and no ProcessInstance$ID header.
		ExecutionError withoutInstance = new ExecutionError();
		withoutInstance.setProcessName("Order");
		withoutInstance.setTimestamp(new Date());
		new ProcessEventEdaPublisher("true").publishProcessError(withoutInstance);
		assertEquals("Order", lastEmitted().getHeader("ProcessModel$ID"));
		assertNull(lastEmitted().getHeader("ProcessInstance$ID"));
	}
}
