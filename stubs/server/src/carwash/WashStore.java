/*
 * Stands in for the app's car-wash server (Utrls: http://carwash.example/api/index.php?act=...):
 * its data kept in memory (seeded from carwash/seed.json) and the answer to each act and type.
 */
package carwash;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * State of the car-wash server (users, cars, orders, coupons, invitation records, uploads) and one
 * handler per act/type. Records are Gson trees; answers are {"error":"0","data":...} or
 * {"error":code,"msg":...}. Callers synchronize on the store.
 */
class WashStore {
	final JsonObject seed;
	final List<JsonObject> users = new ArrayList<JsonObject>(), cars = new ArrayList<JsonObject>();
	final List<JsonObject> orders = new ArrayList<JsonObject>(), coupons = new ArrayList<JsonObject>();
	final List<JsonObject> records = new ArrayList<JsonObject>();
	final Map<String, String> sms = new HashMap<String, String>();
	/** Uploaded files by path, e.g. "upload/avatar/1_101.png". */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private int nextId = 100;
	/** "host:port" the current request came to, for the absolute URLs in answers. */
	String host;

	WashStore() {
		seed = JsonParser.parseReader(new InputStreamReader(
				WashStore.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			u.addProperty("token", "seed" + s(u, "userID")); // as if logged in once, so loginAs works
			u.addProperty("avatar", "");
			users.add(u);
			giveCoupons(u);
		}
		for (JsonElement e : seed.getAsJsonArray("cars")) cars.add(e.getAsJsonObject().deepCopy());
	}

	/** Answers one request to index.php: act from the query, the fields from "content". */
	JsonObject act(String act, JsonObject c, Map<String, byte[]> files) {
		String type = s(c, "type");
		if ("login".equals(act)) return login(c);
		if ("reg".equals(act)) return "getCode".equals(type) ? getCode(c) : register(c);
		if ("forgetPass".equals(act)) return forgetPassword(c);
		if ("getCarType".equals(act)) return carType(type, c);
		if ("carHandle".equals(act)) return carHandle(type, c);
		if ("goToClean".equals(act)) {
			if ("getInfor".equals(type)) return cleanInfo(c);
			return "pintuanOrder".equals(type) ? groupOrder(c) : placeOrder(c);
		}
		if ("orderHandle".equals(act)) return orderHandle(type, c);
		if ("getIndex".equals(act)) return "going".equals(type) ? going(c) : serviceCars(c);
		if ("myHandle".equals(act)) return myHandle(type, c, files);
		if ("logout".equals(act)) return logout(c);
		if ("pay".equals(act)) return pay(type, c);
		if ("getDiscountPackage".equals(act)) return ok(pick(list("packages"), "id", "title", "fixed_price", "discount_price", "img_name"));
		if ("address".equals(act)) return address(type, c);
		if ("getYouhuis".equals(act)) return coupons(c);
		if ("getMyRecord".equals(act)) return ok(pick(page(mine(records, "userID", s(c, "user_id")), s(c, "page")), "phone", "order_time"));
		if ("getPtdetail".equals(act)) {
			JsonObject g = find(list("groups"), "id", s(c, "id"));
			return g == null ? fail("-1", "没有该拼团") : ok(g.deepCopy());
		}
		if ("getPtOrderDetail".equals(act)) return groupOrderDetail(c);
		return fail("-1", "未知的接口: " + act);
	}

	// ---- users ----

	private JsonObject login(JsonObject c) {
		JsonObject u = find(users, "phone", s(c, "phone"));
		if (u == null || !s(u, "password").equals(s(c, "password"))) return fail("-2009", "用户名或密码错误");
		u.addProperty("token", Long.toHexString(random.nextLong()));
		u.addProperty("driver_token", s(c, "driver_token"));
		return ok(userData(u));
	}

	private JsonObject getCode(JsonObject c) {
		if (find(users, "phone", s(c, "phone")) != null) return fail("-1", "该手机号已注册");
		sendSms(s(c, "phone"), String.format("%06d", random.nextInt(1000000)), "验证码");
		return ok(new JsonObject());
	}

	private JsonObject register(JsonObject c) {
		String phone = s(c, "phone"), code;
		if (find(users, "phone", phone) != null) return fail("-1", "该手机号已注册");
		if (!s(c, "code").equals(sms.remove(phone))) return fail("-1", "验证码错误，请重新获取");
		do {
			code = Integer.toString(60466176 + random.nextInt(1000000000), 36).toUpperCase();
		} while (find(users, "invitation_code", code) != null);
		JsonObject u = obj("userID", id(), "phone", phone, "password", s(c, "password"),
				"token", Long.toHexString(random.nextLong()), "username", s(c, "username"), "sex", s(c, "sex"),
				"avatar", "", "invitation_code", code, "balance", 0, "driver_token", s(c, "driver_token"));
		users.add(u);
		giveCoupons(u);
		return ok(userData(u));
	}

	/** Sets a new password and "sends" it by SMS. */
	private JsonObject forgetPassword(JsonObject c) {
		JsonObject u = find(users, "phone", s(c, "phone"));
		if (u == null) return fail("-1", "该手机号未注册");
		u.addProperty("password", String.format("%06d", random.nextInt(1000000)));
		sendSms(s(u, "phone"), s(u, "password"), "新密码");
		return ok(new JsonObject());
	}

	/** changeProfile (name, sex, an "avatar" file part) or changePass (oldPassword, password). */
	private JsonObject myHandle(String type, JsonObject c, Map<String, byte[]> files) {
		JsonObject u = auth(c);
		if (u == null) return needLogin();
		if ("changeProfile".equals(type)) {
			u.addProperty("username", s(c, "username"));
			u.addProperty("sex", s(c, "sex"));
			if (files.containsKey("avatar")) {
				u.addProperty("avatar", "upload/avatar/" + s(u, "userID") + "_" + id() + ".png");
				uploads.put(s(u, "avatar"), files.get("avatar"));
			}
			return ok(userData(u));
		}
		if (!s(u, "password").equals(s(c, "oldPassword"))) return fail("-1", "原密码错误");
		u.addProperty("password", s(c, "password"));
		return ok(new JsonObject());
	}

	private JsonObject logout(JsonObject c) {
		JsonObject u = auth(c);
		if (u == null) return needLogin();
		u.addProperty("token", "");
		return ok(new JsonObject());
	}

	/** The balance, or a recharge order for Alipay (credited only when Alipay reports it paid). */
	private JsonObject pay(String type, JsonObject c) {
		JsonObject u = auth(c);
		if (u == null) return needLogin();
		return "recharge".equals(type) ? ok(obj("order_num", orderNum(id()))) : ok(obj("balance", s(u, "balance")));
	}

	private JsonObject userData(JsonObject u) {
		String avatar = s(u, "avatar");
		return obj("userID", s(u, "userID"), "token", s(u, "token"), "phone", s(u, "phone"),
				"avatar", url(avatar.length() == 0 ? "upload/avatar/default.png" : avatar), "username", s(u, "username"),
				"sex", s(u, "sex"), "invitation_code", s(u, "invitation_code"), "balance", s(u, "balance"));
	}

	/** infor: the user's address with the freight ("yunfei"), or null; update: saves it. */
	private JsonObject address(String type, JsonObject c) {
		JsonObject u = find(users, "userID", s(c, "user_id"));
		if (u == null) return needLogin();
		if ("update".equals(type)) {
			if (!s(u, "token").equals(s(c, "token"))) return needLogin();
			u.add("address", obj("sheng", s(c, "sheng"), "shi", s(c, "shi"), "qu", s(c, "qu"), "address", s(c, "address")));
			return ok(new JsonObject());
		}
		if (!u.has("address")) return ok(JsonNull.INSTANCE);
		JsonObject a = u.getAsJsonObject("address").deepCopy();
		a.addProperty("yunfei", s(seed, "freight"));
		return ok(a);
	}

	// ---- cars ----

	private JsonObject carType(String type, JsonObject c) {
		JsonObject brand = find(list("brands"), "brand_id", s(c, "brand_id")), series = series(s(c, "series_id")), u = auth(c);
		JsonObject answer;
		if ("series".equals(type)) {
			answer = brand == null ? fail("-1", "没有该品牌")
					: ok(obj("series", pick(brand.getAsJsonArray("series"), "series_id", "car_type_name")));
		} else if ("infor".equals(type) || "add".equals(type)) {
			answer = series == null ? fail("-1", "没有该车型") : ok(obj("series_id", s(series, "series_id"),
					"brand", s(series, "brand"), "series", s(series, "car_type_name")));
			if ("add".equals(type) && u == null) {
				answer = needLogin();
			} else if ("add".equals(type) && series != null) {
				cars.add(obj("car_id", id(), "userID", s(u, "userID"), "series_id", s(c, "series_id"),
						"color_code", s(c, "color_code"), "color_name", s(c, "color_name"), "car_num", s(c, "car_num")));
			}
		} else {
			answer = ok(obj("brand", pick(list("brands"), "brand_id", "brand_name")));
		}
		// The series lookups read a failure's text under "message", adding a car under "msg".
		if (answer.has("msg")) answer.add("message", answer.get("msg"));
		return answer;
	}

	private JsonObject carHandle(String type, JsonObject c) {
		JsonObject u = auth(c);
		if (u == null) return needLogin();
		if ("del".equals(type)) {
			JsonObject car = userCar(u, s(c, "car_id"));
			if (car == null) return fail("-1", "没有该车辆");
			cars.remove(car);
			return ok(new JsonObject());
		}
		return ok(carList(u));
	}

	/** The user's cars with brand, series and the prices of services "1" and "2". */
	JsonArray carList(JsonObject u) {
		JsonArray list = new JsonArray();
		for (JsonObject car : mine(cars, "userID", s(u, "userID"))) {
			JsonObject series = series(s(car, "series_id"));
			list.add(obj("car_id", s(car, "car_id"), "brand", s(series, "brand"), "series", s(series, "car_type_name"),
					"color_name", s(car, "color_name"), "car_num", s(car, "car_num"), "is_free", "0",
					"1", series.get("1"), "2", series.get("2")));
		}
		return list;
	}

	/** The series with the given id, with its brand name under "brand"; null if none. */
	private JsonObject series(String seriesId) {
		for (JsonElement b : list("brands")) {
			JsonObject series = find(b.getAsJsonObject().getAsJsonArray("series"), "series_id", seriesId);
			if (series != null) {
				series = series.deepCopy();
				series.addProperty("brand", s(b.getAsJsonObject(), "brand_name"));
				return series;
			}
		}
		return null;
	}

	private JsonObject userCar(JsonObject u, String carId) {
		JsonObject car = find(cars, "car_id", carId);
		return car != null && s(car, "userID").equals(s(u, "userID")) ? car : null;
	}

	// ---- orders ----

	private JsonObject cleanInfo(JsonObject c) {
		JsonObject u = auth(c);
		if (u == null) return needLogin();
		return ok(obj("balance", obj("balance", s(u, "balance")), "is_free_infor", "",
				"carList", carList(u), "serviceList", list("services").deepCopy()));
	}

	/**
	 * Places a wash: "service" is a service id ("1", "2": the cars' prices add up) or a discount
	 * package id (its discount price). A coupon lowers the price (a free one to 0); the price is
	 * taken from the balance. The app's "total", if sent, must be a number.
	 */
	private JsonObject placeOrder(JsonObject c) {
		JsonObject u = auth(c);
		if (u == null) return needLogin();
		String serviceId = s(c, "service");
		JsonObject service = find(list("services"), "service_id", serviceId), pack = find(list("packages"), "id", serviceId);
		if (service == null && pack == null) return fail("-1", "没有该服务");
		if (!s(c, "total").matches("[0-9.]*")) return fail("-1", "金额有误");
		int price = pack == null ? 0 : Integer.parseInt(s(pack, "discount_price"));
		for (String carId : s(c, "car_id").split(",")) {
			JsonObject car = userCar(u, carId);
			if (car == null) return fail("-1", "请你选择你要洗的爱车！");
			if (service != null) price += series(s(car, "series_id")).get(serviceId).getAsInt();
		}
		JsonObject coupon = find(mine(coupons, "userID", s(u, "userID")), "id", s(c, "couponId"));
		if (s(c, "couponId").length() > 0 && (coupon == null || coupon.has("used"))) return fail("-1", "该优惠券不可用");
		if (coupon != null) {
			price = "1".equals(s(coupon, "isFree")) ? 0 : Math.max(0, price - Integer.parseInt(s(coupon, "favorable_price")));
		}
		int balance = u.get("balance").getAsInt();
		if (price > balance) return fail("-1", "你的账户余额不足，请充值！");
		u.addProperty("balance", balance - price);
		if (coupon != null) coupon.addProperty("used", "1");
		JsonObject o = newOrder(u, c, service != null ? s(service, "serviceName") : s(pack, "title"), String.valueOf(price));
		for (String k : new String[] {"order_type", "car_id", "x_code", "y_code", "city", "cityCode", "message", "addtime", "couponId"}) {
			o.addProperty(k, s(c, k));
		}
		return ok(obj("order_id", s(o, "order_id"), "order_state", "1"));
	}

	/** A new order (state 1); an invitation code of another user is recorded for that user. */
	private JsonObject newOrder(JsonObject u, JsonObject c, String service, String total) {
		String id = id();
		JsonObject o = obj("order_id", id, "order_num", orderNum(id), "userID", s(u, "userID"), "order_state", "1",
				"service", service, "total", total, "position", s(c, "position"), "lasttime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "reason", "", "ser_id", "", "score", "");
		orders.add(o);
		JsonObject inviter = find(users, "invitation_code", s(c, "invitation_code").trim());
		if (inviter != null && inviter != u) {
			records.add(obj("userID", s(inviter, "userID"), "phone", s(u, "phone"), "order_time", s(o, "lasttime")));
		}
		return o;
	}

	/** orderList (page, pagesize; newest first), cancel, orderInfor, grade (score; the washer's rating follows). */
	private JsonObject orderHandle(String type, JsonObject c) {
		JsonObject o = find(orders, "order_id", s(c, "order_id")), u = auth(c);
		if ("grade".equals(type)) {
			if (o == null || !"5".equals(s(o, "order_state"))) return fail("-1", "订单未完成，不能评价");
			o.addProperty("score", s(c, "score"));
			double sum = 0;
			int n = 0;
			for (JsonObject graded : mine(orders, "ser_id", s(o, "ser_id"))) {
				if (s(graded, "score").length() > 0) {
					sum += Double.parseDouble(s(graded, "score"));
					n++;
				}
			}
			find(list("washers"), "ser_id", s(o, "ser_id")).addProperty("ser_score", String.format("%.1f", sum / n));
			return ok(new JsonObject());
		}
		if (u == null) return needLogin();
		if ("orderList".equals(type)) {
			List<JsonObject> mine = mine(orders, "userID", s(u, "userID"));
			int size = Integer.parseInt(s(c, "pagesize")), skip = (Integer.parseInt(s(c, "page")) - 1) * size;
			JsonArray page = new JsonArray();
			for (int i = mine.size() - 1 - skip; i >= 0 && page.size() < size; i--) page.add(orderData(mine.get(i)));
			if (skip > 0 && page.size() == 0) return fail("-1", "没有更多订单");
			return ok(page);
		}
		if (o == null || !s(o, "userID").equals(s(u, "userID"))) return fail("-1", "没有该订单");
		if (!"cancel".equals(type)) return ok(orderData(o));
		if (!"1".equals(s(o, "order_state")) && !"2".equals(s(o, "order_state"))) return fail("-1", "该订单已不能取消");
		o.addProperty("order_state", "4");
		o.addProperty("reason", "用户取消订单");
		if (!o.has("pintuan_id")) {
			u.addProperty("balance", u.get("balance").getAsInt() + Integer.parseInt(s(o, "total")));
			if (find(coupons, "id", s(o, "couponId")) != null) find(coupons, "id", s(o, "couponId")).remove("used");
		}
		return ok(obj("order_id", s(o, "order_id"), "order_state", "4"));
	}

	/** An order as the app reads it: its fields, state name, washer and rating ("exp": bie = washer level, jige = stars). */
	JsonObject orderData(JsonObject o) {
		JsonObject d = o.deepCopy(), w = find(list("washers"), "ser_id", s(o, "ser_id"));
		String[] names = {"", "等待接单", "已接单", "正在洗车", "已取消", "已完成"};
		d.addProperty("order_state_name", o.has("pintuan_id") ? ("0".equals(groupLeft(o)) ? "拼团成功" : "拼团中")
				: names[Integer.parseInt(s(o, "order_state"))]);
		d.addProperty("ser_name", s(w, "ser_name"));
		d.addProperty("ser_phone", s(w, "ser_phone"));
		d.addProperty("ser_score", w == null ? "0" : s(w, "ser_score"));
		d.addProperty("avatar", w == null ? "" : url("upload/washer/" + s(w, "ser_id") + ".png"));
		d.add("exp", obj("bie", w == null ? "0" : s(w, "bie"), "jige", s(o, "score").length() > 0 ? s(o, "score") : s(d, "ser_score")));
		return d;
	}

	/** Moves an order on as its washer does: 2 accepted (the nearest washer takes it), 3 washing, 5 done. */
	boolean advance(String orderId, int state) {
		JsonObject o = find(orders, "order_id", orderId);
		if (o == null) return false;
		double best = Double.MAX_VALUE;
		for (JsonElement w : s(o, "ser_id").length() == 0 ? list("washers") : new JsonArray()) {
			double d = distance(w.getAsJsonObject(), number(o, "x_code"), number(o, "y_code"));
			if (d < best) {
				best = d;
				o.addProperty("ser_id", s(w.getAsJsonObject(), "ser_id"));
			}
		}
		o.addProperty("order_state", String.valueOf(state));
		return true;
	}

	/** Service cars (washers) within 10 km of x_code/y_code, and whether the user has a car. */
	private JsonObject serviceCars(JsonObject c) {
		JsonArray near = new JsonArray();
		for (JsonElement e : list("washers")) {
			double d = distance(e.getAsJsonObject(), number(c, "x_code"), number(c, "y_code"));
			if (d <= 10) near.add(marker(e.getAsJsonObject(), d));
		}
		JsonObject u = auth(c);
		return ok(obj("serviceCar", near, "hasCar", u != null && carList(u).size() > 0 ? "1" : "0"));
	}

	/** The order's map: its place, washer and rating, and the washer's car as "serviceCar". */
	private JsonObject going(JsonObject c) {
		JsonObject u = auth(c), o = find(orders, "order_id", s(c, "order_id"));
		if (u == null) return needLogin();
		if (o == null || !s(o, "userID").equals(s(u, "userID"))) return fail("-1", "没有该订单");
		JsonObject d = orderData(o), w = find(list("washers"), "ser_id", s(o, "ser_id"));
		JsonArray near = new JsonArray();
		if (w != null) near.add(marker(w, distance(w, number(o, "x_code"), number(o, "y_code"))));
		d.add("serviceCar", near);
		return ok(d);
	}

	private static JsonObject marker(JsonObject w, double km) {
		return obj("x_code", w.get("x_code"), "y_code", w.get("y_code"), "distance", String.format("%.1f", km));
	}

	/** Kilometres from the washer to the point (x_code is longitude, y_code latitude). */
	private static double distance(JsonObject w, double lon, double lat) {
		double la1 = Math.toRadians(w.get("y_code").getAsDouble()), la2 = Math.toRadians(lat);
		double dLon = Math.toRadians(lon - w.get("x_code").getAsDouble());
		double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	// ---- coupons, group buys ----

	private void giveCoupons(JsonObject u) {
		for (JsonElement e : list("coupons")) {
			JsonObject coupon = e.getAsJsonObject().deepCopy();
			coupon.addProperty("id", id());
			coupon.addProperty("userID", s(u, "userID"));
			coupons.add(coupon);
		}
	}

	private JsonObject coupons(JsonObject c) {
		JsonArray list = new JsonArray();
		for (JsonObject coupon : mine(coupons, "userID", s(c, "user_id"))) {
			if (!coupon.has("used")) list.add(coupon.deepCopy());
		}
		return ok(list);
	}

	/**
	 * A group-buy order, paid by Alipay: flag "a" buys alone, flag "b" in a group. With the
	 * invitation code of a user whose group for this item is not full yet it joins that group,
	 * otherwise it starts one.
	 */
	private JsonObject groupOrder(JsonObject c) {
		JsonObject u = find(users, "userID", s(c, "userID")), g = find(list("groups"), "id", s(c, "service"));
		if (u == null) return needLogin();
		if (g == null) return fail("-1", "没有该拼团");
		JsonObject inviter = find(users, "invitation_code", s(c, "invitation_code").trim());
		String leader = "";
		for (JsonObject o : inviter == null || !"b".equals(s(c, "flag")) ? new ArrayList<JsonObject>() : mine(orders, "userID", s(inviter, "userID"))) {
			if (s(g, "id").equals(s(o, "pintuan_id")) && s(o, "leader").length() == 0 && !"0".equals(groupLeft(o))) {
				leader = s(o, "order_id");
			}
		}
		JsonObject o = newOrder(u, c, s(g, "title"), s(c, "total"));
		o.add("pintuan_id", g.get("id"));
		o.addProperty("flag", s(c, "flag"));
		o.addProperty("leader", leader);
		return ok(obj("order_id", s(o, "order_id"), "order_num", s(o, "order_num")));
	}

	/** How many more people the order's group needs ("0" when full or bought alone). */
	private String groupLeft(JsonObject o) {
		if (!"b".equals(s(o, "flag"))) return "0";
		String leader = s(o, "leader").length() > 0 ? s(o, "leader") : s(o, "order_id");
		int left = Integer.parseInt(s(find(list("groups"), "id", s(o, "pintuan_id")), "person_count"));
		for (JsonObject other : orders) {
			if (leader.equals(s(other, "order_id")) || leader.equals(s(other, "leader"))) left--;
		}
		return String.valueOf(Math.max(0, left));
	}

	private JsonObject groupOrderDetail(JsonObject c) {
		JsonObject o = find(mine(orders, "userID", s(c, "uid")), "order_id", s(c, "order_id"));
		if (o == null || !o.has("pintuan_id")) return fail("-1", "没有该拼团订单");
		JsonObject g = find(list("groups"), "id", s(o, "pintuan_id"));
		return ok(obj("order_id", s(o, "order_id"), "order_num", s(o, "order_num"), "title", s(g, "title"),
				"person_count", s(g, "person_count"), "shengyu", groupLeft(o), "total", s(o, "total"),
				"wuliu_company", "", "wuliu_order", ""));
	}

	// ---- helpers ----

	/** The user named by userID whose token matches; null otherwise. */
	private JsonObject auth(JsonObject c) {
		JsonObject u = find(users, "userID", s(c, "userID"));
		return u != null && s(u, "token").length() > 0 && s(u, "token").equals(s(c, "token")) ? u : null;
	}

	private void sendSms(String phone, String code, String what) {
		sms.put(phone, code);
		System.out.println("[carwash] SMS to " + phone + ": " + what + " " + code);
	}

	private JsonArray list(String name) {
		return seed.getAsJsonArray(name);
	}

	/** The records whose key has the value. */
	static List<JsonObject> mine(List<JsonObject> records, String key, String value) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject r : records) {
			if (s(r, key).equals(value)) mine.add(r);
		}
		return mine;
	}

	/** Page number page (1 when not given) of the records, ten a page. */
	private static List<JsonObject> page(List<JsonObject> records, String page) {
		int from = Math.min(records.size(), 10 * (page.length() > 0 ? Integer.parseInt(page) - 1 : 0));
		return records.subList(from, Math.min(records.size(), from + 10));
	}

	/** The rows with only the given keys. */
	private static JsonArray pick(Iterable<?> rows, String... keys) {
		JsonArray list = new JsonArray();
		for (Object row : rows) {
			JsonObject picked = new JsonObject();
			for (String k : keys) picked.addProperty(k, s(((JsonElement) row).getAsJsonObject(), k));
			list.add(picked);
		}
		return list;
	}

	private String url(String path) {
		return "http://" + host + "/" + path;
	}

	private String id() {
		return String.valueOf(++nextId);
	}

	private static String orderNum(String id) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
	}

	private static JsonObject needLogin() {
		return fail("-1", "请先登录");
	}

	static JsonObject ok(JsonElement data) {
		JsonObject r = obj("error", "0");
		r.add("data", data);
		return r;
	}

	static JsonObject fail(String code, String msg) {
		return obj("error", code, "msg", msg);
	}

	/** A JSON object of key/value pairs; values are JSON trees, numbers or text. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else o.addProperty((String) kv[i], String.valueOf(v));
		}
		return o;
	}

	/** Text of a field; "" when the object or field is missing or null. */
	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static double number(JsonObject o, String key) {
		try {
			return Double.parseDouble(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JsonObject find(Iterable<?> list, String key, String value) {
		for (Object e : list) {
			if (s(((JsonElement) e).getAsJsonObject(), key).equals(value)) return ((JsonElement) e).getAsJsonObject();
		}
		return null;
	}
}
