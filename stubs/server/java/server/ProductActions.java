// Part of the backend stand-in (see StandIn): feedback (/shouji/fankuiyijian.ashx), agricultural products with
// their pictures (/shouji/zennefen.ashx and the upload page /shouji/zennefen_img.aspx), and demand feedback
// (/shouji/ellatec.ashx).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductActions {
	/** The feedback fields that the app writes, each under its own request name. */
	static final String[] FANKUI = { "ToCun", "ToXiang", "ToXian", "XiangMuZhiChi", "BanXiangMu", "ToYuanDanWei",
			"BeiZhu" };
	/** Stored product field = request field. */
	static final String[][] PRODUCT = { { "Da_LeiName", "dalei" }, { "Xiao_LeiName", "xiaolei" },
			{ "ChanPinName", "cpmc" }, { "ChanDi", "cd" }, { "ChangJia", "cj" }, { "LianXiRen", "lxr" },
			{ "LianXiTel", "lxdh" }, { "PinPai", "pp" }, { "BaoZhuang", "bz" }, { "GuiGe", "gg" },
			{ "JiaGe", "jg" }, { "ChuCunFangFa", "ccff" }, { "BaoZhiQi", "bzq" },
			{ "ShiPinShengChanBianHao", "spscbh" }, { "DiZhi", "dz" }, { "YingYangChengFen", "yycf" },
			{ "Org", "Org" } };
	static final String[] ELLATEC = { "OrgCode", "XiangMuLeiXing", "XiangMuXuQiu", "XiangMuMingCheng",
			"JuTiWenTiYuXuQiu", "TianBaoRen", "TianBaoRenTel", "BeiZhu" };

	public static void register() {
		// ---- feedback, scoped by the writer's StaffName
		StandIn.on("fankuiyijian", "GetFanKuiYiJian", r -> Json.rows(newest(Store.where("FanKuiYiJian",
				"StaffName", r.p("StaffName"))), "ID=id", "ToCun", "ToXiang", "ToXian"));
		StandIn.on("fankuiyijian", "GetFanKuiYiJianById", r -> Json.row(Store.byId("FanKuiYiJian", r.p("Id")),
				"ToCun", "ToXiang", "ToXian", "XiangMuZhiChi", "BanXiangMu", "ToYuanDanWei", "BeiZhu",
				"fanhuishuoming", "fankuiren", "fankuitime"));
		StandIn.on("fankuiyijian", "FanKui_Add", r -> {
			Map<String, String> staff = Store.first("Staff", "StaffName", r.p("StaffName"));
			if (staff == null) {
				return "0";
			}
			Map<String, String> rec = copy(r, FANKUI, Store.rec("StaffName", r.p("StaffName")));
			rec.put("fankuiren", staff.get("RealName"));
			rec.put("fankuitime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			rec.put("fanhuishuoming", "");
			return Store.add("FanKuiYiJian", rec).get("id");
		});
		StandIn.on("fankuiyijian", "FanKui_Modify", r -> {
			Map<String, String> rec = Store.byId("FanKuiYiJian", r.p("id"));
			if (rec == null || !rec.get("StaffName").equals(r.p("StaffName"))) {
				return "0";
			}
			copy(r, FANKUI, rec);
			return "1";
		});

		// ---- products, scoped by the org; categories are two levels of BaseData
		StandIn.on("zennefen", "GetBaseDataParent", r -> Json.rows(Store.all("BaseDataParent"), "ParentName",
				"ParentCode"));
		StandIn.on("zennefen", "GetBaseDataChild", r -> Json.rows(Store.where("BaseDataChild", "ParentCode",
				r.p("parentcode")), "Name", "Code"));
		StandIn.on("zennefen", "GetZenneFen", r -> {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (Map<String, String> p : newest(Store.where("ZenneFen", "Org", r.p("OrgCode")))) {
				out.add(withNames(p));
			}
			// the list shows the category names under these keys
			return Json.rows(out, "id", "ChanPinName", "Da_LeiName=ParentName", "Xiao_LeiName=Name");
		});
		StandIn.on("zennefen", "GetZenneFenById", r -> {
			Map<String, String> p = Store.byId("ZenneFen", r.p("Id"));
			return Json.row(p == null ? null : withNames(p), "ChanPinName", "ChanDi", "ChangJia", "LianXiRen",
					"LianXiTel", "PinPai", "BaoZhuang", "GuiGe", "JiaGe", "ChuCunFangFa", "BaoZhiQi",
					"ShiPinShengChanBianHao", "DiZhi", "YingYangChengFen", "ParentName", "Name", "Da_LeiName",
					"Xiao_LeiName", "img");
		});
		StandIn.on("zennefen", "Zennefen_Add", r -> {
			Map<String, String> p = copyProduct(r, new LinkedHashMap<String, String>());
			p.put("img", r.file() == null ? Store.placeholder() : Store.saveFile(r.file()));
			return Store.add("ZenneFen", p).get("id");
		});
		StandIn.on("zennefen", "Zennefen_Modify", r -> {
			Map<String, String> p = Store.byId("ZenneFen", r.p("id"));
			if (p == null) {
				return "0";
			}
			copyProduct(r, p);
			if (r.file() != null) {
				p.put("img", Store.saveFile(r.file()));
			}
			return "1";
		});
		StandIn.on("zennefen", "Zennefen_Modify_WuTu", r -> {
			Map<String, String> p = Store.byId("ZenneFen", r.p("id"));
			if (p == null) {
				return "0";
			}
			copyProduct(r, p);
			return "1";
		});

		// ---- a product's detail pictures: list, delete, and the upload page that the screen's WebView shows
		StandIn.on("zennefen", "GetZenneFenImg", r -> {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (Map<String, String> i : Store.where("ZenneFenImg", "ZenneFenID", r.p("ZenneFenID"))) {
				out.add(withPicture(i, "FileName"));
			}
			return Json.rows(out, "ID=id", "FileName");
		});
		StandIn.on("zennefen", "ZenneFenImg_Del", r -> Store.all("ZenneFenImg")
				.remove(Store.byId("ZenneFenImg", r.p("ID"))) ? "1" : "0");
		StandIn.on("zennefen_img", "", r -> {
			Map<String, String> p = Store.byId("ZenneFen", r.p("ZenneFenId"));
			if (p == null) {
				return "<html><body><p>没有这个产品</p></body></html>";
			}
			String done = "";
			if (r.file() != null) {
				Store.add("ZenneFenImg", Store.rec("ZenneFenID", p.get("id"), "FileName", Store.saveFile(r.file())));
				// tells the app (its "wx" bridge) to reload the list
				done = "<p>上传成功</p><script>window.wx.Initdata();</script>";
			}
			return "<html><head><meta charset=\"utf-8\"><title>上传产品明细图片</title></head><body>" + done
					+ "<form method=\"post\" enctype=\"multipart/form-data\" action=\"zennefen_img.aspx?ZenneFenId="
					+ p.get("id") + "\"><input type=\"file\" name=\"file\" accept=\"image/*\"/>"
					+ "<input type=\"submit\" value=\"上传\"/></form></body></html>";
		});

		// ---- demand feedback, scoped by the org; XiangMuXuQiu is 1/2/3
		StandIn.on("ellatec", "GetXiangMuCategory", r -> Json.rows(Store.all("XiangMuCategory"), "BaseName",
				"Code"));
		StandIn.on("ellatec", "GetEllaTec", r -> {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (Map<String, String> e : newest(Store.where("EllaTec", "OrgCode", r.p("OrgCode")))) {
				out.add(withBaseName(e));
			}
			return Json.rows(out, "id", "BaseName", "XiangMuXuQiu", "XiangMuMingCheng");
		});
		StandIn.on("ellatec", "GetEllaTecById", r -> {
			Map<String, String> e = Store.byId("EllaTec", r.p("Id"));
			return Json.row(e == null ? null : withBaseName(e), "BaseName", "XiangMuXuQiu", "XiangMuMingCheng",
					"JuTiWenTiYuXuQiu", "BeiZhu", "XiangMuLeiXing");
		});
		StandIn.on("ellatec", "EllaTec_Add", r -> {
			if (Store.first("XiangMuCategory", "Code", r.p("XiangMuLeiXing")) == null) {
				return "0";
			}
			return Store.add("EllaTec", copy(r, ELLATEC, new LinkedHashMap<String, String>())).get("id");
		});
		StandIn.on("ellatec", "EllaTec_Modify", r -> {
			Map<String, String> e = Store.byId("EllaTec", r.p("id"));
			if (e == null || Store.first("XiangMuCategory", "Code", r.p("XiangMuLeiXing")) == null) {
				return "0";
			}
			copy(r, ELLATEC, e);
			return "1";
		});
		StandIn.on("ellatec", "EllaTec_Del", r -> Store.all("EllaTec").remove(Store.byId("EllaTec", r.p("ID")))
				? "1" : "0");
	}

	static Map<String, String> copy(Req r, String[] keys, Map<String, String> rec) {
		for (String k : keys) {
			rec.put(k, r.p(k));
		}
		return rec;
	}

	static Map<String, String> copyProduct(Req r, Map<String, String> rec) {
		for (String[] k : PRODUCT) {
			rec.put(k[0], r.p(k[1]));
		}
		return rec;
	}

	/** A product with its category names (ParentName, Name) and a picture URL that is never "". */
	static Map<String, String> withNames(Map<String, String> p) {
		Map<String, String> out = new LinkedHashMap<String, String>(p);
		Map<String, String> parent = Store.first("BaseDataParent", "ParentCode", p.get("Da_LeiName"));
		Map<String, String> child = Store.first("BaseDataChild", "Code", p.get("Xiao_LeiName"));
		out.put("ParentName", parent == null ? "" : parent.get("ParentName"));
		out.put("Name", child == null ? "" : child.get("Name"));
		return withPicture(out, "img");
	}

	/** The record with the placeholder picture's URL where it has none. */
	static Map<String, String> withPicture(Map<String, String> rec, String key) {
		Map<String, String> out = new LinkedHashMap<String, String>(rec);
		if (out.get(key) == null || out.get(key).isEmpty()) {
			out.put(key, Store.placeholder());
		}
		return out;
	}

	static Map<String, String> withBaseName(Map<String, String> e) {
		Map<String, String> out = new LinkedHashMap<String, String>(e);
		Map<String, String> c = Store.first("XiangMuCategory", "Code", e.get("XiangMuLeiXing"));
		out.put("BaseName", c == null ? "" : c.get("BaseName"));
		return out;
	}

	/** Newest first: records are kept in the order they were added. */
	static List<Map<String, String>> newest(List<Map<String, String>> list) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>(list);
		Collections.reverse(out);
		return out;
	}
}
