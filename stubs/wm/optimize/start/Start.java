// Part of the stand-in host: starts the package as Integration Server would. It installs
// config/WmOptimize.properties into the package's config folder when none is there, runs the
// startup service wm.optimize.admin:startup, then invokes services, prints each output pipeline,
// and runs wm.optimize.admin:shutdown.
//
//   Start [service path=value ...]   invokes that one service
//   Start                            reads one "service path=value ..." line at a time from stdin
//                                    (a value may hold spaces: words split only before "path=")
package wm.optimize.start;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.wm.app.b2b.server.ServerAPI;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;

public final class Start {
	private Start() {
	}

	public static void main(String[] args) throws Exception {
		File configDir = ServerAPI.getPackageConfigDir("WmOptimize");
		Path installed = new File(configDir, "WmOptimize.properties").toPath();
		if (!Files.exists(installed)) {
			Files.createDirectories(configDir.toPath());
			Files.copy(Paths.get("config", "WmOptimize.properties"), installed);
		}
		Service.doInvoke("wm.optimize.admin", "startup", IDataFactory.create());
		try {
			if (args.length > 0) {
				invoke(Arrays.asList(args));
			} else {
				BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (!line.trim().isEmpty()) {
						invoke(Arrays.asList(line.trim().split("\\s+(?=[^\\s=]+=)")));
					}
				}
			}
		} finally {
			Service.doInvoke("wm.optimize.admin", "shutdown", IDataFactory.create());
		}
	}

	private static void invoke(List<String> words) {
		String service = words.get(0);
		System.out.println("> " + service);
		try {
			IData output = Service.doInvoke(NSName.create(service), PipelineText.parse(new ArrayList<String>(words.subList(1, words.size()))));
			System.out.print(PipelineText.format(output, "  "));
		} catch (Exception e) {
			System.out.println("  error: " + e);
		}
	}
}
