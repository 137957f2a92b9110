// Stand-in for the host (Integration Server): groups, ACLs and the ACL of each namespace node,
// kept in memory and written to the given files when saved.
package com.wm.app.b2b.server;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;

import com.wm.data.IData;
import com.wm.data.IDataUtil;

public final class ACLManager {
	private static final Map<String, String> GROUPS_AND_ACLS = new TreeMap<String, String>();
	private static final Map<String, String> EXECUTE = new TreeMap<String, String>();
	private static final Map<String, String> BROWSE = new TreeMap<String, String>();
	private static final Map<String, String> READ = new TreeMap<String, String>();
	private static final Map<String, String> WRITE = new TreeMap<String, String>();

	private ACLManager() {
	}

	public static boolean isRunning() {
		return true;
	}

	public static synchronized String getGroup(String name) {
		return GROUPS_AND_ACLS.containsKey("group:" + name) ? name : null;
	}

	/** The wm.server.access:groupAdd service. */
	static synchronized void groupAdd(IData pipeline) {
		GROUPS_AND_ACLS.put("group:" + IDataUtil.getString(pipeline.getCursor(), "groupname"), "");
	}

	/** The wm.server.access:aclAdd service. */
	static synchronized void aclAdd(IData pipeline) {
		String name = IDataUtil.getString(pipeline.getCursor(), "aclname");
		GROUPS_AND_ACLS.put("acl:" + name, String.join(",", (String[]) IDataUtil.get(pipeline.getCursor(), "allowList")));
	}

	public static synchronized void setAclGroup(String node, String acl) {
		EXECUTE.put(node, acl);
	}

	public static synchronized void setBrowseAclGroup(String node, String acl) {
		BROWSE.put(node, acl);
	}

	public static synchronized void setReadAclGroup(String node, String acl) {
		READ.put(node, acl);
	}

	public static synchronized void setWriteAclGroup(String node, String acl) {
		WRITE.put(node, acl);
	}

	public static synchronized void save() throws IOException {
		write(GROUPS_AND_ACLS, new File(Server.getConfDir(), "acls.cnf"));
	}

	private static void write(Map<String, String> map, File file) throws IOException {
		try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				writer.println(entry.getKey() + "=" + entry.getValue());
			}
		}
	}

	public static synchronized void saveAclMap(File file) throws IOException {
		write(EXECUTE, file);
	}

	public static synchronized void saveBrowseAcl(File file) throws IOException {
		write(BROWSE, file);
	}

	public static synchronized void saveReadAcl(File file) throws IOException {
		write(READ, file);
	}

	public static synchronized void saveWriteAcl(File file) throws IOException {
		write(WRITE, file);
	}
}
