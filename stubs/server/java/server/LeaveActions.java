// Part of the backend stand-in (see StandIn): leave (qingjia.ashx, kind QingJia) and outing (ixlerix.ashx,
// kind IxleRix) requests, their approval and 销假, and the date checks of common.ashx.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request record: StaffName (creator), Realname, Position, Org, Qjlx (leave only), Kssj, Jssx, Sc, Qjsy,
 * Sjfw ("0" whole day, "1" afternoon, "2" evening), spr (";"-terminated approver StaffNames), CreatTime,
 * YiDu (";"-terminated StaffNames who opened it), IsShenPi ("0" pending, "1" approved, "2" rejected),
 * Spyj, SpPerson, XiaoJia ("1" once cancelled). A Clock record's hour, if any, stands for the current hour.
 */
public class LeaveActions {
	static final String[] STATUS = { "审批中", "审批通过", "审批拒绝" };
	static final String[] KEYS = { "id", "Realname", "Qjlx", "Kssj", "Jssx", "Qjsy", "Sc", "Sjfw", "CreatTime", "YiDu",
			"IsShenPi", "Spyj", "SpPerson", "Position", "Org" };

	public static void register() {
		TlsProxy.start();
		StandIn.on("common", "GetHH", r -> String.valueOf(hour()));
		StandIn.on("common", "IsQingJiaOrIxleRix", r -> check(r.p("StaffName"), r.p("DateTime"), r.p("DateTime"), r.p("sjfw")));
		StandIn.on("common", "IsQingJiaWaiChubyEndTime",
				r -> check(r.p("StaffName"), r.p("StartDate"), r.p("EndDate"), r.p("sjfw")));
		StandIn.on("common", "XiaWuOrWanShang", r -> check(r.p("StaffName"), today(), today(), r.p("sjfw")));
		module("qingjia", "QingJia");
		module("ixlerix", "IxleRix");
		StandIn.on("qingjia", "qingjia_Add", r -> add("QingJia", r, r.p("qjsy"), r.p("Sjfw")));
		StandIn.on("ixlerix", "IxleRix_Add", r -> add("IxleRix", r, r.has("Wcsy") ? r.p("Wcsy") : r.p("qjsy"), r.p("sjfw")));
		StandIn.on("qingjia", "qingjia_Modify", r -> modify("QingJia", r, r.p("qjsy")));
		StandIn.on("ixlerix", "ixlerix_Modify", r -> modify("IxleRix", r, r.has("qjsy") ? r.p("qjsy") : r.p("Wcsy")));
		StandIn.on("qingjia", "qingjia_istongyi", r -> approve("QingJia", r));
		StandIn.on("ixlerix", "ixlerix_istongyi", r -> approve("IxleRix", r));
		// the people who sent requests that this user may see, from both kinds
		StandIn.on("qingjia", "xzfsr", r -> {
			Map<String, Map<String, String>> people = new LinkedHashMap<String, Map<String, String>>();
			for (String kind : new String[] { "QingJia", "IxleRix" }) {
				for (Map<String, String> q : Store.all(kind)) {
					if (approvers(q).contains(r.p("StaffName")) || inOrg(q, staffOrg(r.p("StaffName")))) {
						people.put(q.get("StaffName"), Store.rec("Realname", q.get("Realname"), "StaffName", q.get("StaffName")));
					}
				}
			}
			return Json.rows(new ArrayList<Map<String, String>>(people.values()), "Realname", "StaffName");
		});
		// approvers for an org: the county admins (Position 4) of that org or of an org above it
		StandIn.on("ixlerix", "xzr", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : Store.where("Staff", "Position", "4")) {
				if (!r.p("Org").isEmpty() && r.p("Org").startsWith(s.get("Org"))) {
					rows.add(s);
				}
			}
			return Json.rows(rows, "Realname=RealName", "StaffName");
		});
	}

	/** The actions that leave and outing share, on the given kind. */
	static void module(String handler, final String kind) {
		StandIn.on(handler, "GetReceiveDatabyId", r -> Json.row(out(Store.byId(kind, r.p("id"))), KEYS));
		StandIn.on(handler, "GetSendDatabyID", r -> Json.row(out(Store.byId(kind, r.p("id"))), KEYS));
		StandIn.on(handler, "GetReceiveData", r -> list(kind, r, q -> approvers(q).contains(r.p("StaffName"))));
		StandIn.on(handler, "GetReceiveDatabyAdmin", r -> list(kind, r, q -> inOrg(q, r.p("Org"))));
		StandIn.on(handler, "GetSendData", r -> list(kind, r, q -> q.get("StaffName").equals(r.p("StaffName"))));
		StandIn.on(handler, "Setyidu", r -> {
			Map<String, String> q = Store.byId(kind, r.p("id"));
			if (q == null || r.p("StaffName").isEmpty()) {
				return "0";
			}
			if (!names(q.get("YiDu")).contains(r.p("StaffName"))) {
				q.put("YiDu", q.get("YiDu") + r.p("StaffName") + ";");
			}
			return "1";
		});
		StandIn.on(handler, "GetXiaoJia", r -> {
			Map<String, String> q = Store.byId(kind, r.p("id"));
			if (q == null) {
				return "0;没有这条记录";
			}
			if ("1".equals(q.get("XiaoJia"))) {
				return "0;已经销假";
			}
			if (!"1".equals(q.get("IsShenPi"))) {
				return "0;审批通过后才能销假";
			}
			return "1;确定销假吗？";
		});
		StandIn.on(handler, "PostXiaoJia", r -> {
			Map<String, String> q = Store.byId(kind, r.p("id"));
			if (q == null || !"1".equals(q.get("IsShenPi"))) {
				return "0";
			}
			q.put("XiaoJia", "1");
			return "1";
		});
	}

	interface Filter {
		boolean keep(Map<String, String> q);
	}

	/** The records of a kind that pass the filter and the list filters of the request, newest first. */
	static String list(String kind, Req r, Filter f) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<String> senders = names(r.p("xzfsr"));
		for (Map<String, String> q : Store.all(kind)) {
			if (!f.keep(q) || !overlaps(q, r.p("kssj"), r.p("jssj"))
					|| (!senders.isEmpty() && !senders.contains(q.get("StaffName")))
					|| ("1".equals(r.p("isyidu")) && names(q.get("YiDu")).contains(r.p("StaffName")))
					|| (!r.p("isshenhe").isEmpty() && !r.p("isshenhe").equals(q.get("IsShenPi")))) {
				continue;
			}
			rows.add(out(q));
		}
		Collections.sort(rows, (a, b) -> b.get("CreatTime").compareTo(a.get("CreatTime")));
		return Json.rows(rows, KEYS);
	}

	static String add(String kind, Req r, String reason, String sjfw) {
		Map<String, String> s = Store.first("Staff", "StaffName", r.p("StaffName"));
		if (s == null || r.p("kssj").isEmpty() || r.p("jssj").isEmpty() || r.p("spr").isEmpty() || reason.isEmpty()) {
			return "0";
		}
		Map<String, String> q = Store.rec("StaffName", s.get("StaffName"), "Realname", s.get("RealName"), "Position",
				s.get("PositionName"), "Org", s.get("Org"), "Qjlx", "QingJia".equals(kind) ? r.p("qjlx") : "", "Kssj",
				r.p("kssj"), "Jssx", r.p("jssj"), "Sc", r.p("sc"), "Qjsy", reason, "Sjfw", sjfw.isEmpty() ? "0" : sjfw,
				"spr", r.p("spr"), "CreatTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "YiDu", "",
				"IsShenPi", "0", "Spyj", "", "SpPerson", "", "XiaoJia", "");
		return Store.add(kind, q).get("id");
	}

	/** Changes the dates, range, reason (and type, approvers when given); the request is pending again. */
	static String modify(String kind, Req r, String reason) {
		Map<String, String> q = Store.byId(kind, r.p("id"));
		if (q == null || !q.get("StaffName").equals(r.p("StaffName")) || r.p("kssj").isEmpty() || r.p("jssj").isEmpty()) {
			return "0";
		}
		if ("QingJia".equals(kind) && !r.p("qjlx").isEmpty()) {
			q.put("Qjlx", r.p("qjlx"));
		}
		if (!r.p("spr").isEmpty()) {
			q.put("spr", r.p("spr"));
		}
		if (!r.p("Sjfw").isEmpty()) {
			q.put("Sjfw", r.p("Sjfw"));
		}
		q.put("Kssj", r.p("kssj"));
		q.put("Jssx", r.p("jssj"));
		q.put("Sc", r.p("sc"));
		q.put("Qjsy", reason);
		q.put("IsShenPi", "0");
		q.put("Spyj", "");
		q.put("SpPerson", "");
		return q.get("id");
	}

	/** istongyi "1" approves, "2" rejects a pending request; StaffName carries the approver's name. */
	static String approve(String kind, Req r) {
		Map<String, String> q = Store.byId(kind, r.p("id"));
		if (q == null || !"0".equals(q.get("IsShenPi")) || !r.p("istongyi").matches("[12]")) {
			return "0";
		}
		q.put("IsShenPi", r.p("istongyi"));
		q.put("Spyj", r.p("tyly"));
		q.put("SpPerson", r.p("StaffName"));
		return "1";
	}

	/** "1;reason" when the user already has a leave or outing (not rejected, not cancelled) on those days. */
	static String check(String staff, String start, String end, String sjfw) {
		for (String kind : new String[] { "QingJia", "IxleRix" }) {
			for (Map<String, String> q : Store.where(kind, "StaffName", staff)) {
				if (!"2".equals(q.get("IsShenPi")) && !"1".equals(q.get("XiaoJia")) && overlaps(q, start, end)
						&& (sjfw.isEmpty() || "0".equals(sjfw) || "0".equals(q.get("Sjfw")) || sjfw.equals(q.get("Sjfw")))) {
					return "1;" + q.get("Kssj") + "至" + q.get("Jssx") + "已有" + ("QingJia".equals(kind) ? "请假" : "外出");
				}
			}
		}
		return "0;";
	}

	/** Whether the record's days meet [start, end]; an empty bound is open. Dates are yyyy-MM-dd. */
	static boolean overlaps(Map<String, String> q, String start, String end) {
		return (end.isEmpty() || q.get("Kssj").compareTo(end) <= 0) && (start.isEmpty() || q.get("Jssx").compareTo(start) >= 0);
	}

	static boolean inOrg(Map<String, String> q, String org) {
		return !org.isEmpty() && q.get("Org").startsWith(org);
	}

	static String staffOrg(String staffName) {
		Map<String, String> s = Store.first("Staff", "StaffName", staffName);
		return s == null ? "" : s.get("Org");
	}

	static List<String> approvers(Map<String, String> q) {
		return names(q.get("spr"));
	}

	static List<String> names(String list) {
		List<String> out = new ArrayList<String>();
		for (String n : list == null ? new String[0] : list.split(";")) {
			if (!n.trim().isEmpty()) {
				out.add(n.trim());
			}
		}
		return out;
	}

	/** A copy of the record with the status as text. */
	static Map<String, String> out(Map<String, String> q) {
		if (q == null) {
			return null;
		}
		Map<String, String> m = new LinkedHashMap<String, String>(q);
		m.put("IsShenPi", STATUS[Integer.parseInt(q.get("IsShenPi"))]);
		return m;
	}

	static int hour() {
		List<Map<String, String>> clock = Store.all("Clock");
		return clock.isEmpty() ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) : Integer.parseInt(clock.get(0).get("hour"));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
