// Part of the backend stand-in (see StandIn): poor households (dalletor.ashx), their aid staff and
// visits, and the visit module's saving and 3-month history (qiandao.ashx).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records: Household (plain, or ShiXian=1 with the county's per-person fields, which only the ShiXian
 * lists keep apart; Org = village code;
 * coded fields hold codes, the answers add the texts under "...1"), BangFu (HouseholdId, StaffName:
 * the aid staff of a household), BaseData (TypeId, Code, BaseName; type 8 = banks) and Visit
 * (HouseholdId, StaffName, Realname, inputdate, bfnr, img).
 */
public class HouseholdActions {
	static final String[] ZHUANGTAI = { "一般贫困", "特困难户", "低保特困户" };
	static final String[] XINGZHI = { "一般贫困户", "低保贫困户", "五保贫困户" };
	static final String[] BIAOZHUN = { "国家标准", "省保标准", "市保标准" };
	static final String[] SHIFOU = { "是", "否" };
	static final String[] YUANYIN = { "因病", "因残", "因学", "因灾", "缺土地", "缺水", "缺技术", "缺劳力", "缺资金", "交通条件落后",
			"自身发展动力不足", "其他", "因危房致贫" };
	/** The household fields that add and modify take as they come. */
	static final String[] FIELDS = { "HuzhuName", "Bank", "Bank_Hao", "PinKunzhuangtai", "PinKunXingZhi", "JunLieshu",
			"DuShengzinv", "ShuangNvhu", "YinPinCuoxuerenshu", "TuoPinNian", "HuZhuIDCard", "HuZhuTel", "ShiBieBiaoZhun",
			"ZhuFang" };
	static final String[] LIST = { "id", "HuZhuCode", "HuzhuName", "PinKunzhuangtai=PinKunzhuangtai1",
			"Adress_Cunshenqu", "Phone=HuZhuTel" };
	static final String[] COUNT = { "id", "HuZhuCode", "HuzhuName", "PinKunzhuangtai=PinKunzhuangtai1", "Adress_Zu",
			"daycount", "yearcount", "HuZhuTel" };

	public static void register() {
		String d = "dalletor";
		StandIn.on(d, "getpinkunhu", r -> list(like(under(r.p("Org"), null), ""), LIST));
		StandIn.on(d, "Getpinkunhu_ShiXian", r -> list(like(under(r.p("Org"), true), ""), LIST));
		StandIn.on(d, "Getpinkunhu_bangfuganbu", r -> list(assigned(r.p("StaffName")), LIST));
		StandIn.on(d, "getpinkunhubyLike", r -> list(like(under(r.p("Org"), null), r.p("Name")), LIST));
		StandIn.on(d, "getpinkunhubyLike_ShiXian", r -> list(like(under(r.p("Org"), true), r.p("Name")), LIST));
		StandIn.on(d, "getpinkunhubyLike_bangfuganbu", r -> list(like(assigned(r.p("StaffName")), r.p("Name")), LIST));
		StandIn.on(d, "getpinkunhubyOrg", r -> list(under(r.p("Org"), null), LIST));
		StandIn.on(d, "getpinkunhubyhuzhucode", r -> {
			Map<String, String> h = Store.byId("Household", r.p("HuZhuCode"));
			return Json.row(h == null ? null : view(h), "HuzhuName", "HuZhuCode", "HuZhuIDCard", "HuZhuTel", "Bank",
					"Bank1", "Bank_Hao", "PinKunzhuangtai", "PinKunzhuangtai1", "PinKunXingZhi", "PinKunXingZhi1",
					"JunLieshu", "JunLieshu1", "DuShengzinv", "DuShengzinv1", "ShuangNvhu", "ShuangNvhu1", "ZhuFang",
					"ZhuFang1", "ShiBieBiaoZhun", "ShiBieBiaoZhun1", "ZhuYaoPinKunyuanyin", "ZhuYaoPinKunyuanyin1",
					"YinPinCuoxuerenshu", "TuoPinNian", "Adress_Zu");
		});
		StandIn.on(d, "getpinkunhubyhuzhucode_ShiXian", r -> {
			Map<String, String> h = Store.byId("Household", r.p("HuZhuCode"));
			return Json.row(h == null ? null : view(h), "Xian", "Xiang", "Cun", "HuBianHao", "RenBianHao",
					"XingMing=HuzhuName", "ZhengJianHao=HuZhuIDCard", "RenShu", "YuHuZhuGuanXi", "MinZu",
					"WenHuaChengDu", "ZaiXiaoShengZhuangKuang", "JianKangZhuangKuang", "LaoDongJiNeng",
					"WuGongZhuangKuang", "WuGongShiJian", "CanJiaDaBingYiLiao", "TuoPinShuXing", "DalleTorShuXing",
					"ZhuYaoZhiPinYuanYin", "WeiFangHu", "YinShuiAnQuan", "YinShuiKunNan", "RenJunCunShouRu",
					"LianXiDianHua=HuZhuTel");
		});
		StandIn.on(d, "IsCyraFen", r -> String.valueOf(Store.where("Visit", "HouseholdId", r.p("Id")).size()));
		StandIn.on(d, "DelDalleTor", r -> {
			Map<String, String> h = Store.byId("Household", r.p("Id"));
			if (h == null || !Store.where("Visit", "HouseholdId", r.p("Id")).isEmpty()) {
				return "0";
			}
			Store.all("Household").remove(h);
			Store.all("BangFu").removeAll(Store.where("BangFu", "HouseholdId", r.p("Id")));
			return "1";
		});
		StandIn.on(d, "GetBaseDate", r -> Json.rows(Store.where("BaseData", "TypeId", r.p("TypeId")), "BaseName", "Code"));
		StandIn.on(d, "IsSecondIdCard", r -> Store.where("Household", "HuZhuIDCard", r.p("IdCard")).isEmpty() ? "0" : "1");
		StandIn.on(d, "DalleTor_Add", r -> {
			if (r.p("HuzhuName").isEmpty() || r.p("HuZhuIDCard").isEmpty() || Store.first("Org", "code", r.p("Org")) == null
					|| !Store.where("Household", "HuZhuIDCard", r.p("HuZhuIDCard")).isEmpty()) {
				return "0";
			}
			Map<String, String> h = Store.rec("Org", r.p("Org"));
			int n = under(r.p("Org"), null).size();
			do {
				h.put("HuZhuCode", r.p("Org") + String.format("%03d", ++n));
			} while (Store.first("Household", "HuZhuCode", h.get("HuZhuCode")) != null);
			fill(h, r);
			return Store.add("Household", h).get("id");
		});
		StandIn.on(d, "DalleTor_Modify", r -> {
			Map<String, String> h = Store.byId("Household", r.p("id"));
			if (h == null || r.p("HuzhuName").isEmpty() || r.p("HuZhuIDCard").isEmpty()) {
				return "0";
			}
			// Org is the editor's own: the household stays in its village.
			if (!r.p("HuzhuCode").isEmpty()) {
				h.put("HuZhuCode", r.p("HuzhuCode"));
			}
			fill(h, r);
			return h.get("id");
		});
		for (String a : new String[] { "GetZouFangPerson", "GetZouFangPerson_ShiXian", "GetZouFangPerson_BangFuGanBu" }) {
			StandIn.on(d, a, r -> {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> b : Store.where("BangFu", "HouseholdId", r.p("HuZhuCode"))) {
					Map<String, String> s = Store.first("Staff", "StaffName", b.get("StaffName"));
					if (s != null) {
						rows.add(Store.rec("Realname", s.get("RealName"), "StaffName", s.get("StaffName"), "FarmName",
								orgName(s.get("Org")), "PositionName", s.get("PositionName")));
					}
				}
				return Json.rows(rows, "Realname", "StaffName", "FarmName", "PositionName");
			});
		}
		StandIn.on(d, "GetZouFangRecord", r -> {
			List<Map<String, String>> visits = new ArrayList<Map<String, String>>(
					Store.where("Visit", "HouseholdId", r.p("HuZhuCode")));
			visits.sort((a, b) -> b.get("inputdate").compareTo(a.get("inputdate")));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> v : visits) {
				Map<String, String> row = new LinkedHashMap<String, String>(v);
				if (row.getOrDefault("img", "").isEmpty()) {
					row.put("img", Store.placeholder());
				}
				rows.add(row);
			}
			return Json.rows(rows, "Realname", "inputdate", "bfnr", "img", "id");
		});
		StandIn.on(d, "GetDalleTorForYearCount", r -> list(like(under(r.p("Org"), null), ""), COUNT));
		StandIn.on(d, "GetDalleTorForYearCount_ShiXian", r -> list(like(under(staffOrg(r.p("Org")), true), ""), COUNT));
		StandIn.on(d, "GetDalleTorForYearCount_BangFuGanBu", r -> list(assigned(r.p("StaffName")), COUNT));
		StandIn.on(d, "GetDalleTorForYearCountByLike", r -> list(like(under(r.p("Org"), null), r.p("Name")), COUNT));
		StandIn.on(d, "GetDalleTorForYearCountByLike_ShiXian",
				r -> list(like(under(staffOrg(r.p("Org")), true), r.p("Name")), COUNT));
		StandIn.on(d, "GetDalleTorForYearCountByLike_BangFuGanBu",
				r -> list(like(assigned(r.p("StaffName")), r.p("Name")), COUNT));

		StandIn.on("qiandao", "CyraFen_Add", r -> {
			Map<String, String> h = Store.byId("Household", r.p("Id"));
			Map<String, String> s = Store.first("Staff", "StaffName", r.p("StaffName"));
			if (h == null || s == null || r.p("bfnr").isEmpty()) {
				return "0";
			}
			byte[] img = r.file();
			return Store.add("Visit", Store.rec("HouseholdId", h.get("id"), "StaffName", s.get("StaffName"), "Realname",
					s.get("RealName"), "inputdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
					"bfnr", r.p("bfnr"), "img", img == null || img.length == 0 ? Store.placeholder() : Store.saveFile(img)))
					.get("id");
		});
		for (String a : new String[] { "GetThreeMonthByCyraFen", "GetThreeMonthByCyraFen_ShiXian",
				"GetThreeMonthByCyraFen_BangFuGanBu" }) {
			StandIn.on("qiandao", a, r -> threeMonths(r.p("StaffName")));
		}
	}

	/** Households whose Org starts with org (none for an empty org); shiXian null = both kinds. */
	static List<Map<String, String>> under(String org, Boolean shiXian) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> h : Store.all("Household")) {
			if (!org.isEmpty() && h.get("Org").startsWith(org)
					&& (shiXian == null || shiXian == "1".equals(h.get("ShiXian")))) {
				out.add(h);
			}
		}
		return out;
	}

	/** The households that the staff helps. */
	static List<Map<String, String>> assigned(String staffName) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> b : Store.where("BangFu", "StaffName", staffName)) {
			Map<String, String> h = Store.byId("Household", b.get("HouseholdId"));
			if (h != null) {
				out.add(h);
			}
		}
		return out;
	}

	static List<Map<String, String>> like(List<Map<String, String>> list, String name) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> h : list) {
			if (h.get("HuzhuName").contains(name)) {
				out.add(h);
			}
		}
		return out;
	}

	/** The ShiXian pickers send the user's StaffName as "Org": its staff's Org, else the value as an org. */
	static String staffOrg(String value) {
		Map<String, String> s = Store.first("Staff", "StaffName", value);
		return s == null ? value : s.get("Org");
	}

	static String list(List<Map<String, String>> households, String[] keys) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> h : households) {
			rows.add(view(h));
		}
		return Json.rows(rows, keys);
	}

	/** The household with the texts of its codes, its village, its visit counts and its places. */
	static Map<String, String> view(Map<String, String> h) {
		Map<String, String> v = new LinkedHashMap<String, String>(h);
		v.put("PinKunzhuangtai1", text(ZHUANGTAI, h.get("PinKunzhuangtai")));
		v.put("PinKunXingZhi1", text(XINGZHI, h.get("PinKunXingZhi")));
		v.put("ShiBieBiaoZhun1", text(BIAOZHUN, h.get("ShiBieBiaoZhun")));
		for (String k : new String[] { "JunLieshu", "DuShengzinv", "ShuangNvhu", "ZhuFang" }) {
			v.put(k + "1", text(SHIFOU, h.get(k)));
		}
		StringBuilder reasons = new StringBuilder();
		for (String c : h.getOrDefault("ZhuYaoPinKunyuanyin", "").split(",")) {
			if (!c.isEmpty()) {
				reasons.append(text(YUANYIN, c)).append(',');
			}
		}
		v.put("ZhuYaoPinKunyuanyin1", reasons.toString());
		Map<String, String> bank = null;
		for (Map<String, String> b : Store.where("BaseData", "TypeId", "8")) {
			bank = b.get("Code").equals(h.get("Bank")) ? b : bank;
		}
		v.put("Bank1", bank == null ? "未知" : bank.get("BaseName"));
		String org = h.get("Org");
		v.put("Adress_Cunshenqu", orgName(org));
		v.put("Cun", v.getOrDefault("Cun", orgName(org)));
		v.put("Xiang", v.getOrDefault("Xiang", orgName(org.length() >= 9 ? org.substring(0, 9) : org)));
		v.put("Xian", v.getOrDefault("Xian", orgName(org.length() >= 6 ? org.substring(0, 6) : org)));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int day = 0, year = 0;
		for (Map<String, String> visit : Store.where("Visit", "HouseholdId", h.get("id"))) {
			day += visit.get("inputdate").startsWith(today) ? 1 : 0;
			year += visit.get("inputdate").startsWith(today.substring(0, 4)) ? 1 : 0;
		}
		v.put("daycount", String.valueOf(day));
		v.put("yearcount", String.valueOf(year));
		return v;
	}

	static String text(String[] texts, String code) {
		try {
			return texts[Integer.parseInt(code.trim()) - 1];
		} catch (RuntimeException e) {
			return "";
		}
	}

	static String orgName(String code) {
		Map<String, String> o = Store.first("Org", "code", code);
		return o == null ? "" : o.get("zzmc");
	}

	/** Takes the form's fields; the address comes as Xxdz, the reasons as "1,5," or "1 ,5 ," (kept as "1,5,"). */
	static void fill(Map<String, String> h, Req r) {
		for (String f : FIELDS) {
			h.put(f, r.p(f));
		}
		h.put("Adress_Zu", r.p("Xxdz"));
		StringBuilder codes = new StringBuilder();
		for (String c : r.p("ZhuYaoPinKunyuanyin").split(",")) {
			if (!c.trim().isEmpty()) {
				codes.append(c.trim()).append(',');
			}
		}
		h.put("ZhuYaoPinKunyuanyin", codes.toString());
	}

	/**
	 * The staff's visits of the last 3 months, one row per day, newest day first: bfdx (household names
	 * joined by ","), bftime ("HH:mm" joined by ",") and bfnr (contents joined by "&") have one part per
	 * visit, none of them empty, because the app splits and indexes them together.
	 */
	static String threeMonths(String staffName) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -3);
		String from = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		List<Map<String, String>> visits = new ArrayList<Map<String, String>>();
		for (Map<String, String> v : Store.where("Visit", "StaffName", staffName)) {
			if (v.get("inputdate").compareTo(from) >= 0) {
				visits.add(v);
			}
		}
		visits.sort((a, b) -> a.get("inputdate").compareTo(b.get("inputdate")));
		Map<String, Map<String, String>> days = new LinkedHashMap<String, Map<String, String>>();
		for (Map<String, String> v : visits) {
			String date = v.get("inputdate").substring(0, 10);
			Map<String, String> day = days.get(date);
			if (day == null) {
				days.put(date, day = Store.rec("date", date, "id", v.get("id"), "bfdx", "", "bftime", "", "bfnr", ""));
			}
			Map<String, String> h = Store.byId("Household", v.get("HouseholdId"));
			String name = h == null ? "" : h.get("HuzhuName").replace(",", "").trim();
			String bfnr = v.get("bfnr").replace("&", "").trim();
			boolean first = day.get("bfdx").isEmpty();
			day.put("bfdx", day.get("bfdx") + (first ? "" : ",") + (name.isEmpty() ? "-" : name));
			day.put("bftime", day.get("bftime") + (first ? "" : ",") + v.get("inputdate").substring(11, 16));
			day.put("bfnr", day.get("bfnr") + (first ? "" : "&") + (bfnr.isEmpty() ? "-" : bfnr));
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(days.values());
		java.util.Collections.reverse(rows);
		return Json.rows(rows, "date", "bfdx", "bftime", "bfnr", "id");
	}
}
