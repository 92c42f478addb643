// Part of the backend stand-in (see StandIn): supply and demand postings (供求), farm-product market prices (扶贫电商)
// and the visit counts of the report screen (报表数据查询).
package server;

import java.time.Year;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketActions {
	public static void register() {
		StandIn.on("gongqiu", "GetGongYing", r -> Json.rows(newest("GongYing", "fbrq"), "id", "pinming", "danjia",
				"danwei", "lxr", "sscz", "fbrq", "imgurl"));
		StandIn.on("gongqiu", "GetQiuGou", r -> Json.rows(newest("QiuGou", "fbrq"), "shangpinID=id", "pinming",
				"danjia", "danwei", "lxr", "sscz", "fbrq"));
		StandIn.on("fupindianshang", "GetPrice", r -> Json.rows(newest("Price", "JYDate"), "CPName", "JYDD",
				"MaxPrice", "MinPrice", "AvgPrice", "ChanDi", "JYDate", "ID=id"));
		// Visits made this year to the households under an org code (household Org = village code).
		StandIn.on("main", "GetZouFangCount", r -> {
			String year = String.valueOf(Year.now().getValue());
			int n = 0;
			for (Map<String, String> v : Store.all("Visit")) {
				Map<String, String> h = Store.byId("Household", v.getOrDefault("HouseholdId", ""));
				if (h != null && h.getOrDefault("Org", "").startsWith(r.p("code"))
						&& v.getOrDefault("inputdate", "").startsWith(year)) {
					n++;
				}
			}
			return String.valueOf(n);
		});
	}

	/** Copies of a kind's records, newest first by the date field; a record without picture gets the placeholder. */
	static List<Map<String, String>> newest(String kind, String date) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : Store.all(kind)) {
			Map<String, String> row = new LinkedHashMap<String, String>(m);
			if (row.getOrDefault("imgurl", "").isEmpty()) {
				row.put("imgurl", Store.placeholder());
			}
			rows.add(row);
		}
		rows.sort((a, b) -> b.getOrDefault(date, "").compareTo(a.getOrDefault(date, "")));
		return rows;
	}
}
