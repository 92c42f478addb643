// Part of the backend stand-in (see StandIn): the contacts directory (main.ashx) and the leaders' visits
// with their pictures (/shouji/prinonex.ashx and the upload page /shouji/prinonex_img.aspx).
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LeaderActions {
	/** The fields of a visit that the app sends and reads. */
	static final String[] VISIT = { "PrinoNex_Name", "PrinoNex_ZhiWu", "PrinoNex_RiQi", "Prinonex_DanWei",
			"PaiChuPrinoNex", "DiaoYanJieShao" };

	public static void register() {
		StandIn.on("main", "GetShengContractPersonCount", r -> orgCounts(CoreActions.topOrg()));
		StandIn.on("main", "GetStaffCountByLike", r -> orgCounts(r.p("Org")));
		StandIn.on("main", "GetContractPerson", r -> Json.rows(Store.where("Staff", "Org", r.p("Org")),
				"Realname=RealName", "StaffName", "PositionName"));
		StandIn.on("main", "GetStaffDetail", r -> {
			Map<String, String> s = Store.first("Staff", "StaffName", r.p("StaffName"));
			if (s == null) {
				return "[]";
			}
			Map<String, String> org = Store.first("Org", "code", s.get("Org"));
			Map<String, String> row = Store.rec("Realname", s.get("RealName"), "StaffName", s.get("StaffName"),
					"zzmc", org == null ? "" : org.get("zzmc"), "PositionName", s.get("PositionName"), "FarmName",
					s.get("FarmName"), "FPR_ZhiWu", s.get("FPR_ZhiWu"), "BaseName", s.get("BaseName"), "gzzt",
					s.get("gzzt"));
			return Json.row(row, "Realname", "StaffName", "zzmc", "PositionName", "FarmName", "FPR_ZhiWu",
					"BaseName", "gzzt");
		});

		StandIn.on("prinonex", "GetPrinoNex", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> v : Store.all("PrinoNex")) {
				if (!r.p("OrgCode").isEmpty() && v.get("Org").startsWith(r.p("OrgCode"))) {
					rows.add(v);
				}
			}
			rows.sort(Comparator.comparing((Map<String, String> v) -> v.get("PrinoNex_RiQi")).reversed());
			return Json.rows(rows, "PrinoNexID=id", "PrinoNex_Name", "PrinoNex_ZhiWu", "PrinoNex_RiQi",
					"Prinonex_DanWei");
		});
		StandIn.on("prinonex", "PrinoNex_Add", r -> {
			if (r.p("PrinoNex_Name").isEmpty() || r.p("Org").isEmpty()) {
				return "0";
			}
			Map<String, String> v = Store.rec("Org", r.p("Org"));
			for (String k : VISIT) {
				v.put(k, r.p(k));
			}
			return Store.add("PrinoNex", v).get("id");
		});
		StandIn.on("prinonex", "GetPrinoNexById", r -> Json.row(Store.byId("PrinoNex", r.p("Id")), "PrinoNexID=id",
				"PrinoNex_Name", "PrinoNex_ZhiWu", "PrinoNex_RiQi", "Prinonex_DanWei", "PaiChuPrinoNex",
				"DiaoYanJieShao"));
		StandIn.on("prinonex", "PrinoNex_Modify", r -> {
			Map<String, String> v = Store.byId("PrinoNex", r.p("id"));
			if (v == null || r.p("PrinoNex_Name").isEmpty()) {
				return "0";
			}
			for (String k : VISIT) {
				v.put(k, r.p(k));
			}
			v.put("Org", r.p("Org"));
			return "1";
		});
		StandIn.on("prinonex", "GetPrinoNexImg", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> img : Store.where("PrinoNexImg", "PrinoNexID", r.p("PrinoNexID"))) {
				String url = img.getOrDefault("FileName", "");
				rows.add(Store.rec("ID", img.get("id"), "FileName", url.isEmpty() ? Store.placeholder() : url));
			}
			return Json.rows(rows, "ID", "FileName");
		});
		StandIn.on("prinonex", "PrinoNexImg_Del", r -> {
			Map<String, String> img = Store.byId("PrinoNexImg", r.p("ID"));
			return img != null && Store.all("PrinoNexImg").remove(img) ? "1" : "0";
		});
		// The upload page that the pictures screen shows in its WebView: a plain form; a posted picture
		// is stored against PrinonexId and the page asks the app (bridge "wx") to reload its list.
		StandIn.on("prinonex_img", "", r -> {
			String id = r.p("PrinonexId");
			String done = "";
			if (r.file() != null && Store.byId("PrinoNex", id) != null) {
				Store.add("PrinoNexImg", Store.rec("PrinoNexID", id, "FileName", Store.saveFile(r.file())));
				done = "<p>上传成功</p><script>if (window.wx) { window.wx.Initdata(); }</script>";
			}
			return "<html><head><meta charset=\"utf-8\"></head><body>" + done
					+ "<form method=\"post\" enctype=\"multipart/form-data\" action=\"prinonex_img.aspx?PrinonexId=" + id
					+ "\"><input type=\"file\" name=\"file\" accept=\"image/*\" onchange=\"this.form.submit()\">"
					+ "<input type=\"submit\" value=\"上传\"></form></body></html>";
		});
	}

	/** The direct children of an org, each with the number of staff under it (org code prefix). */
	static String orgCounts(String parent) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : Store.where("Org", "parent", parent)) {
			int n = 0;
			for (Map<String, String> s : Store.all("Staff")) {
				n += s.getOrDefault("Org", "").startsWith(o.get("code")) ? 1 : 0;
			}
			rows.add(Store.rec("zzmc", o.get("zzmc"), "code", o.get("code"), "count", String.valueOf(n)));
		}
		return Json.rows(rows, "zzmc", "code", "count");
	}
}
