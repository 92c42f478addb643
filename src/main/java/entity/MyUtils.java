/*
 * Static tables for menu screens. Each label array is paired by index with a drawable array of the
 * same length, so adding an entry means adding to both arrays in the same position.
 */
package entity;

import com.priraria.R;

public class MyUtils {
	/**
	 * 导航条目
	 */
	
	public static String[] navsSort = new String[]{"考勤",  "请假", "外出", "龙江先锋网" };
    /**
     * Index-aligned with navsSort: four labels and four drawables, so index 2 pairs "外出" with
     * R.drawable.a3.
     */
    public static int[] navsSortImages = new int[]{R.drawable.a1,R.drawable.a2, R.drawable.a3,R.drawable.a4};
    
    public static String[] brilevex = new String[]{"走访记录", "日报", "月报","年报" };
    /**
     * Same pairing rule as the arrays above, here for brilevex.
     */
    public static int[] rizhiimages = new int[]{R.drawable.b1, R.drawable.b2, R.drawable.b3,R.drawable.b4};
  
    public static String[] bfjl = new String[]{"贫困户管理","意见反馈", "通讯录"} ;
    /**
     * Index-aligned with bfjl: three labels and three drawables, so index 1 pairs "意见反馈" with
     * R.drawable.c2.
     */
    public static int[] bfjlimages = new int[]{R.drawable.c1, R.drawable.c2, R.drawable.c2};
    

    /**
     * 选择城市请求码
     */
    public static final int RequestCityCode=2;

}
