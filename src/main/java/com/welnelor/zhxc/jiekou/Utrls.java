/*
 * Holds the server endpoint URLs as static strings, built once when the class loads. SERVER_IP
 * comes from the system property. SERVER_ADDRESS adds the "/api/" prefix used by most endpoints,
 * and SERVER_ADDRESS1 is the bare root used by the mobile pages. Every other field is one of these
 * two followed by a path.
 */
package com.welnelor.zhxc.jiekou;

/**
 * The fields are public, static and not final, so any code may reassign them; URLs built earlier
 * keep the old host if SERVER_IP is changed later.
 */
public class Utrls {

	/** The server's host (and port): the system property "zhxc.server", by default the real host. */
	public static String SERVER_IP = System.getProperty("zhxc.server", "carwash.example");
	public static String SERVER_ADDRESS = "http://" + SERVER_IP + "/api/";
	/**
	 * Root without "/api/"; the fields built from it that end in "id=" need the caller to append
	 * an id.
	 */
	public static String SERVER_ADDRESS1 = "http://" + SERVER_IP + "/";

	/** 获取车系车型 */
	public static String brand = SERVER_ADDRESS + "index.php?act=getCarType";
	/** 更改个人信息 */
	public static String changInfo = SERVER_ADDRESS + "index.php?act=myHandle";
	/** 登录 */
	public static String login = SERVER_ADDRESS + "index.php?act=login";
	/** 找回密码 */
	public static String RetrievePassword = SERVER_ADDRESS
			+ "index.php?act=forgetPass";
	/** 注册 */
	public static String register = SERVER_ADDRESS + "index.php?act=reg";
	/** 我的订单列表 */
	public static String myOrderList = SERVER_ADDRESS + "index.php?act=orderHandle";
	/** 首页 */
	public static String myOrderListMap = SERVER_ADDRESS + "index.php?act=getIndex";
	/** 车辆管理 */
	public static String carMan = SERVER_ADDRESS + "index.php?act=carHandle";
	/** 车辆清洗 */
	public static String carClean = SERVER_ADDRESS + "index.php?act=goToClean";
	/** 退出 */
	public static String exit = SERVER_ADDRESS + "index.php?act=logout";
	/** 支付 */
	public static String pay = SERVER_ADDRESS + "index.php?act=pay";
	/** 支付宝回调 */
	public static String payZhifu = SERVER_ADDRESS + "alipay/notify_url.php";
	/** 信息页 1 */
	public static String fuwu = SERVER_ADDRESS + "infor.php?id=1";
	/** 信息页 2 */
	public static String zhifu = SERVER_ADDRESS + "infor.php?id=2";
	/** 关于我们 */
	public static String about = SERVER_ADDRESS + "index.php?act=about";
	/** 版本更新 */
	public static String version = SERVER_ADDRESS + "index.php?act=getNewBeta";

	/** 城市选择 */
	public static String service_city = SERVER_ADDRESS + "index.php?act=getCity";
	/** 套餐首页 */
	public static String tao_can = SERVER_ADDRESS
			+ "index.php?act=getDiscountPackage";
	/** 套餐详情页 */
	public static String discount_detail = SERVER_ADDRESS1
			+ "mobile/dp_detail.php?id=";

	/** 地址 */
	public static String address = SERVER_ADDRESS + "index.php?act=address";

	/** 我的优惠券 */
	public static String you_hui = SERVER_ADDRESS + "index.php?act=getYouhuis";

	/** 任务列表 */
	public static String task_list = SERVER_ADDRESS + "index.php?act=getMyTask";
	/** 推荐记录 */
	public static String invite_note = SERVER_ADDRESS
			+ "index.php?act=getMyRecord";

	/** 拼团列表 */
	public static String tuan_biao = SERVER_ADDRESS1 + "mobile/pt_list.php";
	/** 拼团 详情 */
	public static String tuan_detail = SERVER_ADDRESS1
			+ "mobile/pt_detail.php?id=";

	/** 拼团  详情查询*/
	public static String tuan_detail_find = SERVER_ADDRESS
			+ "index.php?act=getPtdetail";
	/** 拼团订单详情 */
	public static String pin_tuan_detail = SERVER_ADDRESS
			+ "index.php?act=getPtOrderDetail";
}
