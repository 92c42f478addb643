// Part of the backend stand-in (see StandIn): the daily reports (日报) of ribao.ashx, and the staff
// picker "xzr" that the leave and outing screens also use to choose an approver.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportActions {
	/** Kind of the report records: StaffName (author), Jrwcgz, Wwcgz, Xxtgz, Bz, Img, Fgs, CreatTime, IsRiBao, YiDu. */
	static final String KIND = "Ribao";
	static final String[] LIST_KEYS = { "id", "Realname", "Jrwcgz", "Wwcgz", "Xxtgz", "Bz", "Img", "Fgs", "CreatTime",
			"IsRiBao", "YiDu", "Position", "zzmc" };

	public static void register() {
		StandIn.on("ribao", "GetReceiveData", r -> {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			List<String> senders = items(r.p("xzfsr"));
			for (Map<String, String> m : Store.all(KIND)) {
				String day = m.get("CreatTime").substring(0, 10);
				if (items(m.get("Fgs")).contains(r.p("StaffName"))
						&& (r.p("kssj").isEmpty() || day.compareTo(r.p("kssj")) >= 0)
						&& (r.p("jssj").isEmpty() || day.compareTo(r.p("jssj")) <= 0)
						&& (senders.isEmpty() || senders.contains(m.get("StaffName")))
						&& !("1".equals(r.p("isyidu")) && items(m.get("YiDu")).contains(r.p("StaffName")))) {
					out.add(m);
				}
			}
			return list(out);
		});
		StandIn.on("ribao", "GetSendData", r -> list(Store.where(KIND, "StaffName", r.p("StaffName"))));
		StandIn.on("ribao", "Setyidu", r -> {
			Map<String, String> m = Store.byId(KIND, r.p("id"));
			if (m == null) {
				return "0";
			}
			if (!items(m.get("YiDu")).contains(r.p("StaffName"))) {
				m.put("YiDu", m.get("YiDu") + r.p("StaffName") + ";");
			}
			return "1";
		});
		StandIn.on("ribao", "GetReceiveDatabyId", r -> one(Store.byId(KIND, r.p("id"))));
		StandIn.on("ribao", "GetSendDatabyID", r -> one(Store.byId(KIND, r.p("id"))));
		StandIn.on("ribao", "rbwutu_Add", r -> add(r, Store.placeholder()));
		StandIn.on("ribao", "rbyoutu_Add", r -> add(r, photo(r)));
		StandIn.on("ribao", "rbwutu_Modify", r -> modify(r, null));
		StandIn.on("ribao", "rbyoutu_Modify", r -> modify(r, photo(r)));
		StandIn.on("ribao", "xzr", r -> people(Store.all("Staff")));
		// The senders to filter the received reports by: the authors of the reports sent to StaffName.
		StandIn.on("ribao", "xzfsr", r -> {
			Set<String> names = new LinkedHashSet<String>();
			for (Map<String, String> m : Store.all(KIND)) {
				if (items(m.get("Fgs")).contains(r.p("StaffName"))) {
					names.add(m.get("StaffName"));
				}
			}
			List<Map<String, String>> staff = new ArrayList<Map<String, String>>();
			for (String n : names) {
				staff.add(Store.first("Staff", "StaffName", n));
			}
			return people(staff);
		});
	}

	/** The items of a "a;b;" list. */
	static List<String> items(String s) {
		return s == null || s.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(s.split(";"));
	}

	/** A new report by StaffName; its id, or 0 when the author is unknown. */
	static String add(Req r, String img) {
		if (Store.first("Staff", "StaffName", r.p("StaffName")) == null) {
			return "0";
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		return Store.add(KIND, Store.rec("StaffName", r.p("StaffName"), "Jrwcgz", r.p("jrwcgz"), "Wwcgz", r.p("wwcgz"),
				"Xxtgz", r.p("xxtgz"), "Bz", r.p("bz"), "Img", img, "Fgs", r.p("fgs"), "CreatTime", now, "IsRiBao", "日报",
				"YiDu", "")).get("id");
	}

	/** Changes the author's own report id: its texts, its picture if one came, its recipients unless none came. */
	static String modify(Req r, String img) {
		Map<String, String> m = Store.byId(KIND, r.p("id"));
		if (m == null || !m.get("StaffName").equals(r.p("StaffName"))) {
			return "0";
		}
		m.put("Jrwcgz", r.p("jrwcgz"));
		m.put("Wwcgz", r.p("wwcgz"));
		m.put("Xxtgz", r.p("xxtgz"));
		m.put("Bz", r.p("bz"));
		if (!r.p("fgs").isEmpty()) {
			m.put("Fgs", r.p("fgs"));
		}
		if (img != null) {
			m.put("Img", img);
		}
		return m.get("id");
	}

	/** The uploaded picture's URL, or the placeholder when none came. */
	static String photo(Req r) {
		return r.file() == null ? Store.placeholder() : Store.saveFile(r.file());
	}

	/** Reports, newest first, with the author's name, position name and org name (and a picture). */
	static String list(List<Map<String, String>> reports) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : reports) {
			out.add(withAuthor(m));
		}
		out.sort((a, b) -> b.get("CreatTime").compareTo(a.get("CreatTime")) != 0
				? b.get("CreatTime").compareTo(a.get("CreatTime"))
				: Integer.parseInt(b.get("id")) - Integer.parseInt(a.get("id")));
		return Json.rows(out, LIST_KEYS);
	}

	static String one(Map<String, String> m) {
		return m == null ? "[]" : Json.row(withAuthor(m), LIST_KEYS);
	}

	static Map<String, String> withAuthor(Map<String, String> m) {
		Map<String, String> row = new java.util.LinkedHashMap<String, String>(m);
		Map<String, String> s = Store.first("Staff", "StaffName", m.get("StaffName"));
		Map<String, String> org = s == null ? null : Store.first("Org", "code", s.get("Org"));
		row.put("Realname", s == null ? "" : s.get("RealName"));
		row.put("Position", s == null ? "" : s.get("PositionName"));
		row.put("zzmc", org == null ? "" : org.get("zzmc"));
		if (row.getOrDefault("Img", "").isEmpty()) {
			row.put("Img", Store.placeholder());
		}
		return row;
	}

	static String people(List<Map<String, String>> staff) {
		return Json.rows(staff, "Realname=RealName", "StaffName");
	}
}
