package com.quavenia.anfang.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.quavenia.anfang.R;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.gcm.PushSyncManager;
import com.quavenia.anfang.net.ApiRequests;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.paystub.PayStandIn;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果: WeChat Pay answers here after ZhifuActivity sent a payment. Paid: the paid orders
 * are checked (order/checkpay) and the bought services switched on (cloudservice/buy; PushSyncManager
 * keeps their ids). Not paid:
 * the payment is reported as not made. Either way the screen closes.
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * 0: an order or a service package is paid.
     */
    public static int payType = 0;
    /**
     * 1: the product was bought at once from its page rather than from the cart.
     */
    public static int orderSource = 0;
    /**
     * The payment service (the billing stand-in of stubs/).
     */
    static IWXAPI payApi;

    public static IWXAPI getPayApi(Context context) {
        if (payApi == null) {
            payApi = new PayStandIn(context.getApplicationContext());
            payApi.registerApp(APP_ID);
        }
        return payApi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getPayApi(this).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getPayApi(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtil.show(this, getString(R.string.pay_success));
                if (payType == 0) {
                    ApiRequests.requestPayCheck(ApiRequests.buildPayOrderJson(), handler, 1);
                    String services = ApiRequests.buildShopCarJson(this, getPackageName(), LanguageUtil.getLanguage(this));
                    if (services != null) {
                        ApiRequests.requestCloudBuy(services, PushSyncManager.getInstance().resultHandler, 2);
                    }
                }
            } else {
                ToastUtil.show(this, getString(R.string.pay_not_paid));
            }
        }
        finish();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
