package com.quavenia.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.anfang.wxapi.WXPayEntryActivity;
import com.quavenia.paystub.PayStandIn;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop, cart, orders and delivery addresses, from the main screen's drawer and the Me tab. No
 * call of the app places an order (submitting goes straight to the payment, which answers unpaid),
 * so the order lists show orders that the server holds; and no line starts the address screen, the
 * wallet or the bank card screens, which are opened as their first screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.launch();
    }

    @After
    public void tearDown() throws Exception {
        payApi().set(null, null);
        host.stop();
    }

    static Field payApi() throws Exception {
        Field f = WXPayEntryActivity.class.getDeclaredField("payApi");
        f.setAccessible(true);
        return f;
    }

    /** Test code alone lets a payment through: the payment stand-in and the server answer paid. */
    static void payPaid(AppHost host) throws Exception {
        payApi().set(null, new PayStandIn(RuntimeEnvironment.getApplication()) {
            @Override
            protected int answer(PayReq req) {
                return BaseResp.ErrCode.ERR_OK;
            }
        });
        host.server.paid = true;
    }

    /** A part of the server stand-in's state, as its back office sees it. */
    @SuppressWarnings("unchecked")
    static <T> T server(AppHost host, String part, String field) throws Exception {
        Field p = host.server.getClass().getDeclaredField(part);
        p.setAccessible(true);
        Object o = p.get(host.server);
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The server holds an order of this user's, unpaid, as its back office put it there. */
    private Map<String, Object> orderOnServer(String email, String list) throws Exception {
        Map<Integer, ?> users = server(host, "accounts", "users");
        Object user = null;
        for (Map.Entry<Integer, ?> e : users.entrySet()) {
            Field f = e.getValue().getClass().getDeclaredField("email");
            f.setAccessible(true);
            if (email.equals(f.get(e.getValue()))) {
                user = e.getKey();
            }
        }
        Map<String, Object> o = new HashMap<>();
        o.put("user", user);
        o.put("id", 7);
        o.put("orderno", "201812180007");
        if ("orders".equals(list)) {
            o.put("orderstate", "0");
            o.put("orderprice", 798.0);
            o.put("proid", "2");
            o.put("proname", "Alarm host HC-100");
            o.put("proprice", 399.0);
            o.put("pronum", 2);
            o.put("path", "prod/2.png");
        } else {
            o.put("did", "ABCD-123456-EFGHI");
            o.put("mesgid", 11);
            o.put("servicename", "SMS alarm");
            o.put("mesgname", "100");
            o.put("cnt", 1);
            o.put("price", 10);
            o.put("totalprice", 10);
            o.put("status", 0);
            o.put("imgpath", "service/sms.png");
        }
        List<Map<String, Object>> orders = server(host, "shop", list);
        orders.add(o);
        return o;
    }

    /** A new address on the address screen (the wheel's first region). */
    private void addAddress(String name, String phone, String street, boolean isDefault) throws Exception {
        host.click("action_add_host");
        host.type("et_name", name);
        host.type("et_phone_number", phone);
        host.click("ll_shouhuo");
        host.click("tv_wheel_ok");
        host.type("et_address_xiangxi", street);
        if (isDefault) {
            host.click("cb_is_default_address");
        }
        host.click("action_ok");
    }

    @Test
    public void cartGoodsAreSubmittedToAPaymentThatAnswersUnpaid() throws Exception {
        host.signUp("shop@example.org", "secret12");
        host.click("nav_shop_market");
        host.click("iv_one");
        assertEquals("Alarm host HC-100", host.text("tv_product_name"));
        host.click("tv_add_to_shop_car");
        host.back();
        host.click("iv_two");
        host.click("ibtn_add");
        host.click("tv_add_to_shop_car");
        host.click("ibtn_shop_care");
        assertEquals(ShopCareActivity.class, host.current().getClass());
        host.click("ibtn_add");
        Map<Integer, Map<String, Object>> cart = server(host, "shop", "cart");
        assertEquals(2, cart.get(1).get("cnt"));
        host.click("ibtn_delete");
        host.click("tv_right");
        assertEquals("[2]", cart.keySet().toString());

        host.click("cb_select_all");
        host.click("tv_jie_suan");
        assertEquals("合计：￥398.0", host.text("tv_total_price"));
        host.click("tv_order_tijiao");
        host.click("btn_pay");
        assertEquals("The payment was not made", toast());
        List<Map<String, Object>> orders = server(host, "shop", "orders");
        assertTrue(orders.isEmpty());

        host.back();
        host.back();
        host.back();
        host.click("nav_person_center");
        assertEquals("No orders", toast());
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
        host.signUp("address@example.org", "secret12");
        host.tap("Me");
        host.click("rl_shouhuo_address");
        assertEquals(MyOrderActivity.class, host.current().getClass());
        host.back();

        host.start(new Intent(host.current(), AddAddressActivity.class));
        assertEquals("No delivery addresses", toast());
        host.click("action_add_host");
        host.type("et_phone_number", "13800138000");
        host.click("action_ok");
        assertEquals("Please enter the receiver's name", toast());
        host.type("et_name", "Ann");
        host.click("ll_shouhuo");
        host.click("tv_wheel_ok");
        host.type("et_address_xiangxi", "1 Main St");
        host.click("cb_is_default_address");
        host.click("action_ok");
        addAddress("Bob", "13900139000", "2 High St", false);
        Map<Integer, Map<String, Object>> addresses = server(host, "shop", "addresses");
        assertEquals(2, addresses.size());
        assertEquals("[Default] BeijingBeijingDongcheng1 Main St", host.text("tv_address"));

        // an address of another region keeps it when only its name is edited
        addresses.get(2).put("province", "Guangdong");
        addresses.get(2).put("city", "Shenzhen");
        host.back();
        host.start(new Intent(host.current(), AddAddressActivity.class));
        host.click("ibtn_edit1");
        host.type("et_name", "Bobby");
        host.click("cb_is_default_address");
        host.click("action_ok");
        assertEquals("Bobby", addresses.get(2).get("receiptName"));
        assertEquals("Shenzhen", addresses.get(2).get("city"));
        assertEquals(0, addresses.get(2).get("isDefault"));
        assertEquals(1, addresses.get(1).get("isDefault"));
        assertEquals("Bobby", host.text("tv__name"));

        host.click("ibtn_delete1");
        host.click("tv_right");
        assertEquals("[2]", addresses.keySet().toString());
        host.back();
        assertEquals(1, MainActivity.addresses.size());
        assertEquals("Bobby", MainActivity.addresses.get(0).getReceiptName());

        // the order screen fills in the default address (isDefault 0)
        host.click("nav_shop_market");
        host.click("iv_two");
        host.click("tv_immediately_buy");
        assertEquals("[默认]2 High St", host.text("tv_shouhuo_address"));
    }

    @Test
    public void anOrderOnTheServerIsPaidShippedAndReceived() throws Exception {
        host.signUp("paid@example.org", "secret12");
        Map<String, Object> order = orderOnServer("paid@example.org", "orders");
        orderOnServer("paid@example.org", "serviceOrders");
        host.click("nav_person_center");
        assertEquals("Unpaid", host.text("tv_order_statue"));
        assertEquals("x2", host.text("tv_product_number"));
        host.click("tv_product_shouhuo");
        host.click("tv_order_tijiao");
        host.click("btn_pay");
        assertEquals("The payment was not made", toast());
        assertEquals("0", order.get("orderstate"));
        host.back();

        host.click("tv_product_shouhuo");
        host.click("tv_order_tijiao");
        payPaid(host);
        host.click("btn_pay");
        assertEquals("1", order.get("orderstate"));
        host.back();
        host.click("tv_p_info");
        assertEquals("Paid", host.text("tv_order_statue"));
        host.click("tv_product_shouhuo");
        assertEquals("The order has not been shipped yet", toast());

        order.put("orderstate", "3");
        Map<String, Object> other = new HashMap<>(order);
        other.put("id", 8);
        other.put("orderno", "201812180008");
        List<Map<String, Object>> orders = server(host, "shop", "orders");
        orders.add(other);
        host.click("tv_p_info");
        assertEquals("Shipped", host.text("tv_order_statue"));
        // one is confirmed; the other's dialog is opened and cancelled before the reply comes
        ListView rows = (ListView) host.find("ls_order");
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_product_shouhuo).performClick();
        host.find("tv_right").performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_product_shouhuo).performClick();
        host.find("tv_left").performClick();
        host.settle();
        assertEquals("4", order.get("orderstate"));
        assertEquals("Received", host.text("tv_order_statue"));
        assertEquals("Shipped", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_order_statue)).getText().toString());

        host.click("tv_m_info");
        assertEquals("Unpaid", host.text("tv_order_statue"));
        host.tap("Me");
        host.click("rl_shouhuo_address");
        assertEquals("Received", host.text("tv_order_statue"));
    }

    @Test
    public void theWalletAndBankCardScreensOpenTheirNextSteps() throws Exception {
        host.signUp("wallet@example.org", "secret12");
        host.start(new Intent(host.current(), MoneyActivity.class));
        host.click("rl_get_money");
        assertEquals(GetMoneyActivity.class, host.current().getClass());
        host.back();
        host.back();

        host.start(new Intent(host.current(), BankCardActivity.class));
        host.click("btn_next");
        host.click("btn_next");
        assertEquals(3, ((ListView) host.find("lv_banks")).getAdapter().getCount());
    }
}
