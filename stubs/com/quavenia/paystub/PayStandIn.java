// Stand-in for the WeChat Pay service (billing: WeChat and its payment server can't be had here).
// It takes no money: every payment request is answered unpaid, the way WeChat answers, by starting
// the app's wxapi.WXPayEntryActivity with the PayResp, which handleIntent hands to the activity.
package com.quavenia.paystub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.ILog;

public class PayStandIn implements IWXAPI {
    private static final String ANSWER = "paystub_answer";
    private final Context context;

    public PayStandIn(Context context) {
        this.context = context;
    }

    /** The payment's outcome: never paid. */
    protected int answer(PayReq req) {
        return BaseResp.ErrCode.ERR_COMM;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        PayReq pay = (PayReq) req;
        PayResp resp = new PayResp();
        resp.errCode = answer(pay);
        resp.errStr = resp.errCode == BaseResp.ErrCode.ERR_OK ? null : "unpaid";
        resp.transaction = pay.transaction;
        resp.prepayId = pay.prepayId;
        resp.extData = pay.extData;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putBoolean(ANSWER, true);
        Intent intent = new Intent();
        intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle == null || !bundle.getBoolean(ANSWER)) {
            return false;
        }
        handler.onResp(new PayResp(bundle));
        return true;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean registerApp(String appId, long flags) {
        return true;
    }

    @Override
    public void unregisterApp() {
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return Build.PAY_SUPPORTED_SDK_INT;
    }

    @Override
    public boolean openWXApp() {
        return false;
    }

    @Override
    public boolean sendResp(BaseResp resp) {
        return false;
    }

    @Override
    public void detach() {
    }

    @Override
    public void setLogImpl(ILog log) {
    }
}
