// Part of the backend stand-in (see StandIn): log-in, device binding, the version, and the org tree.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoreActions {
	public static void register() {
		StandIn.on("main", "GetHardwareCode", r -> {
			Map<String, String> s = Store.first("Staff", "StaffName", r.p("login_name"));
			if (s == null) {
				return "-1";
			}
			String code = s.get("HardwareCode");
			return code == null || code.isEmpty() || !code.equals(r.p("Imei")) ? "" : "1";
		});
		StandIn.on("main", "login", r -> {
			Map<String, String> s = Store.first("Staff", "StaffName", r.p("login_name"));
			if (s == null) {
				return "";
			}
			if (!s.get("Password").equals(r.p("login_password"))) {
				return "-1";
			}
			return s.get("RealName") + ";" + s.get("Position") + ";" + s.get("Org") + ";" + s.get("JiBie") + ";"
					+ s.get("Password");
		});
		StandIn.on("main", "updateHardwareCode", r -> {
			Map<String, String> s = Store.first("Staff", "StaffName", r.p("StaffName"));
			if (s == null) {
				return "0";
			}
			s.put("HardwareCode", r.p("HardwareCode"));
			return "1";
		});
		StandIn.on("main", "GetVersion", r -> {
			Map<String, String> v = Store.all("Version").get(0);
			return v.get("version") + ";" + v.get("url");
		});
		StandIn.on("main", "GetOrg", r -> orgs(topOrg()));
		StandIn.on("main", "GetOrgbycode", r -> orgs(r.p("code")));
	}

	/** The root of the org tree: the org without a parent. */
	static String topOrg() {
		return Store.first("Org", "parent", "").get("code");
	}

	/** The direct children of an org, each with its number of households in bz. */
	static String orgs(String parent) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : Store.where("Org", "parent", parent)) {
			int n = 0;
			for (Map<String, String> h : Store.all("Household")) {
				n += h.getOrDefault("Org", "").startsWith(o.get("code")) ? 1 : 0;
			}
			Map<String, String> row = Store.rec("zzmc", o.get("zzmc"), "code", o.get("code"), "bz", String.valueOf(n));
			rows.add(row);
		}
		return Json.rows(rows, "zzmc", "code", "bz");
	}
}
