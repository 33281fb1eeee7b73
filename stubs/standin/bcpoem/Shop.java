/*
 * Stand-in for the selling side of the cloud-phone backend (part of BcpoemServer): the merchant's
 * pay switches, goods for new and renewed pads, pay modes, the pay gateway with its orders, and
 * the per-pad permission switches. The gateway only records unpaid orders: markPaid, called by a
 * test, is the only way an order gets paid.
 */
package standin.bcpoem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Shop {
    public static final int PRICE_MISMATCH = 5102;

    public static class Order {
        public final String orderId;
        public final String goodsId;
        public final String padCode;
        public final int num;
        public final String payModeCode;
        public final String os;
        public final long price;
        public boolean paid;

        Order(String orderId, JSONObject goods, String padCode, int num, String payModeCode, String os) {
            this.orderId = orderId;
            this.goodsId = goods.getString("goodsId");
            this.padCode = padCode;
            this.num = num;
            this.payModeCode = payModeCode;
            this.os = os;
            this.price = goods.getLongValue("goodsPrice") * num;
        }
    }

    private final BcpoemServer server;
    /** Whether the merchant sells pads in the app (else activation codes only), and iOS pads. */
    public boolean payEnabled;
    public boolean iosPayEnabled;
    private final Map<String, JSONObject> goods = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** The user's switch of each permission ("1" on, the default). */
    public final Map<String, String> permissionSwitches = new HashMap<>();
    /** Each pad's switch of each permission, by instance code and permission. */
    public final Map<String, String> padSwitches = new HashMap<>();

    Shop(BcpoemServer server) {
        this.server = server;
    }

    /**
     * A package of a goods type (typeName, e.g. the grade "VIP", of padType "ANDROID" or "IOS")
     * sold new (goodsType "1") or as renewal ("2"); price in fen.
     */
    public void addGoods(String goodsType, String padType, String typeName, String goodsId, String name, long price, int days) {
        synchronized (server) {
            goods.put(goodsId, new JSONObject().fluentPut("goodsType", goodsType).fluentPut("padType", padType)
                    .fluentPut("typeName", typeName).fluentPut("goodsId", goodsId).fluentPut("goodsName", name)
                    .fluentPut("goodsPrice", price).fluentPut("goodsDays", days));
        }
    }

    public void setPrice(String goodsId, long price) {
        synchronized (server) {
            goods.get(goodsId).put("goodsPrice", price);
        }
    }

    public Order order(String orderId) {
        synchronized (server) {
            return orders.get(orderId);
        }
    }

    public List<Order> orders() {
        synchronized (server) {
            return new ArrayList<>(orders.values());
        }
    }

    /** Only a test pays: a renewal adds the days to its pad, a new order adds its pads to the first group. */
    public void markPaid(String orderId) {
        synchronized (server) {
            Order order = orders.get(orderId);
            if (order == null || order.paid) {
                return;
            }
            order.paid = true;
            int days = goods.get(order.goodsId).getIntValue("goodsDays");
            BcpoemServer.Pad pad = order.padCode == null ? null : server.pad(order.padCode);
            if (pad != null) {
                pad.expireTime += days * BcpoemServer.DAY;
                return;
            }
            for (int i = 0; i < order.num; i++) {
                BcpoemServer.Pad added = server.addPad(server.groups.isEmpty() ? 0 : server.groups.get(0).getLongValue("groupId"),
                        order.orderId + "-" + (i + 1));
                added.newStatus = 1;
                added.expireTime = System.currentTimeMillis() + days * BcpoemServer.DAY;
            }
        }
    }

    /** The answer to a path of this desk, or null for another path. Runs while the server is locked. */
    JSONObject answer(String path, Map<String, String> form) {
        switch (path) {
            case "/client-api/merchant/pay-enable-config":
                return BcpoemServer.ok(new JSONObject().fluentPut("payEnable", payEnabled).fluentPut("iosPayEnable", iosPayEnabled));
            case "/client-api/goods/type-info-list":
                return goodsTypes(form);
            case "/client-api/pay/pay-mode":
                return BcpoemServer.ok(new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("payMode", "ALIPAY").fluentPut("payModeName", "支付宝"))
                        .fluentAdd(new JSONObject().fluentPut("payMode", "WXPAY").fluentPut("payModeName", "微信支付")));
            case "/client-api/order/pay/gateway":
                return payGateway(form);
            case "/client-api/order/status":
                Order order = orders.get(form.get("orderId"));
                return order == null ? BcpoemServer.error(1002, "订单不存在") : BcpoemServer.ok(new JSONObject()
                        .fluentPut("orderId", order.orderId).fluentPut("payStatus", order.paid ? 1 : 0)
                        .fluentPut("orderPrice", order.price).fluentPut("padCode", order.padCode).fluentPut("os", order.os)
                        .fluentPut("payModeCode", order.payModeCode).fluentPut("goodsName", goods.get(order.goodsId).getString("goodsName")));
            case "/client-api/system/phone-permission-config":
                return switches(form);
            default:
                return null;
        }
    }

    /** The goods of a sale kind grouped by type, limited to the os and type asked for. */
    private JSONObject goodsTypes(Map<String, String> form) {
        Map<String, JSONObject> types = new LinkedHashMap<>();
        for (JSONObject item : goods.values()) {
            if (!item.getString("goodsType").equals(form.get("goodsType"))
                    || form.get("padType") != null && !item.getString("padType").equals(form.get("padType"))
                    || form.get("padLevel") != null && !item.getString("typeName").equals(form.get("padLevel"))) {
                continue;
            }
            String name = item.getString("typeName");
            types.computeIfAbsent(name, key -> new JSONObject().fluentPut("goodsTypeName", key)
                    .fluentPut("padType", item.getString("padType")).fluentPut("goodsList", new JSONArray())
                    .fluentPut("goodsTypeIcons", new JSONArray()
                            .fluentAdd(new JSONObject().fluentPut("iconName", "goods_type_icon1").fluentPut("iconUrl", server.url() + "/icon/" + key + "-1.png"))
                            .fluentAdd(new JSONObject().fluentPut("iconName", "goods_type_icon2").fluentPut("iconUrl", server.url() + "/icon/" + key + "-2.png"))))
                    .getJSONArray("goodsList").add(item);
        }
        return BcpoemServer.ok(new JSONArray(new ArrayList<>(types.values())));
    }

    /** A new order for goods, or an unpaid order again; refused when the price shown is not today's. */
    private JSONObject payGateway(Map<String, String> form) {
        Order order;
        if (form.get("orderId") != null) {
            Order old = orders.get(form.get("orderId"));
            if (old == null) {
                return BcpoemServer.error(1002, "订单不存在");
            }
            if (old.paid) {
                return BcpoemServer.error(1006, "订单已支付");
            }
            order = new Order(old.orderId, goods.get(old.goodsId), old.padCode, old.num, old.payModeCode, old.os);
        } else {
            JSONObject item = goods.get(form.get("goodsId"));
            if (item == null) {
                return BcpoemServer.error(1005, "商品不存在");
            }
            if ("2".equals(item.getString("goodsType")) && server.pad(form.get("padCode")) == null) {
                return BcpoemServer.error(1003, "云手机不存在");
            }
            order = new Order("O" + (orders.size() + 1), item, form.get("padCode"), Integer.parseInt(form.get("purchaseNum")),
                    form.get("payModeCode"), form.get("os"));
        }
        if (!String.valueOf(order.price).equals(form.get("totalPrice"))) {
            return BcpoemServer.error(PRICE_MISMATCH, "订单价格已变化");
        }
        orders.put(order.orderId, order);
        return BcpoemServer.ok(new JSONObject().fluentPut("payModeCode", order.payModeCode)
                .fluentPut("data", new JSONObject().fluentPut("orderId", order.orderId).fluentPut("orderPrice", order.price)));
    }

    /** With switchStatus, sets one pad's switch; without, lists the pads with their switch of the permission. */
    private JSONObject switches(Map<String, String> form) {
        String type = form.get("permissionType");
        if (form.containsKey("switchStatus")) {
            if (server.pad(form.get("userPadId")) == null) {
                return BcpoemServer.error(1003, "云手机不存在");
            }
            padSwitches.put(form.get("userPadId") + "/" + type, form.get("switchStatus"));
            return BcpoemServer.ok(null);
        }
        JSONArray list = new JSONArray();
        for (BcpoemServer.Pad pad : server.pads) {
            int unionType = 0;
            for (JSONObject group : server.groups) {
                if (group.getLongValue("groupId") == pad.groupId) {
                    unionType = group.getIntValue("unionType");
                }
            }
            list.add(new JSONObject().fluentPut("userPadId", pad.instanceCode).fluentPut("padName", pad.padName)
                    .fluentPut("unionType", unionType).fluentPut("padGrade", pad.padGrade)
                    .fluentPut("icons", new JSONArray().fluentAdd(new JSONObject().fluentPut("iconName", "pad_grade_icon")
                            .fluentPut("iconUrl", server.url() + "/icon/" + pad.gradeName + "-1.png")))
                    .fluentPut("parentSwitchStatus", permissionSwitches.getOrDefault(type, "1"))
                    .fluentPut("switchStatus", padSwitches.getOrDefault(pad.instanceCode + "/" + type, "1")));
        }
        return BcpoemServer.ok(list);
    }

    /** An icon under /icon/: a square in a colour of its name. */
    static byte[] icon(String path) throws IOException {
        return BcpoemServer.png(24, 24, Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.7f, 0.9f));
    }
}
