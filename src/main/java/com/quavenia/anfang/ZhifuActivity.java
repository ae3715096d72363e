package com.quavenia.anfang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付: shows what is paid and the amount, and hands the payment to WeChat Pay; the answer comes
 * to wxapi.WXPayEntryActivity. Extras: total_price, product, extracommonp ("0" products, "1"
 * services, "-1" both), order_no and order_id ("0" for an order not placed yet, else the order
 * ids, each followed by a comma). An order not placed yet (the goods of OrderTiJiaoActivity) is
 * placed first (order/add), unpaid, to the address chosen there.
 */
public class ZhifuActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Ids of the product orders and of the service orders being paid, for the pay check
     * (ApiRequests.buildPayOrderJson).
     */
    public static StringBuffer orderIdsType0 = new StringBuffer();
    public static StringBuffer orderIdsType1 = new StringBuffer();

    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifu);
        Intent intent = getIntent();
        double totalPrice = intent.getDoubleExtra("total_price", 0);
        String product = intent.getStringExtra("product");
        String productType = intent.getStringExtra("extracommonp");
        orderNo = intent.getStringExtra("order_no");
        String orderId = intent.getStringExtra("order_id");
        orderIdsType0.setLength(0);
        orderIdsType1.setLength(0);
        if (orderId != null && !"0".equals(orderId)) {
            if ("1".equals(productType)) {
                orderIdsType1.append(orderId);
            } else {
                orderIdsType0.append(orderId);
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.pay_title);
        ((TextView) findViewById(R.id.tv_product)).setText(product);
        ((TextView) findViewById(R.id.tv_total_price)).setText(getString(R.string.price_unit) + totalPrice);
        Button payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            if ("0".equals(orderNo) && OrderTiJiaoActivity.selectedGoods != null && !OrderTiJiaoActivity.selectedGoods.isEmpty()) {
                placeOrder();
            } else {
                pay();
            }
        }
    }

    private void placeOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("token", AppUtils.loadString(this, "token"));
        params.put("addrid", String.valueOf(OrderTiJiaoActivity.selectedAddressId));
        params.put("data", new Gson().toJson(OrderTiJiaoActivity.selectedGoods));
        Map<String, String> url = new HashMap<>();
        url.put("url", "http://user.vendor.example/devMan/order/add.html");
        new HttpPostTask(handler, 1).execute(url, params);
    }

    /** The placed order: its number and the ids of its product and service orders, then the payment. */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                ToastUtil.show(ZhifuActivity.this, getString(R.string.sys_err));
                return;
            }
            GsonResultBean<Map<String, String>> result = new Gson().fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<Map<String, String>>>() {
            }.getType());
            if ("0".equals(result.getStatus())) {
                orderNo = result.getData().get("orderno");
                if (!TextUtils.isEmpty(result.getData().get("pro_order"))) {
                    orderIdsType0.append(result.getData().get("pro_order")).append(",");
                }
                if (!TextUtils.isEmpty(result.getData().get("service_order"))) {
                    orderIdsType1.append(result.getData().get("service_order")).append(",");
                }
                pay();
            } else if ("-3".equals(result.getStatus())) {
                ToastUtil.show(ZhifuActivity.this, getString(R.string.the_token_overdue_invalid));
            } else if ("-5".equals(result.getStatus())) {
                ToastUtil.show(ZhifuActivity.this, getString(R.string.receipt_address_is_empty));
            } else {
                ToastUtil.show(ZhifuActivity.this, getString(R.string.platform_error));
            }
        }
    };

    private void pay() {
        PayReq req = new PayReq();
        req.appId = WXPayEntryActivity.APP_ID;
        req.extData = orderNo;
        if (WXPayEntryActivity.getPayApi(this).sendReq(req)) {
            finish();
        } else {
            ToastUtil.show(this, getString(R.string.pay_not_paid));
        }
    }
}
