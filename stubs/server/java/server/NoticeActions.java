// Part of the backend stand-in (see StandIn): notices (one record per recipient with its read flag) and the password change.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeActions {
	public static void register() {
		// The recipient's notices whose read flag IsYiDu ("0" unread, "1" read) equals the request's, newest first.
		StandIn.on("main", "GetTongZhiGongGao", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> n : Store.where("Notice", "StaffName", r.p("StaffName"))) {
				if (n.get("IsYiDu").equals(r.p("IsYiDu"))) {
					rows.add(n);
				}
			}
			rows.sort((a, b) -> b.get("Time").compareTo(a.get("Time")));
			return Json.rows(rows, "id", "NeiRong", "PositionName", "Time");
		});
		StandIn.on("main", "SetTongZhiGongGaoYiDu", r -> {
			Map<String, String> n = Store.byId("Notice", r.p("Id"));
			if (n == null) {
				return "0";
			}
			n.put("IsYiDu", "1");
			return "1";
		});
		StandIn.on("main", "IsPassWord", r -> {
			Map<String, String> s = Store.first("Staff", "StaffName", r.p("StaffName"));
			if (s == null) {
				return "0";
			}
			if (!s.get("Password").equals(r.p("OldPassWord"))) {
				return "-1";
			}
			s.put("Password", r.p("NewPassWord"));
			return "1";
		});
	}
}
