package com.quavenia.anfang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 支付: shows what is paid and the amount, and hands the payment to WeChat Pay; the answer comes
 * to wxapi.WXPayEntryActivity. Extras: total_price, product, extracommonp ("0" products, "1"
 * services, "-1" both), order_no and order_id ("0" for an order not placed yet, else the order
 * ids, each followed by a comma).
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
}
