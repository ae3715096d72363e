/*
 * Shows the signed-in user's shopping cart, in which goods and services are listed together, and
 * lets the user change quantities, select items, delete them and go on to checkout. Every server
 * call goes through HttpPostTask with a request code from 1 to 4, and the shared handler turns
 * each JSON reply into list changes and toasts. The allItems list is handed to the adapter once
 * and then only filled or trimmed in place. checkedItems is a second list over the same objects,
 * and refreshTotals recomputes the count, the price and the bottom bar from it. Selection changes
 * coming from the adapter callbacks and from the select-all box both end in refreshTotals.
 */
package com.quavenia.anfang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.ShopCartAdapter;
import com.quavenia.anfang.bean.CartDataInfo;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.ShopCarBean;
import com.quavenia.anfang.callback.ViewCallback;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the toolbar button clicks, the select-all checkbox, and the per-row callbacks from
 * ShopCartAdapter through ViewCallback. The rows use two item types, CartDataInfo.ServiceData and
 * CartDataInfo.ProData, so nearly every method branches on instanceof.
 */
public class ShopCareActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ViewCallback {
    /**
     * Holds the last service list from a successful list reply; it is replaced by the server's
     * list, not merged into it.
     */
    private List<CartDataInfo.ServiceData> serviceList = new ArrayList<>();
    private List<CartDataInfo.ProData> proList = new ArrayList<>();
    /**
     * Mixed list of ServiceData and ProData in display order, services first. It is the same
     * object the adapter was built with, so it is cleared, filled and trimmed in place and never
     * reassigned.
     */
    private List<Object> allItems = new ArrayList<>();
    /**
     * The rows the user has ticked. These are the same instances that sit in allItems, so remove,
     * contains and removeAll here match the entries there.
     */
    List<Object> checkedItems = new ArrayList<>();
    private ListView listView;
    private TextView tv_jie_suan, totalPriceTV, tv_delete, lineTV, title;
    private ShopCartAdapter cartAdapter;
    private double totalPrice = 0;//已选商品的合计价格
    /**
     * Row picked for a single delete, kept until the request-code-2 reply arrives so that exactly
     * that row can be removed.
     */
    private Object currentItem = null;
    private LoadingDialog loadingDialog;
    /**
     * Pattern "######0.00" always prints two decimals, which hides rounding noise in double sums:
     * 0.1 + 0.2 is shown as "0.30".
     */
    private DecimalFormat df;//处理double类型相加后的保留位数

    /**
     * Cart id sent with a single delete; set back to 0 after a successful delete.
     */
    private int currentId = 0;// 点击列表中的item的ID
    private CheckBox selectAllCB;
    /**
     * Number of checked rows, which is not the same as the number of units counted in totalNum.
     */
    private int checkedCount = 0;//选中的总数量
    private int totalNum = 0;//已选商品的总个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car);
        initViews();
        allItems.clear();
        // The cart request runs in the background and its reply reaches the handler only after
        // onCreate returns, so df is set before any reply can use it.
        loadCart();
        df = new DecimalFormat("######0.00");
    }

    //初始化视图控件
    private void initViews() {
        listView = findViewById(R.id.ls_shop_care);

        // 标题 左返回键
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopCareActivity.this.finish();
            }
        });
        title = findViewById(R.id.tv_title);
        title.setText("购物车");

        // The adapter gets the live allItems list and this activity as its ViewCallback, which is
        // what sends the row events to onBind, onBindText, onUnbindText and onBindFlag.
        cartAdapter = new ShopCartAdapter(this, allItems);
        cartAdapter.setListener(this);
        listView.setAdapter(cartAdapter);

        selectAllCB = findViewById(R.id.cb_select_all);
        selectAllCB.setOnCheckedChangeListener(this);
        totalPriceTV = findViewById(R.id.tv_total_price);
        tv_delete = findViewById(R.id.tv_delete);
        lineTV = findViewById(R.id.tv_line);
        tv_jie_suan = findViewById(R.id.tv_jie_suan);
        // The delete button starts out not clickable; refreshTotals decides later whether it
        // accepts clicks.
        tv_jie_suan.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_delete.setClickable(false);
    }

    /***
     * 购物车列表
     */
    public void loadCart() {
        // The stored token is the only request parameter, and the server's reply tells us whether
        // it has expired or the user is not logged in.
        String token = AppUtils.loadString(this, "token");

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        Map<String,String> header = new HashMap<>();
        header.put("url","https://user.shop.example/shop_devMan/cart/list.html");
        // Request code 1 sends the reply to the cart-list branch of handler.
        new HttpPostTask(handler, 1).execute(header, params);
    }

    /***
     * 删除单个购物车条目
     */
    @Override
    public void onBind(final Object model) {
        // Stored so the code-2 reply can remove this row. A second delete started before the first
        // reply arrives overwrites both currentItem and currentId.
        currentItem = model;
        if (model instanceof CartDataInfo.ServiceData) {
            currentId = ((CartDataInfo.ServiceData) model).getId();
        } else if (model instanceof CartDataInfo.ProData) {
            currentId = ((CartDataInfo.ProData) model).getId();
        }
        // The id must be positive. If the model is neither row type, currentId keeps its previous
        // value.
        if (currentId > 0) {
            final MessageDialog dialog = new MessageDialog();
            dialog.show(this, getText(R.string.dialog_hint).toString(), "是否删除?", getText(R.string.cancel).toString(),
                    getText(R.string.ok).toString(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Map<String, String> params = new HashMap<>();
                            // currentId is read when OK is tapped, not when the dialog opens.
                            params.put("cid", String.valueOf(currentId));

                            Map<String,String> header = new HashMap<>();
                            header.put("url","https://user.shop.example/shop_devMan/cart/delete.html");
                            new HttpPostTask(handler, 2).execute(header, params);
                        }
                    });
        } else {
            ToastUtil.show(this, "cart id error");
        }
    }

    /**
     * Plus button: adds one unit on the screen right away, then sends a +1 change to the server.
     * For example a count of 2 becomes 3 and the request carries num=1.
     */
    @Override
    public void onBindText(Object model, TextView view) {
        // A model that is not ServiceData is cast to ProData, so only these two types may reach
        // this method.
        int num = 0;
        if (model instanceof CartDataInfo.ServiceData) {
            CartDataInfo.ServiceData item = (CartDataInfo.ServiceData) model;
            num = item.getPronum();
            num += 1;
            item.setPronum(num);
            updateCartNum(1, item.getId());
        } else {
            CartDataInfo.ProData item = (CartDataInfo.ProData) model;
            num = item.getCnt();
            num += 1;
            item.setCnt(num);
            updateCartNum(1, item.getId());
        }
        view.setText(String.valueOf(num));
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * Minus button: the count never goes below 1. From 3 it drops to 2 and sends num=-1. At 1 it
     * shows a toast, sends no request and writes 1 back.
     */
    @Override
    public void onUnbindText(Object model, TextView view) {
        int num = 1;
        if (model instanceof CartDataInfo.ServiceData) {
            CartDataInfo.ServiceData item = (CartDataInfo.ServiceData) model;
            num = item.getPronum();
            if (num > 1) {
                num -= 1;
                updateCartNum(-1, item.getId());
            } else {
                ToastUtil.show(this, "受不了了，宝贝不能再减少了");
                num = 1;
            }
            item.setPronum(num);
        } else {
            CartDataInfo.ProData item = (CartDataInfo.ProData) model;
            num = item.getCnt();
            if (num > 1) {
                num -= 1;
                updateCartNum(-1, item.getId());
            } else {
                ToastUtil.show(this, "受不了了，宝贝不能再减少了");
                num = 1;
            }
            item.setCnt(num);
        }
        view.setText(String.valueOf(num));
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * sign is the change in quantity, +1 or -1, not the new total, and cid is the cart row id. A
     * new non-cancelable loading dialog opens on every call and is closed by the request-code-3
     * branch of handler.
     */
    public void updateCartNum(int sign, int cid) {
        loadingDialog = new LoadingDialog(this, "Loading...", false);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("cid", String.valueOf(cid));
        // The server gets the change as the "num" parameter.
        params.put("num", String.valueOf(sign));

        Map<String,String> header = new HashMap<>();
        header.put("url","https://user.shop.example/shop_devMan/cart/update.html");
        new HttpPostTask(handler, 3).execute(header, params);
    }

    @Override
    public void onBindFlag(Object model, boolean isChecked) {
        if (model instanceof CartDataInfo.ServiceData) {
            CartDataInfo.ServiceData item = (CartDataInfo.ServiceData) model;
            item.setIsCheck(isChecked);
            if (isChecked) {
                checkedItems.add(item);
            } else {
                checkedItems.remove(item);
            }
        } else if (model instanceof CartDataInfo.ProData) {
            CartDataInfo.ProData item = (CartDataInfo.ProData) model;
            item.setIsCheck(isChecked);
            if (isChecked) {
                checkedItems.add(item);
            } else {
                checkedItems.remove(item);
            }
        }
        cartAdapter.notifyDataSetChanged();
        // Totals and the select-all state are rebuilt from checkedItems after every row toggle.
        refreshTotals();
    }

    /***
     * 刷新数据
     */
    public void refreshTotals() {
        // Recomputes everything from scratch rather than keeping running sums. For example, a
        // checked ProData at 12.5 with count 2 and a ServiceData at 3 with count 1 give totalPrice
        // 28.0, totalNum 3, and the labels "去结算(3)" and "合计: 28.00".
        totalPrice = 0;
        totalNum = 0;
        checkedCount = checkedItems.size();
        for (Object model : checkedItems) {
            if (model instanceof CartDataInfo.ServiceData) {
                CartDataInfo.ServiceData item = (CartDataInfo.ServiceData) model;
                // A service's quantity comes from getPronum and a good's from getCnt.
                totalPrice += item.getPrice() * item.getPronum();
                totalNum += item.getPronum();
            } else if (model instanceof CartDataInfo.ProData) {
                CartDataInfo.ProData item = (CartDataInfo.ProData) model;
                totalPrice += item.getPrice() * item.getCnt();
                totalNum += item.getCnt();
            }
        }
        tv_jie_suan.setText("去结算(" + totalNum + ")");
        totalPriceTV.setText("合计: " + df.format(totalPrice));

        // The delete button accepts clicks and gets the filled style only when more than one row
        // is checked. With zero or one checked row it is shown as inactive and the divider line
        // stays visible.
        if (checkedCount <= 1) {
            lineTV.setVisibility(View.VISIBLE);
            tv_delete.setClickable(false);
            tv_delete.setBackgroundColor(getResources().getColor(R.color.white));
            tv_delete.setTextColor(getResources().getColor(R.color.province_line_border));
        } else {
            tv_delete.setClickable(true);
            lineTV.setVisibility(View.GONE);
            tv_delete.setBackgroundResource(R.drawable.add_shop_car_selector);
            tv_delete.setTextColor(getResources().getColor(R.color.white));
        }
        // The listener is taken off while the box is set from code. Otherwise setChecked would
        // call onCheckedChanged, which clears and refills checkedItems. After every row has been
        // ticked by hand, that would select everything again.
        selectAllCB.setOnCheckedChangeListener(null);
        // The box is ticked only when every row is checked and the cart is not empty, so an empty
        // cart always shows it unticked.
        if (checkedCount == allItems.size() && checkedCount > 0) {
            selectAllCB.setChecked(true);
        } else {
            selectAllCB.setChecked(false);
        }
        selectAllCB.setOnCheckedChangeListener(this);
    }

    /***
     * 全选
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignored for an empty cart. Otherwise checkedItems is rebuilt so that it holds either all
        // rows or none, and each model's own flag is changed to match.
        if (allItems.size() > 0) {
            checkedItems.clear();
            if (isChecked) {
                checkedItems.addAll(allItems);
            }
            for (Object model : allItems) {
                if (model instanceof CartDataInfo.ServiceData) {
                    CartDataInfo.ServiceData item = (CartDataInfo.ServiceData) model;
                    item.setIsCheck(isChecked);
                } else {
                    // As in onBindText, anything that is not ServiceData is treated as ProData.
                    CartDataInfo.ProData item = (CartDataInfo.ProData) model;
                    item.setIsCheck(isChecked);
                }
            }
            cartAdapter.notifyDataSetChanged();
            refreshTotals();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // Asks for confirmation, then deletes every checked row in one request through
                // deleteSelected. Nothing happens if no row is checked.
                if (checkedItems.size() > 0) {
                    final MessageDialog dialog = new MessageDialog();
                    dialog.show(this, getText(R.string.dialog_hint).toString(), "是否全部删除?", getText(R.string.cancel).toString(),
                            getText(R.string.ok).toString(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    deleteSelected();
                                }
                            });
                }
                break;
            case R.id.tv_jie_suan:
                // Turns each checked row into a ShopCarBean, with type "0" for goods and "1" for
                // services, and passes them with the current totalPrice to the order screen.
                // totalPrice is the value from the last refreshTotals call.
                if (checkedItems.size() > 0) {
                    Intent intent = new Intent(this, OrderTiJiaoActivity.class);
                    ArrayList<ShopCarBean> list = new ArrayList<>();
                    for (Object model : checkedItems) {
                        if (model instanceof CartDataInfo.ProData) {
                            // 类型 0: 商品
                            CartDataInfo.ProData item = (CartDataInfo.ProData) model;
                            ShopCarBean bean = new ShopCarBean();
                            bean.setType("0");
                            bean.setName(item.getName());
                            bean.setPid(item.getPid());
                            bean.setColor(item.getColor());
                            // Quantities travel as strings in the bean, so the int count is
                            // converted here.
                            bean.setCnt(String.valueOf(item.getCnt()));
                            bean.setPrice(item.getPrice());
                            // The stored path is relative and is joined to the server's base
                            // location to form a full image address.
                            bean.setPath("http://user.shop.example/shop_devMan/" + item.getPath());
                            list.add(bean);
                        } else {
                            // 类型 1: 服务
                            CartDataInfo.ServiceData item = (CartDataInfo.ServiceData) model;
                            ShopCarBean bean = new ShopCarBean();
                            bean.setType("1");
                            bean.setSerid(item.getSerid());
                            bean.setMesgid(item.getMesgid());
                            bean.setSername(item.getSername());
                            bean.setServerType(item.getAddedservcietype());
                            bean.setMesg(item.getMesg());
                            bean.setServiceno(String.valueOf(item.getServiceno()));
                            bean.setVilidetime(item.getVilidetime());
                            bean.setPronum(String.valueOf(item.getPronum()));
                            bean.setPrice(item.getPrice());
                            // Services take their image from getImgname, while goods use getPath.
                            bean.setPath("http://user.shop.example/shop_devMan/" + item.getImgname());
                            bean.setDid(item.getDid());
                            list.add(bean);
                        }
                    }
                    Bundle b = new Bundle();
                    b.putSerializable("select_list", list);
                    b.putDouble("total_price", totalPrice);
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    ToastUtil.show(this, "请选择要结算的商品");
                }
                break;
        }
    }

    /**
     * Builds a comma-separated list of cart ids for the batch delete. For example, ids 5 and 9
     * give "5,9,", and the trailing comma is then cut. checkedItems must not be empty, because on
     * an empty buffer deleteCharAt(-1) throws; the onClick caller checks this first.
     */
    public void deleteSelected() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < checkedItems.size(); i++) {
            if (checkedItems.get(i) instanceof CartDataInfo.ServiceData) {
                CartDataInfo.ServiceData item = (CartDataInfo.ServiceData) checkedItems.get(i);
                sb.append(item.getId());
            } else {
                CartDataInfo.ProData item = (CartDataInfo.ProData) checkedItems.get(i);
                sb.append(item.getId());
            }
            sb.append(",");
        }
        String chechStr = sb.deleteCharAt(sb.length() - 1).toString();
        Map<String, String> params = new HashMap<>();
        params.put("cids", chechStr);

        Map<String,String> header = new HashMap<>();
        header.put("url","https://user.shop.example/shop_devMan/cart/delete2.html");
        // Request code 4 sends the reply to the batch-delete branch, which removes all of
        // checkedItems from the list.
        new HttpPostTask(handler, 4).execute(header, params);
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being built, so
     * replies are handled on the thread that created it. msg.what is the request code given to
     * HttpPostTask, and msg.obj is the raw response text, or null when the request failed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Both lists are cleared before parsing, so a failed or non-zero reply leaves
                    // them empty. allItems is not cleared here; only onCreate clears it.
                    serviceList.clear();
                    proList.clear();
                    //购物车列表
                    if (msg.obj != null) {
                        Log.i("order_test", "cart list is \n" + msg.obj.toString());
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<GsonResultBean<CartDataInfo>>() {}.getType();
                        // Status "0" means success. The codes "-1" to "-4" each map to their own
                        // message, and any other status is ignored without a message.
                        GsonResultBean<CartDataInfo> result = gson.fromJson(msg.obj.toString(), type);
                        String status = result.getStatus();
                        if ("0".equals(status)) {
                            serviceList = result.getData().getServicedata();
                            proList = result.getData().getProsdata();
                            //保存当前购物车数据
                            MainActivity.serviceCartItems = serviceList;
                            MainActivity.proCartItems = proList;
                            allItems.addAll(serviceList);
                            allItems.addAll(proList);
                            cartAdapter.notifyDataSetChanged();
                        } else if ("-1".equals(status)) {
                            ToastUtil.show(ShopCareActivity.this, getString(R.string.platform_error));
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(ShopCareActivity.this, getString(R.string.cart_list_is_empty));
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(ShopCareActivity.this, getString(R.string.the_token_overdue_invalid));
                        } else if ("-4".equals(status)) {
                            ToastUtil.show(ShopCareActivity.this, getString(R.string.not_login));
                        }
                    } else {
                        ToastUtil.show(ShopCareActivity.this, getString(R.string.sys_err));
                    }
                    break;
                case 2:
                    //删除Cart
                    if (msg.obj != null) {
                        Gson gson1 = new Gson();
                        java.lang.reflect.Type type1 = new TypeToken<GsonResultBean<String>>() {}.getType();
                        GsonResultBean<String> result1 = gson1.fromJson(msg.obj.toString(), type1);
                        String status = result1.getStatus();
                        if ("0".equals(status)) {
                            ToastUtil.show(ShopCareActivity.this, getString(R.string.host_delete_success));
                            currentId = 0;
                            // Removes the row remembered in onBind, and also takes it out of the
                            // selection so the totals stop counting it.
                            allItems.remove(currentItem);
                            if (checkedItems.contains(currentItem)) {
                                checkedItems.remove(currentItem);
                            }
                            cartAdapter.notifyDataSetChanged();
                            refreshTotals();
                        } else if ("-1".equals(status)) {
                            ToastUtil.show(ShopCareActivity.this, getString(R.string.platform_error));
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(ShopCareActivity.this, getString(R.string.delete_cart_fail));
                        }
                    } else {
                        ToastUtil.show(ShopCareActivity.this, getString(R.string.sys_err));
                    }
                    break;
                case 3:
                    //更新Cart数量
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (msg.obj != null) {
                        Gson gson3 = new Gson();
                        java.lang.reflect.Type type3 = new TypeToken<GsonResultBean<String>>() {}.getType();
                        GsonResultBean<String> result3 = gson3.fromJson(msg.obj.toString(), type3);
                        String status = result3.getStatus();
                        if ("-1".equals(status)) {
                            ToastUtil.show(ShopCareActivity.this, getString(R.string.platform_error));
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(ShopCareActivity.this, getString(R.string.update_cart_faild));
                        }
                    } else {
                        ToastUtil.show(ShopCareActivity.this, getString(R.string.sys_err));
                    }
                    break;

                case 4:
                    //批量删除Cart
                    if (msg.obj != null) {
                        Gson gson1 = new Gson();
                        java.lang.reflect.Type type1 = new TypeToken<GsonResultBean<String>>() {}.getType();
                        GsonResultBean<String> result1 = gson1.fromJson(msg.obj.toString(), type1);
                        String status = result1.getStatus();
                        if ("0".equals(status)) {
                            ToastUtil.show(ShopCareActivity.this, getString(R.string.host_delete_success));
                            // Removes from the list every row that is still checked when the reply
                            // arrives, then empties the selection, which resets the totals and the
                            // select-all box.
                            allItems.removeAll(checkedItems);
                            checkedItems.clear();
                            cartAdapter.notifyDataSetChanged();
                            refreshTotals();
                        } else if ("-1".equals(status)) {
                            ToastUtil.show(ShopCareActivity.this, getString(R.string.platform_error));
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(ShopCareActivity.this, getString(R.string.delete_cart_fail));
                        }
                    } else {
                        ToastUtil.show(ShopCareActivity.this, getString(R.string.sys_err));
                    }
                    break;
            }
            // Each request code is handled only by its own branch, and codes other than 1 to 4 are
            // passed straight to the base class.
            super.handleMessage(msg);
        }
    };
}
