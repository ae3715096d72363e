/*
 * Builds the order confirmation screen from the extras it is started with. The selected cart items
 * are re-priced and classified as standard, customized or mixed, then listed with ShopCarAdapter.
 * onCreate has to run the pricing loop before initViews and refreshView, because refreshView
 * prints totalPrice and binds selectedGoods. The delivery address starts from fillDefaultAddress
 * and can be replaced through a bottom popup backed by AddressAdapter, with maskLayout shown while
 * the popup is up. Submitting passes the price, product type and order identifiers on to
 * ZhifuActivity.
 */
package com.quavenia.anfang;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quavenia.anfang.adapter.AddressAdapter;
import com.quavenia.anfang.adapter.ShopCarAdapter;
import com.quavenia.anfang.bean.AddressBean;
import com.quavenia.anfang.bean.ShopCarBean;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单提交
 */
public class OrderTiJiaoActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView namePhoneText;
    private TextView addressText;
    private TextView totalPriceText;
    private TextView submitText;

    private ListView goodsListView;

    private LinearLayout maskLayout;
    private LinearLayout addAddressLayout;

    /**
     * Static, so the list stays reachable through the class after this activity finishes; each
     * onCreate that finds extras replaces it with the "select_list" extra.
     */
    public static List<ShopCarBean> selectedGoods = new ArrayList<>();
    private ShopCarAdapter orderAdapter;

    public double totalPrice;
    /**
     * Static id of the chosen address; -1 until fillDefaultAddress or a popup selection sets it.
     */
    public static int selectedAddressId = -1;

    //收货地址
    private PopupWindow addressPopup;
    private RelativeLayout addressPopupView;

    /**
     * Sent as the "extracommonp" extra; stays "0" when the list is empty or holds no item of type
     * "0" or "1".
     */
    private String productType = "0";
    private AddressAdapter addressAdapter;
    private TextView titleText;

    private String orderNo = "0";
    private String orderId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ti_jiao);
        Intent intent = getIntent();
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            // The cast is unchecked; a missing "select_list" extra leaves selectedGoods null,
            // which the size check below tolerates.
            selectedGoods = (List<ShopCarBean>) bundle.getSerializable("select_list");
            //总价
            totalPrice = bundle.getDouble("total_price",0);
            orderNo = bundle.getString("order_no");
            orderId = bundle.getString("order_id");
            if(orderNo==null){
                orderNo = "0";
            }

            if(orderId==null){
                orderId = "0";
            }
        }
        // The total is recomputed from the items, so the value read from "total_price" above is
        // replaced here.
        totalPrice = 0;
        if(selectedGoods!=null&&selectedGoods.size()>0){
            boolean isCustomized = false;
            boolean isStandard = false;
            // Type "0" items are priced by getCnt and type "1" items by getPronum, and both
            // strings go through Integer.parseInt, which throws NumberFormatException on
            // non-numeric text. For example, a standard item at 10.5 with cnt "2" and a customized
            // item at 3.0 with pronum "4" give 21.0 + 12.0 = 33.0. Both flags then end up true, so
            // productType becomes "-1". Items of any other type add nothing.
            for(ShopCarBean bean:selectedGoods){
                if("0".equals(bean.getType())){
                    isStandard = true;
                    totalPrice = totalPrice + bean.getPrice()*Integer.parseInt(bean.getCnt());
                }else if("1".equals(bean.getType())){
                    totalPrice = totalPrice + bean.getPrice()*Integer.parseInt(bean.getPronum());
                    isCustomized = true;
                }
            }
            //1为定制品  0为普通品 -1为定制和普通混合品
            if(isCustomized&&isStandard){
                productType = "-1";
            }else if(isStandard&&!isCustomized){
                productType = "0";
            }else if(!isStandard&&isCustomized){
                productType = "1";
            }
        }
        initViews();
        refreshView();
    }

    private void refreshView(){
        fillDefaultAddress();
        totalPriceText.setText("合计：￥"+totalPrice);
        orderAdapter = new ShopCarAdapter(OrderTiJiaoActivity.this,selectedGoods);
        goodsListView.setAdapter(orderAdapter);
    }

    private void initViews(){
        //添加Toolbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView)findViewById(R.id.tv_title);
        titleText.setText("填写订单");

        //地址
        namePhoneText = (TextView)findViewById(R.id.tv__name_phone);
        //地址详细
        addressText = (TextView)findViewById(R.id.tv_shouhuo_address);
        //合计金额
        totalPriceText = (TextView)findViewById(R.id.tv_total_price);
        //提交按钮
        submitText = (TextView)findViewById(R.id.tv_order_tijiao);
        submitText.setOnClickListener(this);

        //商品信息列表
        goodsListView = (ListView)findViewById(R.id.ls_order_ti_jiao);

        //蒙板
        maskLayout = (LinearLayout)findViewById(R.id.ll_mask);
        //添加地址
        addAddressLayout = (LinearLayout)findViewById(R.id.ll_add_address);
        addAddressLayout.setOnClickListener(this);

        //添加地址选择弹框视图加载
        addressPopupView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_address, null);
        //创建popup对象，参数别为：1.弹出View 2:宽 3:高
        addressPopup = new PopupWindow(addressPopupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Treats getIsDefault()==0 as the default address. When several addresses match, the last one
     * in MainActivity.addresses wins; when none match, the text views and selectedAddressId keep
     * their values.
     */
    public void fillDefaultAddress(){
        for(AddressBean bean:MainActivity.addresses){
            if(bean.getIsDefault()==0){
                selectedAddressId = bean.getId();
                namePhoneText.setText(bean.getReceiptName()+"   "+bean.getReceiptPhone());
                addressText.setText("[默认]"+bean.getAddress());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_order_tijiao:
                // WXPayEntryActivity.payType is a shared static, so it is set here before the
                // payment screen is launched; the "product" extra carries only the first item's
                // name.
                WXPayEntryActivity.payType = 0;
                Intent intent = new Intent(OrderTiJiaoActivity.this,ZhifuActivity.class);
                intent.putExtra("total_price",totalPrice);
                intent.putExtra("product",selectedGoods.get(0).getName());
                intent.putExtra("extracommonp",productType);
                intent.putExtra("order_no",orderNo);
                intent.putExtra("order_id",orderId);
                startActivity(intent);
                break;
            case R.id.ll_add_address:
                // The guard keeps a second tap from calling showAtLocation on a popup that is
                // already visible.
                if(!addressPopup.isShowing()){
                    showAddressPopup();
                }
                break;
        }
    }

    /**
     * Each call shows the mask, rebinds the cancel button and the list, and shows the popup at the
     * bottom of the decor view; the AddressAdapter is built only once and reused on later calls.
     */
    public void showAddressPopup(){
        maskLayout.setVisibility(View.VISIBLE);
        //设置popupWindow背景
        addressPopup.setBackgroundDrawable(new BitmapDrawable());
        ImageButton cancle = (ImageButton) addressPopupView.findViewById(R.id.ibtn_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskLayout.setVisibility(View.GONE);
                if(addressPopup.isShowing()){
                    addressPopup.dismiss();
                }
            }
        });

        ListView listView = (ListView) addressPopupView.findViewById(R.id.ls_address);
        if(addressAdapter==null){
            // A pick stores the id, hides the mask and popup, and writes the given name and
            // phoneAddress straight into the header views, without the "[默认]" prefix that
            // fillDefaultAddress adds.
            addressAdapter = new AddressAdapter(this,MainActivity.addresses){
                @Override
                protected void onAddressSelected(String name, String phoneAddress, int id) {
                    selectedAddressId = id;
                    maskLayout.setVisibility(View.GONE);
                    addressPopup.dismiss();
                    namePhoneText.setText(name);
                    addressText.setText(phoneAddress);
                }
            };
        }
        listView.setAdapter(addressAdapter);
        //设置popupwindow不获得焦点
        addressPopup.setFocusable(false);
        //设置动画效果
        addressPopup.setAnimationStyle(R.style.PopupAnimation);
        //在底部显示
        addressPopup.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM| Gravity.RIGHT,0, LanguageUtil.getNavigationBarHeight(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(addressPopup!=null&&addressPopup.isShowing()){
            addressPopup.dismiss();
            maskLayout.setVisibility(View.GONE);
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

}
