/*
 * Checks pub.optimize.mashzone.adapter:retrieveData, which returns a table as an XML string in its
 * xmlString output. Before each test the DataAccessServer is cleared and refilled with two KPI
 * readings, two KPI definitions, one dimension instance and two problems, each built from
 * path=value text by PipelineText. The tests count <row> elements and look for column, cell and
 * statusInformation markup. Failures come back inside the XML with status="error", not as
 * exceptions. Tests that change Analytic Engine settings restore them in finally blocks.
 */
package pub.optimize.mashzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static wm.optimize.PackageHost.invoke;
import static wm.optimize.PackageHost.output;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.webmethods.bpo.service.data.access.DataAccessServer;

import wm.optimize.PackageHost;
import wm.optimize.start.PipelineText;

public class RetrieveDataTest {
	private static final String CONFIGURATION = "wm.optimize.configuration.ConfigurationService:";

	@BeforeClass
	public static void startPackage() throws Exception {
		PackageHost.start();
	}

	/**
	 * Runs before every test. Tests that add rows or clear the server therefore do not affect each
	 * other.
	 */
	@Before
	public void fillDataAccessServer() {
		DataAccessServer.clear();
		// Reading tables need this metadata. The test that clears the server relies on its absence
		// to get the "Invalid date precision [null]" error.
		DataAccessServer.putMetadata("KPI_INSTANCE_READING", "DATE_PRECISION", "MINUTE");
		DataAccessServer.putMetadata("KPI_INSTANCE_READING", "AGGREGATION_INTERVAL", "HOUR");
		put("KPI_INSTANCE_READING", "kpiName=Revenue", "value=12.5", "date=2026-12-01T10:00:00Z", "dimensions[0]/dimensionName=Region",
				"dimensions[0]/dimensionAttribute=name", "dimensions[0]/dimensionValue=North");
		put("KPI_INSTANCE_READING", "kpiName=Revenue", "value=7", "date=2026-12-01T11:00:00Z", "dimensions[0]/dimensionName=Region",
				"dimensions[0]/dimensionAttribute=name", "dimensions[0]/dimensionValue=South");
		put("KPI_DEFINITION", "name=Revenue", "interval=3600", "leaf=true", "unitOfMeasure=EUR", "aggregationType=SUM", "business=true", "monitorName=Orders");
		put("KPI_DEFINITION", "name=Latency", "interval=60", "leaf=false", "unitOfMeasure=ms", "aggregationType=AVG", "business=false", "monitorName=Orders");
		put("DIMENSION_INSTANCE", "dimensionName=Region", "dimensionAttribute=name", "dimensionValue=North");
		put("PROBLEM", "category=SLA", "description=Slow", "kpiName=Latency", "kpiValue=900", "relation=above", "severity=HIGH", "slaCustomer=ACME",
				"startTime=2026-12-01T10:00:00Z", "endTime=2026-12-01T11:00:00Z", "sticky=true", "type=threshold");
		// This problem sets no time, relation or sticky values. It is still returned as a row when
		// the OR filter matches it.
		put("PROBLEM", "category=SLA", "description=Late", "kpiName=Latency", "kpiValue=90", "severity=LOW");
	}

	private static void put(String dataType, String... assignments) {
		DataAccessServer.put(dataType, PipelineText.parse(Arrays.asList(assignments)));
	}

	private static String retrieve(String... inputs) throws Exception {
		return output(invoke("pub.optimize.mashzone.adapter:retrieveData", inputs), "xmlString");
	}

	/**
	 * The limit of -1 keeps trailing empty parts, so the part count minus one equals the number of
	 * "<row>" occurrences. For example, "a<row>b<row>" splits into three parts, giving 2. A row
	 * tag with attributes would not be counted.
	 */
	private static int rows(String xml) {
		return xml.split("<row>", -1).length - 1;
	}

	/**
	 * Both the error status and the exact message element must be present. The whole XML is shown
	 * when the assertion fails.
	 */
	private static void assertError(String message, String xml) {
		assertTrue(xml, xml.contains("<statusInformation status=\"error\">") && xml.contains("<message>" + message + "</message>"));
	}

	@Test
	public void kpiDefinitionsBecomeATableWithANumericInterval() throws Exception {
		String xml = retrieve("dataType=KPI_DEFINITION");
		assertTrue(xml, xml.contains("<column name=\"interval\" dataType=\"numeric\">Interval</column>"));
		// The numeric interval is written as a double, so 3600 appears as "3600.0".
		assertTrue(xml, xml.contains("<text column=\"unitOfMeasure\">EUR</text>") && xml.contains("<numeric column=\"interval\">3600.0</numeric>"));
		assertTrue(xml, xml.contains("<statusInformation status=\"success\"/>"));
		assertEquals(2, rows(xml));
	}

	@Test
	public void kpiInstanceReadingsGetADateAndOneColumnPerDimension() throws Exception {
		String xml = retrieve("dataType=KPI_INSTANCE_READING");
		// Each dimension becomes one text column named dimensionName.dimensionAttribute, so Region
		// and name give "Region.name".
		assertTrue(xml, xml.contains("<column name=\"Region.name\" dataType=\"text\">Region.name</column>"));
		assertTrue(xml, xml.contains("<text column=\"Region.name\">South</text>") && xml.contains("<date column=\"date\">2026-12-01T11:00:00Z</date>"));
		assertEquals(2, rows(xml));

		// The dimension is given at index 1 with no index 0. The test still expects its value in
		// the Region.name column and a third row.
		put("KPI_INSTANCE_READING", "kpiName=Revenue", "value=1", "date=2026-12-01T12:00:00Z", "dimensions[1]/dimensionName=Region",
				"dimensions[1]/dimensionAttribute=name", "dimensions[1]/dimensionValue=East");
		xml = retrieve("dataType=KPI_INSTANCE_READING");
		assertTrue(xml, xml.contains("<text column=\"Region.name\">East</text>"));
		assertEquals(3, rows(xml));

		// Clearing also removes the DATE_PRECISION metadata. The reading table then fails with a
		// null precision.
		DataAccessServer.clear();
		assertError("Invalid date precision [null]. Valid values are: [YEAR, MONTH, DAY, HOUR, MINUTE, SECOND]", retrieve("dataType=KPI_INSTANCE_READING"));
	}

	@Test
	public void dimensionInstancesBecomeRows() throws Exception {
		String xml = retrieve("dataType=DIMENSION_INSTANCE");
		assertTrue(xml, xml.contains("<text column=\"dimensionName\">Region</text>") && xml.contains("<text column=\"dimensionValue\">North</text>"));
		assertEquals(1, rows(xml));
	}

	@Test
	public void problemsAreFilteredByKeysAndValues() throws Exception {
		// keys[i] pairs with values[i]. Only the HIGH problem matches severity=HIGH.
		String xml = retrieve("dataType=PROBLEM", "keys[0]=severity", "values[0]=HIGH");
		assertTrue(xml, xml.contains("<date column=\"startTime\">2026-12-01T10:00:00Z</date>") && xml.contains("<numeric column=\"kpiValue\">900.0</numeric>"));
		assertEquals(1, rows(xml));
		// Without logicalOperator, the filters must all match. Under AND no problem is both HIGH
		// and "Late", giving 0 rows. Under OR, HIGH matches the first problem and Late matches the
		// second, giving 2.
		assertEquals(0, rows(retrieve("dataType=PROBLEM", "keys[0]=severity", "keys[1]=description", "values[0]=HIGH", "values[1]=Late")));
		assertEquals(2, rows(retrieve("dataType=PROBLEM", "keys[0]=severity", "keys[1]=description", "values[0]=HIGH", "values[1]=Late",
				"logicalOperator=OR")));
	}

	@Test
	public void maxRowsLimitsTheRowsAndZeroReadingsKeepOnlyTheHeader() throws Exception {
		assertEquals(1, rows(retrieve("dataType=KPI_DEFINITION", "maxRows=1")));
		// With maxRows=0, the column header is still written, but the data element is empty.
		String xml = retrieve("dataType=KPI_INSTANCE_READING", "maxRows=0");
		assertTrue(xml, xml.contains("<column name=\"date\"") && xml.contains("<data/>"));
		String invalid = retrieve("dataType=KPI_DEFINITION", "maxRows=many");
		// Only the start of the message is checked, because the upper bound of the valid range
		// follows it.
		assertTrue(invalid, invalid.contains("status=\"error\"") && invalid.contains("<message>Invalid value [many] for [maxRows]. Valid values are 0 to "));
		assertError("Invalid logical operator [XOR]. Valid values are: [AND, OR]", retrieve("dataType=KPI_DEFINITION", "logicalOperator=XOR"));
		assertError("Invalid data type [NOPE]. Valid values are: [KPI_INSTANCE_READING, KPI_DEFINITION, PROBLEM, DIMENSION_INSTANCE]",
				retrieve("dataType=NOPE"));
	}

	@Test
	public void errorResultsAndFaultsComeBackAsTheErrorStatus() throws Exception {
		// Two keys with one value is rejected, because each filter key needs exactly one value.
		assertError("Each filter key needs one value: 2 keys, 1 values.", retrieve("dataType=KPI_DEFINITION", "keys[0]=name", "keys[1]=leaf", "values[0]=Revenue"));

		// A wrong Analytic Engine password turns the extraction fault into an error status. The
		// fault text is included in the XML. The finally block puts back the password the other
		// tests rely on.
		invoke(CONFIGURATION + "saveConfiguration", "wm.wmoptimize.ae.password=wrong", "wm.wmoptimize.iso.utc.time.handling=true");
		try {
			String xml = retrieve("dataType=DIMENSION_INSTANCE");
			assertError("Unexpected error occurred while extracting data from the Optimize Analytic Engine.", xml);
			assertTrue(xml, xml.contains("faultstring: Authentication failed."));
		} finally {
			invoke(CONFIGURATION + "saveConfiguration", "wm.wmoptimize.ae.password=manage", "wm.wmoptimize.iso.utc.time.handling=true");
		}
	}

	@Test
	public void theAnalyticEngineMustNotBeNamedLocalhost() throws Exception {
		// Reads the current host first so that the finally block can restore it after the
		// localhost check.
		String host = output(invoke(CONFIGURATION + "getProperty", "key=wm.wmoptimize.ae.host"), "value");
		invoke(CONFIGURATION + "saveConfiguration", "wm.wmoptimize.ae.host=localhost", "wm.wmoptimize.iso.utc.time.handling=true");
		try {
			assertError("Invalid Analytic Engine host: localhost", retrieve("dataType=DIMENSION_INSTANCE"));
		} finally {
			invoke(CONFIGURATION + "saveConfiguration", "wm.wmoptimize.ae.host=" + host, "wm.wmoptimize.iso.utc.time.handling=true");
		}
	}
}
