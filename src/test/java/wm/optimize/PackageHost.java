package wm.optimize;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import com.wm.app.b2b.server.ServerAPI;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;

import wm.optimize.start.PipelineText;

/**
 * Test helper: starts the package once per test run as the server would (a fresh server home, a
 * WmOptimize.properties that sets only the UTC handling to "on", then wm.optimize.admin:startup)
 * and invokes services by name.
 */
public final class PackageHost {
	private static boolean started;

	private PackageHost() {
	}

	public static synchronized void start() throws Exception {
		if (!started) {
			System.setProperty("watt.server.home", Files.createTempDirectory("is-home").toString());
			configFile().getParentFile().mkdirs();
			Files.write(configFile().toPath(), "wm.wmoptimize.iso.utc.time.handling=on\n".getBytes(StandardCharsets.ISO_8859_1));
			admin.startup(IDataFactory.create());
			started = true;
		}
	}

	public static File configFile() {
		return new File(ServerAPI.getPackageConfigDir("WmOptimize"), "WmOptimize.properties");
	}

	public static IData invoke(String service, String... inputs) throws Exception {
		return Service.doInvoke(NSName.create(service), PipelineText.parse(Arrays.asList(inputs)));
	}

	public static String output(IData pipeline, String key) {
		return IDataUtil.getString(pipeline.getCursor(), key);
	}
}
