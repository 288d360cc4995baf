// Stand-in for the enterprise server's DMS ordering data: the DMS workflow
// (BusinessMessageManagerService.getbusiness 13881, its rtx file is the DMS definition in
// stubs/server/data/order/dms.xml) and the DMS data sources (optdatasource 14081, the Avro
// "multi-tenant" form the client uses by default). Catalogue, pay types, order statuses and the
// orders held from the start come from stubs/server/data/order/*.csv; carts, favourites and orders
// are kept per user in memory.
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.io.Encoder;
import org.apache.avro.io.EncoderFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class OrderCommands {

	/** The DMS workflow a business-home tile of type xwdms opens. */
	public static final UUID DMS_WORKFLOW = UUID.fromString("d3a5c0de-0000-4000-8000-000000000901");
	public static final String DATA_DIR = "stubs/server/data/order";

	/** A catalogue product. */
	static final class Product {
		String id, name, brand, unit, supplierGuid, supplierName, isKey, isNew, info;
		double price;
	}

	/** A product in a user's cart. */
	static final class CartItem {
		Product product;
		int count;
		String payTypeId;
		boolean checked = true;
	}

	/** A placed order starts at this status (待审核), which lets its owner modify or cancel it. */
	static final int STATUS_PLACED = 30;
	/** Status of an order that failed its audit; its owner may modify or cancel it too. */
	static final int STATUS_FAILED = 100;
	static final int STATUS_CANCELLED = 110;

	/** An order: while settled but not yet placed it is a preview (placed == false). */
	static final class Order {
		String id, code, supplierGuid, supplierName, payMode = "", remark = "", deliveryMode = "0", createTime, cancelReason;
		List<CartItem> items = new ArrayList<CartItem>();
		boolean placed;
		int status, countFlag;

		/** Whether its owner may still change or cancel it. */
		boolean open() {
			return placed && (status == STATUS_PLACED || status == STATUS_FAILED);
		}

		double amount() {
			double sum = 0;
			for (CartItem item : items) {
				sum += item.count * item.product.price;
			}
			return sum;
		}

		int count() {
			int sum = 0;
			for (CartItem item : items) {
				sum += item.count;
			}
			return sum;
		}
	}

	private final Map<String, Product> products = new LinkedHashMap<String, Product>();
	private final Map<String, String> payTypes = new LinkedHashMap<String, String>();
	private final Map<Integer, String> statusNames = new LinkedHashMap<Integer, String>();
	private final Map<String, List<CartItem>> carts = new LinkedHashMap<String, List<CartItem>>();
	private final Map<String, List<Order>> orders = new LinkedHashMap<String, List<Order>>();
	/** The ids of each user's favourite products. */
	private final Map<String, Set<String>> favourites = new LinkedHashMap<String, Set<String>>();
	private final String dmsXml;
	private StandInStore store;
	private int orderSeq = 0;

	private OrderCommands() throws IOException {
		Path dir = Paths.get(DATA_DIR);
		dmsXml = new String(Files.readAllBytes(dir.resolve("dms.xml")), StandardCharsets.UTF_8);
		for (String[] f : csv(dir.resolve("products.csv"))) {
			Product p = new Product();
			p.id = f[0];
			p.name = f[1];
			p.brand = f[2];
			p.price = Double.parseDouble(f[3]);
			p.unit = f[4];
			p.supplierGuid = f[5];
			p.supplierName = f[6];
			p.isKey = f[7];
			p.isNew = f[8];
			p.info = f[9];
			products.put(p.id, p);
		}
		for (String[] f : csv(dir.resolve("paytypes.csv"))) {
			payTypes.put(f[0], f[1]);
		}
		for (String[] f : csv(dir.resolve("statuses.csv"))) {
			statusNames.put(Integer.valueOf(f[0]), f[1]);
		}
		for (String[] f : csv(dir.resolve("orders.csv"))) {
			Order o = new Order();
			o.code = f[1];
			o.id = UUID.nameUUIDFromBytes(o.code.getBytes(StandardCharsets.UTF_8)).toString();
			o.supplierGuid = f[2];
			o.status = Integer.parseInt(f[3]);
			o.countFlag = Integer.parseInt(f[4]);
			o.payMode = f[5];
			o.createTime = f[6];
			o.placed = true;
			for (String line : f[7].split(";")) {
				CartItem item = new CartItem();
				item.product = products.get(line.split(":")[0]);
				item.count = Integer.parseInt(line.split(":")[1]);
				item.payTypeId = o.payMode;
				o.items.add(item);
				o.supplierName = item.product.supplierName;
			}
			orders.computeIfAbsent(f[0], k -> new ArrayList<Order>()).add(o);
		}
	}

	private static List<String[]> csv(Path file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				rows.add(line.split(",", -1));
			}
		}
		return rows;
	}

	public static void registerAll(StandInServer server) {
		final OrderCommands dms;
		try {
			dms = new OrderCommands();
			dms.store = server.store();
		} catch (IOException e) {
			System.err.println("[standin] no DMS data: " + e);
			return;
		}
		// BusinessMessageManagerService.getbusiness: UUID bussinessid, UUID sessionid,
		// int enterprisenumber -> WorkflowObj (filecontents carry the definition files).
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.getbusinessMethod, (rq, rp) -> {
			UUID id = rq.args.getGuid();
			rq.args.getGuid();
			int enterprise = rq.args.getInt32();
			Entity.WorkflowObj wf = null;
			if (DMS_WORKFLOW.equals(id)) {
				wf = new Entity.WorkflowObj();
				wf.workflowid = id;
				wf.workflowname = "DMS订货";
				wf.keyword = "xwdms";
				wf.enterprisenumber = enterprise;
				wf.createtime = new Date();
				wf.sendtime = wf.createtime;
				wf.expiredtime = wf.createtime;
				Entity.DictionaryObj file = new Entity.DictionaryObj();
				file.Itemcode = "dms.rtx";
				file.Itemname = dms.dmsXml;
				wf.filecontents = new Entity.DictionaryObj[] { file };
			} else {
				rp.fail(-25013, "业务不存在");
			}
			Entity.write(rp.value, wf);
		});
		// BusinessMessageManagerService.optdatasource: UUID sessionid, int enterprisenumber,
		// DataObj {itemextend: data source id, itemvalue: Avro schema, itemstream: records}
		// -> DataObj of the same form holding the result rows.
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.optdatasourceMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.DataObj in = Entity.getdataobj(rq.args);
			List<Map<String, String>> records = decode(in);
			// A form's query (the order forms of the orderlink page) names no user: the session's user asks.
			Integer user = dms.store.sessionUser(session);
			if (user != null && !records.isEmpty() && get(records.get(0), "usernumber").isEmpty()) {
				records.get(0).put("usernumber", String.valueOf(user));
			}
			List<Map<String, String>> rows = dms.query(in.itemextend, records);
			if (rows == null) {
				throw new StandInServer.NotMine();
			} else {
				Entity.write(rp.value, encode(in.itemextend, rows));
			}
		});
	}

	/** The request records, one map per record (field name -> text). */
	static List<Map<String, String>> decode(Entity.DataObj in) throws IOException {
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		Schema schema = new Schema.Parser().parse(in.itemvalue);
		GenericDatumReader<GenericRecord> reader = new GenericDatumReader<GenericRecord>(schema);
		BinaryDecoder decoder = DecoderFactory.get().binaryDecoder(in.itemstream == null ? new byte[0] : in.itemstream, null);
		while (!decoder.isEnd()) {
			GenericRecord r = reader.read(null, decoder);
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (Schema.Field f : schema.getFields()) {
				Object v = r.get(f.name());
				m.put(f.name(), v == null ? "" : v.toString());
			}
			records.add(m);
		}
		return records;
	}

	/** Rows as the client parses them: compact schema JSON (no space after "name":), string fields. */
	static Entity.DataObj encode(String dsid, List<Map<String, String>> rows) throws IOException {
		List<String> names = new ArrayList<String>();
		if (!rows.isEmpty()) {
			names.addAll(rows.get(0).keySet());
		} else {
			// The client reads records until the stream ends; a record without fields would
			// never end it, so an empty result still names one field.
			names.add("result");
		}
		StringBuilder json = new StringBuilder("{\"type\":\"record\",\"name\":\"Row\",\"fields\":[");
		for (int i = 0; i < names.size(); i++) {
			json.append(i == 0 ? "" : ",").append("{\"name\":\"").append(names.get(i)).append("\",\"type\":\"string\"}");
		}
		json.append("]}");
		Schema schema = new Schema.Parser().parse(json.toString());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Encoder encoder = EncoderFactory.get().directBinaryEncoder(out, null);
		GenericDatumWriter<GenericRecord> writer = new GenericDatumWriter<GenericRecord>(schema);
		for (Map<String, String> row : rows) {
			GenericData.Record r = new GenericData.Record(schema);
			for (String n : names) {
				String v = row.get(n);
				r.put(n, v == null ? "" : v);
			}
			writer.write(r, encoder);
		}
		encoder.flush();
		Entity.DataObj obj = new Entity.DataObj();
		obj.itemkey = "schema";
		obj.itemextend = dsid;
		obj.itemvalue = json.toString();
		obj.itemstream = out.toByteArray();
		return obj;
	}

	private static String get(Map<String, String> m, String key) {
		for (Map.Entry<String, String> e : m.entrySet()) {
			if (e.getKey().equalsIgnoreCase(key)) {
				return e.getValue() == null ? "" : e.getValue();
			}
		}
		return "";
	}

	private static int parseCount(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String money(double v) {
		return String.format(java.util.Locale.US, "%.2f", v);
	}

	/** Runs one data source on the request records; null for an unknown data source. */
	synchronized List<Map<String, String>> query(String dsid, List<Map<String, String>> in) {
		Map<String, String> first = in.isEmpty() ? new LinkedHashMap<String, String>() : in.get(0);
		String user = get(first, "usernumber");
		List<CartItem> cart = carts.computeIfAbsent(user, k -> new ArrayList<CartItem>());
		List<Order> userOrders = orders.computeIfAbsent(user, k -> new ArrayList<Order>());
		Set<String> favs = favourites.computeIfAbsent(user, k -> new HashSet<String>());
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		switch (dsid == null ? "" : dsid) {
			case "dms.catalogue": {
				String name = get(first, "productName").toLowerCase();
				String code = get(first, "productCode");
				String supplier = get(first, "distributorGuid");
				int page = Math.max(1, parseCount(get(first, "pageindex")));
				int size = parseCount(get(first, "pagecount"));
				List<Product> hits = new ArrayList<Product>();
				for (Product p : products.values()) {
					if (p.name.toLowerCase().contains(name) && (code.isEmpty() || p.id.equalsIgnoreCase(code))
							&& (supplier.isEmpty() || p.supplierGuid.equals(supplier))) {
						hits.add(p);
					}
				}
				int from = size > 0 ? (page - 1) * size : 0;
				int to = size > 0 ? Math.min(hits.size(), from + size) : hits.size();
				for (int i = from; i < to; i++) {
					Product p = hits.get(i);
					Map<String, String> r = new LinkedHashMap<String, String>();
					r.put("productId", p.id);
					r.put("productName", p.name);
					r.put("brandid", p.brand);
					r.put("suggestPrice", money(p.price));
					r.put("batchaUnit", p.unit);
					r.put("supplierName", p.supplierName);
					r.put("supplierGuid", p.supplierGuid);
					r.put("inShoppingCart", find(cart, p.id) != null ? "1" : "0");
					r.put("inFavorites", favs.contains(p.id) ? "1" : "0");
					r.put("isKey", p.isKey);
					r.put("isNew", p.isNew);
					r.put("imageUrl", "");
					r.put("exitgift", "0");
					out.add(r);
				}
				return out;
			}
			case "dms.product.detail": {
				// One product's price, pictures, description and whether the user's cart holds it,
				// with its unit and brand for the detail page's extra attributes.
				Product p = products.get(get(first, "productId"));
				if (p != null) {
					Map<String, String> r = new LinkedHashMap<String, String>();
					r.put("suggestPrice", money(p.price));
					r.put("imagesUrl", "");
					r.put("productInfo", p.info);
					r.put("inShoppingCart", find(cart, p.id) != null ? "1" : "0");
					r.put("inFavorites", favs.contains(p.id) ? "1" : "0");
					r.put("giftInfo", "");
					r.put("batchaUnit", p.unit);
					r.put("brandid", p.brand);
					out.add(r);
				}
				return out;
			}
			case "dms.product.paytype":
			case "dms.order.paytype": {
				for (Map.Entry<String, String> e : payTypes.entrySet()) {
					Map<String, String> r = new LinkedHashMap<String, String>();
					r.put("RowID", e.getKey());
					r.put("DicKey", e.getKey());
					r.put("DicVal", e.getValue());
					r.put("DataItemName", "");
					out.add(r);
				}
				return out;
			}
			case "dms.cart.add": {
				Product p = products.get(get(first, "productId"));
				int count = parseCount(get(first, "count"));
				Map<String, String> r = new LinkedHashMap<String, String>();
				if (p == null) {
					r.put("inShoppingCart", "0");
					r.put("resultMsg", "商品不存在");
				} else if (count <= 0) {
					r.put("inShoppingCart", "0");
					r.put("resultMsg", "商品数量不正确");
				} else {
					addTo(cart, p, count).payTypeId = get(first, "payTypeId");
					r.put("inShoppingCart", "1");
					r.put("resultMsg", "已加入购物车");
				}
				out.add(r);
				return out;
			}
			case "dms.product.favourite": {
				// Flips the product's favourite flag for the user and answers the new flag.
				Product p = products.get(get(first, "productid"));
				boolean added = p != null && favs.add(p.id);
				if (p != null && !added) {
					favs.remove(p.id);
				}
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("inFavorites", added ? "1" : "0");
				r.put("resultMsg", p == null ? "商品不存在" : added ? "已收藏" : "已取消收藏");
				out.add(r);
				return out;
			}
			case "dms.cart.list": {
				for (CartItem item : cart) {
					Map<String, String> r = new LinkedHashMap<String, String>();
					r.put("distributorName", item.product.supplierName);
					r.put("DistributorGuid", item.product.supplierGuid);
					r.put("isFactory", "0");
					r.put("productName", item.product.name);
					r.put("productId", item.product.id);
					r.put("url", "");
					r.put("productCount", String.valueOf(item.count));
					r.put("productPrice", money(item.product.price));
					r.put("productUnit", item.product.unit);
					r.put("haveProm", "0");
					r.put("payTypeId", item.payTypeId == null ? "" : item.payTypeId);
					r.put("payType", item.payTypeId == null ? "" : payTypes.getOrDefault(item.payTypeId, ""));
					r.put("isActive", "1");
					r.put("isCheck", item.checked ? "1" : "0");
					out.add(r);
				}
				return out;
			}
			case "dms.cart.modify": {
				for (Map<String, String> rec : in) {
					CartItem item = find(cart, get(rec, "productID"));
					int count = parseCount(get(rec, "count"));
					Map<String, String> r = new LinkedHashMap<String, String>();
					r.put("productID", get(rec, "productID"));
					if (item == null || count <= 0) {
						r.put("result", "0");
					} else {
						item.count = count;
						item.checked = "1".equals(get(rec, "isCheck"));
						r.put("result", "1");
					}
					out.add(r);
				}
				return out;
			}
			case "dms.cart.delete": {
				for (Map<String, String> rec : in) {
					CartItem item = find(cart, get(rec, "productId"));
					if (item != null) {
						cart.remove(item);
					}
				}
				return out;
			}
			case "dms.cart.settle": {
				// The checked products of each settled store become one preview order; earlier
				// previews of the user are dropped.
				userOrders.removeIf(o -> !o.placed);
				for (Map<String, String> rec : in) {
					String supplier = get(rec, "supplyGuid");
					Order order = new Order();
					for (CartItem item : cart) {
						if (item.checked && item.product.supplierGuid.equals(supplier)) {
							order.items.add(item);
							order.supplierName = item.product.supplierName;
						}
					}
					if (!order.items.isEmpty()) {
						orderSeq++;
						order.id = UUID.randomUUID().toString();
						order.code = String.format("DD%05d", orderSeq);
						order.supplierGuid = supplier;
						userOrders.add(order);
					}
				}
				return out;
			}
			case "dms.preview.list": {
				for (Order o : userOrders) {
					if (!o.placed) {
						Map<String, String> r = new LinkedHashMap<String, String>();
						r.put("OrderCode", o.code);
						r.put("distributorname", o.supplierName);
						r.put("distributorid", o.supplierGuid);
						r.put("branchName", o.supplierName);
						r.put("productCount", String.valueOf(o.count()));
						r.put("Amount", money(o.amount()));
						r.put("isFactory", "0");
						r.put("switch", "0");
						out.add(r);
					}
				}
				return out;
			}
			case "dms.order.commit": {
				// Places each previewed order with its pay type; its products leave the cart.
				for (Map<String, String> rec : in) {
					Order o = findOrder(userOrders, get(rec, "OrderCode"));
					if (o != null && !o.placed && payTypes.containsKey(get(rec, "OrderPaymentMode"))) {
						o.placed = true;
						o.status = STATUS_PLACED;
						o.payMode = get(rec, "OrderPaymentMode");
						o.remark = get(rec, "remark");
						o.deliveryMode = get(rec, "deliveryMode");
						o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
						cart.removeAll(o.items);
					}
				}
				return out;
			}
			case "dms.order.result": {
				for (String code : get(first, "OrderCode").split(",")) {
					if (code.trim().isEmpty()) {
						continue;
					}
					Order o = findOrder(userOrders, code.trim());
					boolean ok = o != null && o.placed;
					Map<String, String> r = new LinkedHashMap<String, String>();
					r.put("OrderCode", code.trim());
					r.put("resultFlag", ok ? "1" : "0");
					r.put("resultMsg", ok ? "提交成功" : "订单未提交");
					out.add(r);
				}
				return out;
			}
			case "dms.order.list": {
				String code = get(first, "OrderCode");
				for (int i = userOrders.size() - 1; i >= 0; i--) {
					Order o = userOrders.get(i);
					if (!o.placed || (!code.isEmpty() && !o.code.contains(code))) {
						continue;
					}
					Map<String, String> r = new LinkedHashMap<String, String>();
					r.put("OrderID", o.id);
					r.put("OrderCode", o.code);
					r.put("branchName", o.supplierName);
					r.put("distributorname", o.supplierName);
					r.put("DistributorGuid", o.supplierGuid);
					r.put("Amount", money(o.amount()));
					r.put("allcount", String.valueOf(o.count()));
					r.put("orderStatusName", statusNames.get(o.status));
					r.put("OrderStatus", String.valueOf(o.status));
					r.put("countflag", String.valueOf(o.countFlag));
					r.put("PaymentMode", payTypes.get(o.payMode));
					r.put("deliveryMode", o.deliveryMode);
					r.put("remark", o.remark);
					r.put("createtime", o.createTime);
					r.put("myself", "1");
					StandInStore.User u = userOf(user);
					r.put("Contacts", u == null ? user : u.name);
					r.put("ContactNumber", u == null ? "" : u.mobile);
					r.put("ContactName", u == null ? user : u.name);
					r.put("RecvAddr", "");
					r.put("address", "");
					r.put("plateNumber", "");
					out.add(r);
				}
				return out;
			}
			case "dms.order.detail": {
				for (Order o : userOrders) {
					if (o.placed && o.id.equals(get(first, "OrderID"))) {
						for (CartItem item : o.items) {
							Map<String, String> r = new LinkedHashMap<String, String>();
							r.put("productId", item.product.id);
							r.put("productName", item.product.name);
							r.put("ProductPrice", money(item.product.price));
							r.put("productCount", String.valueOf(item.count));
							r.put("paymentName", payTypes.get(o.payMode));
							r.put("PaymentMode", o.payMode);
							r.put("haveProm", "0");
							r.put("imageUrl", "");
							out.add(r);
						}
					}
				}
				return out;
			}
			case "dms.order.buyagain": {
				// The placed order's lines go into the cart again, added to what it holds of each product.
				Order o = placedOrder(userOrders, get(first, "OrderID"));
				if (o != null) {
					for (CartItem line : o.items) {
						addTo(cart, line.product, line.count).payTypeId = line.payTypeId;
					}
				}
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("resultFlag", o == null ? "0" : "1");
				r.put("resultMsg", o == null ? "订单不存在" : "已加入购物车");
				out.add(r);
				return out;
			}
			case "dms.order.baseinfo": {
				// The placed order's own values, one a line (the client breaks lines at a written \n).
				Order o = placedOrder(userOrders, get(first, "OrderID"));
				if (o != null) {
					Map<String, String> r = new LinkedHashMap<String, String>();
					r.put("baseInfo", String.join("\\n", "订单编号：" + o.code, "供货商：" + o.supplierName,
							"下单时间：" + o.createTime, "付款方式：" + payTypes.get(o.payMode),
							"商品数量：" + o.count(), "订单金额：" + money(o.amount()), "备注：" + o.remark));
					out.add(r);
				}
				return out;
			}
			case "dms.order.cancel": {
				Order o = findOrderById(userOrders, get(first, "orderid"));
				boolean ok = o != null && o.open();
				if (ok) {
					o.status = STATUS_CANCELLED;
					o.cancelReason = get(first, "cancelreason");
				}
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("resultFlag", ok ? "1" : "0");
				r.put("resultMsg", ok ? "订单已取消" : "订单不能取消");
				if (o != null) {
					r.put("OrderStatus", String.valueOf(o.status));
					r.put("StatusName", statusNames.get(o.status));
				}
				out.add(r);
				return out;
			}
			case "dms.order.check": {
				// An open order may be modified while its own supplier still supplies the user
				// (sells products in the catalogue).
				Order o = findOrderById(userOrders, get(first, "OrderID"));
				boolean supplied = o != null && products.values().stream().anyMatch(p -> p.supplierGuid.equals(o.supplierGuid));
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("resultFlag", supplied && o.open() ? "1" : "0");
				r.put("resultMsg", o == null || !o.open() ? "订单不能修改" : supplied ? "" : "与该供货商没有业务关系");
				out.add(r);
				return out;
			}
			case "dms.order.modify":
			case "dms.order.deletegoods": {
				// One record per line of an open order: its new count, or its removal (the last
				// line stays).
				for (Map<String, String> rec : in) {
					Order o = findOrderById(userOrders, get(rec, "OrderID"));
					CartItem line = o == null || !o.open() ? null : find(o.items, get(rec, "productId"));
					int count = parseCount(get(rec, "productCount"));
					boolean delete = dsid.equals("dms.order.deletegoods");
					boolean ok = line != null && (delete ? o.items.size() > 1 : count > 0);
					if (ok && delete) {
						o.items.remove(line);
					} else if (ok) {
						line.count = count;
					}
					Map<String, String> r = new LinkedHashMap<String, String>();
					r.put("productId", get(rec, "productId"));
					r.put("result", ok ? "Success" : "Fail");
					out.add(r);
				}
				return out;
			}
			case "dms.order.addgoods": {
				// Adds a product of the order's own supplier to an open order (to its line if it
				// has one).
				Order o = findOrder(userOrders, get(first, "OrderCode"));
				Product p = products.get(get(first, "productId"));
				int count = parseCount(get(first, "productCount"));
				String refused = o == null || !o.open() ? "订单不能修改"
						: p == null || !p.supplierGuid.equals(o.supplierGuid) ? "商品不属于该订单的供货商"
						: count <= 0 ? "商品数量不正确" : null;
				if (refused == null) {
					CartItem line = addTo(o.items, p, count);
					if (line.payTypeId == null) {
						line.payTypeId = o.payMode;
					}
				}
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("resultFlag", refused == null ? "1" : "0");
				r.put("resultMsg", refused == null ? "已加入订单" : refused);
				out.add(r);
				return out;
			}
			default:
				return null;
		}
	}

	private StandInStore.User userOf(String number) {
		try {
			return store == null ? null : store.user(Integer.parseInt(number));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static CartItem find(List<CartItem> cart, String productId) {
		for (CartItem item : cart) {
			if (item.product.id.equals(productId)) {
				return item;
			}
		}
		return null;
	}

	/** Adds the count of the product to its line among the lines, which gets one if it has none; answers the line. */
	private static CartItem addTo(List<CartItem> lines, Product p, int count) {
		CartItem line = find(lines, p.id);
		if (line == null) {
			line = new CartItem();
			line.product = p;
			lines.add(line);
		}
		line.count += count;
		return line;
	}

	private static Order placedOrder(List<Order> orders, String id) {
		Order o = findOrderById(orders, id);
		return o != null && o.placed ? o : null;
	}

	private static Order findOrderById(List<Order> orders, String id) {
		for (Order o : orders) {
			if (o.id.equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static Order findOrder(List<Order> orders, String code) {
		for (Order o : orders) {
			if (o.code.equals(code)) {
				return o;
			}
		}
		return null;
	}
}
