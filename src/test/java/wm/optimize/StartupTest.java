package wm.optimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.wm.app.b2b.server.ServerAPI;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;

import wm.optimize.start.PipelineText;

public class StartupTest {
	@BeforeClass
	public static void startPackage() throws Exception {
		System.setProperty("watt.server.home", Files.createTempDirectory("is-home").toString());
		File configDir = ServerAPI.getPackageConfigDir("WmOptimize");
		configDir.mkdirs();
		new File(configDir, "WmOptimize.properties").createNewFile();
		admin.startup(IDataFactory.create());
	}

	@AfterClass
	public static void stopPackage() throws Exception {
		admin.shutdown(IDataFactory.create());
	}

	private static IData invoke(String service, String... inputs) throws Exception {
		return Service.doInvoke(NSName.create(service), PipelineText.parse(java.util.Arrays.asList(inputs)));
	}

	@Test
	public void startupFillsDefaultsAndServesThem() throws Exception {
		IData out = invoke("wm.optimize.configuration.ConfigurationService:getProperty", "key=wm.wmoptimize.ae.port");
		assertEquals("12503", IDataUtil.getString(out.getCursor(), "value"));
	}

	@Test
	public void retrieveDataWithUnknownTypeAnswersErrorTable() throws Exception {
		IData out = invoke("pub.optimize.mashzone.adapter:retrieveData", "dataType=NOPE");
		String xml = IDataUtil.getString(out.getCursor(), "xmlString");
		assertTrue(xml, xml.contains("status=\"error\"") && xml.contains("NOPE"));
	}
}
