// Part of the backend stand-in (see StandIn): attendance (/ShouJi/kaoqin.ashx): the day's sign-in with its
// place, the three-month record, make-up (补签) requests and their approval by the staff's org.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class KaoqinActions {
	public static void register() {
		StandIn.on("kaoqin", "SetQianDao", r -> {
			if (Store.first("Staff", "StaffName", r.p("StaffName")) == null) {
				return "0";
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			if (signIn(r.p("StaffName"), now.substring(0, 10)) != null) {
				return "-1";
			}
			Store.add("KaoQin", Store.rec("StaffName", r.p("StaffName"), "qdrq", now.substring(0, 10), "qdsj",
					now.substring(11), "lat", r.p("lat"), "lon", r.p("lon")));
			return "1";
		});
		StandIn.on("kaoqin", "GetThreeMonth", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			Calendar day = Calendar.getInstance();
			Calendar first = Calendar.getInstance();
			first.add(Calendar.MONTH, -3);
			for (; !day.before(first); day.add(Calendar.DAY_OF_MONTH, -1)) {
				String d = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
				Map<String, String> in = signIn(r.p("StaffName"), d);
				Map<String, String> bq = null;
				for (Map<String, String> b : Store.where("BuQian", "StaffName", r.p("StaffName"))) {
					bq = d.equals(b.get("Bqsj")) ? b : bq;
				}
				rows.add(Store.rec("datetime", new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA).format(day.getTime()),
						"qdzt", in == null ? "" : "签到正常", "qdsj", in == null ? away(r.p("StaffName"), d) : in.get("qdsj"), "IsShenPi",
						bq == null ? "" : bq.get("IsShenPi"), "datetime1", d));
			}
			return Json.rows(rows, "datetime", "qdzt", "qdsj", "IsShenPi", "datetime1");
		});
		StandIn.on("kaoqin", "SetBuQian", r -> {
			Map<String, String> s = Store.first("Staff", "StaffName", r.p("StaffName"));
			if (s == null) {
				return "0";
			}
			Store.add("BuQian", Store.rec("StaffName", s.get("StaffName"), "RealName", s.get("RealName"), "Position",
					s.get("Position"), "Org", s.get("Org"), "Bqsj", r.p("SelectTime"), "BuQianShuoMing",
					r.p("BuQianShuoMing"), "Inputdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
					"IsShenPi", "补签审批中"));
			return "1";
		});
		StandIn.on("kaoqin", "GetBuQian", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> b : Store.where("BuQian", "IsShenPi", "补签审批中")) {
				if (!r.p("Org").isEmpty() && b.get("Org").startsWith(r.p("Org"))) {
					rows.add(b);
				}
			}
			return Json.rows(rows, "RealName", "Bqsj", "BuQianShuoMing", "Id=id", "Position", "Org", "StaffName",
					"Inputdate");
		});
		StandIn.on("kaoqin", "SetBuQianShenPi", r -> {
			Map<String, String> b = Store.byId("BuQian", r.p("Id"));
			if (b == null || !"补签审批中".equals(b.get("IsShenPi"))) {
				return "0";
			}
			b.put("IsShenPi", "1".equals(r.p("ShenPi")) ? "补签通过" : "补签未通过");
			b.put("SpPerson", r.p("StaffName"));
			return "1";
		});
	}

	/** What a day without sign-in shows: a leave or outing on it (pending or approved, not cancelled), else 未打卡. */
	static String away(String staffName, String day) {
		for (String kind : new String[] { "QingJia", "IxleRix" }) {
			for (Map<String, String> q : Store.where(kind, "StaffName", staffName)) {
				if (("0".equals(q.get("IsShenPi")) || "1".equals(q.get("IsShenPi"))) && !"1".equals(q.get("XiaoJia"))
						&& LeaveActions.overlaps(q, day, day)) {
					return ("QingJia".equals(kind) ? "请假" : "外出") + ("1".equals(q.get("IsShenPi")) ? "中" : "申请中");
				}
			}
		}
		return "未打卡";
	}

	/** The staff's sign-in on the day (yyyy-MM-dd), or null. */
	static Map<String, String> signIn(String staffName, String day) {
		for (Map<String, String> k : Store.where("KaoQin", "StaffName", staffName)) {
			if (day.equals(k.get("qdrq"))) {
				return k;
			}
		}
		return null;
	}
}
