/*
 * Lists the user's product orders and service orders under two tabs, pages them from the server,
 * and lets the user confirm receipt of an order or resume its checkout. Each load starts an
 * HttpPostTask with a request code, and the shared Handler parses the JSON reply for that code.
 * The handler merges the page into orders or serviceOrders, regroups adjacent rows by order number
 * and hands the groups to the adapter. Paging state (pageNo, the attr values, loadingMore,
 * noMoreData) is shared by both tabs and is reset on a tab switch or pull refresh. A
 * confirm-receipt request stores pendingOrderNo first, so the reply can mark that group's rows as
 * state 4.
 */
package com.quavenia.anfang.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.OrderTiJiaoActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.OrderListAdapter;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.GsonResultExtBean;
import com.quavenia.anfang.bean.MoreServiceOrderBean;
import com.quavenia.anfang.bean.OrderBean;
import com.quavenia.anfang.bean.ShopCarBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class OrderListFragment extends Fragment implements View.OnClickListener {
    private ListView orderListView;
    private TextView productInfoTab, serviceInfoTab;
    /**
     * Product rows accumulated across loaded pages; page 1 replaces the list, later pages append
     * to it.
     */
    private List<OrderBean> orders = new ArrayList<>();
    private List<MoreServiceOrderBean> serviceOrders = new ArrayList<>();
    private OrderListAdapter orderAdapter;
    private Context context;
    /**
     * 1-based page sent as currentpage; reset to 1 by pull refresh and tab switches, and
     * incremented by load-more.
     */
    private int pageNo = 1;
    /**
     * The page size is sent as text. Each attr holds the value returned by the last successful
     * page of its tab and is sent with that tab's next request; pull refresh resets it to "0".
     */
    private String pageSize = "5", orderAttr = "0", serviceAttr = "0";
    /**
     * Decides whether refresh and load-more call loadOrders or loadServiceOrders.
     */
    private int tabIndex = 0;//0代表商品，1代表服务

    /**
     * Rows grouped by order number, rebuilt from the full list after every page; each inner list
     * is one order and is what the adapter's group callbacks receive.
     */
    List<List<OrderBean>> orderGroups = new ArrayList<>();
    List<List<MoreServiceOrderBean>> serviceGroups = new ArrayList<>();


    /**
     * Keeps a context supplied by the caller. When the system recreates the fragment it uses the
     * no-argument constructor, and onCreateView then falls back to getActivity().
     */
    @SuppressLint("ValidFragment")
    public OrderListFragment(Context context){
        this.context = context;
    }


    public OrderListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_my_order, container, false);
        // Covers the no-argument constructor path, where no context was passed in.
        if (context == null) {
            context = getActivity();
        }
        orderListView = view.findViewById(R.id.ls_order);
        productInfoTab = view.findViewById(R.id.tv_p_info);
        serviceInfoTab = view.findViewById(R.id.tv_m_info);
        productInfoTab.setOnClickListener(this);
        serviceInfoTab.setOnClickListener(this);
        // The product tab starts highlighted because tabIndex starts at 0 and the first load below
        // is for products.
        productInfoTab.setTextColor(getActivity().getResources().getColor(R.color.color_red_theme_us));
        // Group callbacks forward to the click handlers below; single-row actions are ignored
        // here.
        orderAdapter = new OrderListAdapter(getActivity(), orderGroups) {
            @Override
            protected void onOrderGroupAction(List<OrderBean> orderList) {
                handleOrderClick(orderList);
            }

            @Override
            protected void onServiceGroupAction(List<MoreServiceOrderBean> service) {
                handleServiceClick(service);
            }

            @Override
            protected void onOrderItemAction(OrderBean orderBean) {

            }
        };
        orderListView.setAdapter(orderAdapter);
        // The refresh layout must be found before any reply arrives, because setRefreshDone
        // returns at once while it is null.
        initRefresh(view);
        // On first creation loadingMore is false, so this reply does not change the refresh
        // layout's state.
        loadOrders();
        return view;
    }

    /**
     * Receives every network reply; msg.what matches the code passed to HttpPostTask: 1 product
     * list, 2 product state update, 3 service list, 4 service state update. Built with the
     * no-argument constructor, so it runs on the looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject;
            // A reply can arrive after the fragment is detached, when getString would throw, so it
            // is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    Object object = msg.obj;
                    if (object != null) {
                        // Order number of the group being built; it starts as null so the first
                        // row always opens a new group.
                        String oid = null;
                        GsonResultExtBean<List<OrderBean>> data = new Gson().fromJson(object.toString(), new TypeToken<GsonResultExtBean<List<OrderBean>>>() {
                        }.getType());
                        String status = data.getStatus();

                        // Status "0" is success. Each other code maps to a message, and -2 and -5
                        // report that there are no more pages.
                        if ("0".equals(status)) {
                            orderAttr = String.valueOf(data.getAttr());
                            if (pageNo == 1) {
                                orders.clear();
                                orders = data.getData();
                            } else {
                                orders.addAll(data.getData());
                            }

                            // Groups are rebuilt from the whole accumulated list, not only the new
                            // page. Only adjacent rows with the same order number are joined:
                            // numbers A, A, B give [A, A] and [B], while A, B, A give three
                            // groups. An empty list leaves orderGroups empty.
                            orderGroups.clear();
                            int size = orders.size();
                            List<OrderBean> detailOrders = null;
                            for (int i = 0; i < size; i++) {
                                OrderBean orderBean = orders.get(i);
                                // A new number closes the current group (if non-empty) and opens a
                                // new one; getOrderno() must not return null or this throws.
                                if (!orderBean.getOrderno().equals(oid)) {
                                    if (detailOrders != null && detailOrders.size() > 0) {
                                        orderGroups.add(detailOrders);
                                    }
                                    oid = orderBean.getOrderno();
                                    detailOrders = new ArrayList<>();
                                    detailOrders.add(orderBean);
                                } else {
                                    detailOrders.add(orderBean);
                                }
                                // No later row closes the last group, so it is added here.
                                if (i == size - 1) {
                                    orderGroups.add(detailOrders);
                                }
                            }

                            orderAdapter.setOrderGroups(orderGroups);
                            // Only a fresh first page scrolls back to the top; appended pages keep
                            // the scroll position.
                            if (pageNo == 1) {
                                orderListView.setSelection(0);
                            }
                            setRefreshDone(true);
                        } else if ("-1".equals(status)) {
                            ToastUtil.show(getActivity(), getString(R.string.platform_error));
                            setRefreshDone(true);
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(getActivity(), getString(R.string.order_list_is_empty));
                            // false marks the end of paging, so later load-more gestures finish
                            // without a request.
                            setRefreshDone(false);
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(getActivity(), getString(R.string.the_token_overdue_invalid));
                            setRefreshDone(true);
                        } else if ("-4".equals(status)) {
                            ToastUtil.show(getActivity(), getString(R.string.not_login));
                            setRefreshDone(true);
                        } else if ("-5".equals(status)) {
                            ToastUtil.show(getActivity(), getString(R.string.no_data));
                            setRefreshDone(false);
                        }

                    } else {
                        ToastUtil.show(getActivity(), getString(R.string.sys_err));
                        setRefreshDone(true);
                    }
                    break;
                case 2:
                    Object object2 = msg.obj;
                    if (object2 != null) {
                        Log.i("suregetpro", "确认收货--"+object2.toString()+"----"+pendingOrderNo);
                        GsonResultBean<String> resultBean = new Gson().fromJson(object2.toString(), new TypeToken<GsonResultBean<String>>() {
                        }.getType());
                        String status = resultBean.getStatus();
                        if ("0".equals(status)) {
                            // Finds the group whose first row carries the order number stored
                            // before the request, marks every row in it as state "4", and stops.
                            // The adapter is then redrawn to show the change.
                            for(List<OrderBean> OrderBean: orderGroups){
                                if(!pendingOrderNo.equals(OrderBean.get(0).getOrderno()))
                                    continue;
                                Log.i("suregetpro", "确认收货--"+pendingOrderNo+"----"+OrderBean.size());
                                for(OrderBean order: OrderBean){
                                    order.setOrderstate("4");
                                }
                                break;
                            }
                            // Cleared once the reply is applied; the next confirmation sets it
                            // again.
                            pendingOrderNo = null;
                            orderAdapter.notifyDataSetChanged();
                        } else if ("-1".equals(status)) {
                            ToastUtil.show(getActivity(), getString(R.string.platform_error));
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(getActivity(), getString(R.string.update_order_state_fail));
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(getActivity(), getString(R.string.the_token_overdue_invalid));
                        } else if ("-4".equals(status)) {
                            ToastUtil.show(getActivity(), getString(R.string.not_login));
                        } else if ("-5".equals(status)) {
                            ToastUtil.show(getActivity(), getString(R.string.order_id_error));
                        }
                    } else {
                        ToastUtil.show(getActivity(), getString(R.string.sys_err));
                    }

                    break;
                case 3:
                    Object object3 = msg.obj;
                    if (object3 != null) {
                        Log.i("order_test", "object3 is \n" + object3.toString());
                        String sid = null;
                        GsonResultExtBean<List<MoreServiceOrderBean>> data = new Gson().fromJson(object3.toString(), new TypeToken<GsonResultExtBean<List<MoreServiceOrderBean>>>() {
                        }.getType());
                        String status = data.getStatus();
                        if ("0".equals(status)) {
                            serviceAttr = data.getAttr();
                            if (pageNo == 1) {
                                serviceOrders.clear();
                                serviceOrders = data.getData();
                            } else {
                                serviceOrders.addAll(data.getData());
                            }

                            // Same adjacent-run grouping as for product orders, keyed on the
                            // service order number.
                            serviceGroups.clear();
                            List<MoreServiceOrderBean> detailOrders = null;
                            int size = serviceOrders.size();
                            for (int i = 0; i < size; i++) {
                                MoreServiceOrderBean orderBean = serviceOrders.get(i);
                                Log.i("order_test", "order id = " + orderBean.getId());
                                if (!orderBean.getOrderno().equals(sid)) {
                                    if (detailOrders != null && detailOrders.size() > 0) {
                                        serviceGroups.add(detailOrders);
                                    }
                                    sid = orderBean.getOrderno();
                                    detailOrders = new ArrayList<>();
                                    detailOrders.add(orderBean);

                                } else {
                                    detailOrders.add(orderBean);
                                }
                                if (i == size - 1) {
                                    serviceGroups.add(detailOrders);
                                }
                            }

                            orderAdapter.setServiceGroups(serviceGroups);
                            if (pageNo == 1) {
                                orderListView.setSelection(0);
                            }
                            setRefreshDone(true);
                        } else if ("-1".equals(status)) {
                            ToastUtil.show(getActivity(), getString(R.string.platform_error));
                            setRefreshDone(true);
                        } else if ("-2".equals(status)) {
                            // -2 here shows the empty service list message. This branch has no -5
                            // case, so other codes leave the refresh state as it is.
                            ToastUtil.show(getActivity(), getString(R.string.added_service_order_list_is_empty));
                            setRefreshDone(false);
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(getActivity(), getString(R.string.the_token_overdue_invalid));
                            setRefreshDone(true);
                        } else if ("-4".equals(status)) {
                            ToastUtil.show(getActivity(), getString(R.string.not_login));
                            setRefreshDone(true);
                        }

                    } else {
                        ToastUtil.show(getActivity(), getString(R.string.sys_err));
                        setRefreshDone(true);
                    }
                    break;
                case 4:
                    Object object4 = msg.obj;
                    if (object4 != null) {
                        try {
                            // Only the status field is read, with JSONObject instead of Gson. A
                            // missing status or bad JSON throws JSONException, which is printed
                            // and shows no toast.
                            jsonObject = new JSONObject(object4.toString());
                            String status = jsonObject.getString("status");
                            if (status.equals("0")) {
                                // Same lookup as case 2, but service rows take the integer status
                                // 4.
                                for(List<MoreServiceOrderBean> OrderBean: serviceGroups){
                                    if(!pendingOrderNo.equals(OrderBean.get(0).getOrderno()))
                                        continue;
                                    for(MoreServiceOrderBean order: OrderBean){
                                        order.setStatus(4);
                                    }
                                    break;
                                }
                                pendingOrderNo = null;

                                orderAdapter.notifyDataSetChanged();

                            } else {
                                // Any status other than "0" shows the generic system error.
                                ToastUtil.show(getActivity(), getString(R.string.sys_err));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Requests one page of product orders with empty state and date filters; the reply arrives in
     * the handler as code 1.
     */
    public void loadOrders() {
        String token = AppUtils.loadString(getActivity(), "token");
        Map<String,String> params=new HashMap<>();
        params.put("token", token);
        params.put("orderstate", "");
        params.put("starttime", "");
        params.put("endtime", "");
        params.put("currentpage", String.valueOf(pageNo));
        params.put("pagesize", pageSize);
        // Sends back the attr from the last successful product page.
        params.put("attr", orderAttr);
        Map<String,String> urlParams=new HashMap<>();
        urlParams.put("url", "https://api.shop.example/app_devMan/order/list.html");
        new HttpPostTask(handler, 1).execute(urlParams, params);
    }

    /**
     * Service counterpart of loadOrders with an extra empty did filter; the reply arrives as code
     * 3.
     */
    public void loadServiceOrders() {
        String token = AppUtils.loadString(getActivity(), "token");
        Map<String,String> params=new HashMap<>();
        params.put("token", token);
        params.put("did", "");
        params.put("state", "");
        params.put("starttime", "");
        params.put("endtime", "");
        params.put("currentpage", String.valueOf(pageNo));
        params.put("pagesize", pageSize);
        params.put("attr", serviceAttr);
        Map<String,String> urlParams=new HashMap<>();
        urlParams.put("url", "https://api.shop.example/app_devMan/service/serorders.html");
        new HttpPostTask(handler, 3).execute(urlParams, params);
    }

    /**
     * Acts on an order group by the state of its first row. "3" asks for confirmation and then
     * requests state "4"; "1"/"2" and "4"/"5" only show a toast; "0" reopens checkout. A null or
     * empty group and any other state do nothing. The state must be non-null, or equals throws.
     */
    public void handleOrderClick(List<OrderBean> orders){
        String orderNo = null;
        if (orders != null && orders.size() > 0) {
            orderNo = orders.get(0).getOrderno();
            String status = orders.get(0).getOrderstate();
            if (status.equals("3")) {
                final String orderIDStr = orderNo;
                MessageDialog dialog = new MessageDialog();
                dialog.show(getActivity(), getText(R.string.dialog_hint).toString(), getActivity().getString(R.string.sure_shouhuo), getText(R.string.cancel).toString(), getText(R.string.ok).toString(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Stored before the request so the code-2 reply knows which group to
                        // update.
                        pendingOrderNo = orderIDStr;
                        updateOrderStatus("4", orderIDStr);
                    }
                });
            } else if (status.equals("1") || status.equals("2")) {
                ToastUtil.show(context, context.getString(R.string.order_have_no_send));
            } else if (status.equals("4") || status.equals("5")) {
                ToastUtil.show(context, context.getString(R.string.order_have_recevice));
            } else if (status.equals("0")) {
                // Rebuilds cart entries from the order's rows so OrderTiJiaoActivity can show them
                // as a checkout.
                Intent intent = new Intent(getActivity(), OrderTiJiaoActivity.class);

                int size = orders.size();
                String ordeId = "";
                double sum = 0;
                List<ShopCarBean> result = new ArrayList<>();

                for (int i = 0; i < size; i++) {
                    OrderBean data = orders.get(i);
                    // Row ids joined with a trailing comma: ids 7 and 9 give "7,9,".
                    ordeId += data.getId() + ",";
                    ShopCarBean temp = new ShopCarBean();
                    temp.setType("0");
                    temp.setName(data.getProname());
                    // Throws NumberFormatException if the product id is not a whole number.
                    temp.setPid(Integer.parseInt(data.getProid()));
                    temp.setColorName(data.getProcolor());
                    temp.setColor(-1);
                    temp.setCnt(String.valueOf(data.getPronum()));
                    temp.setPrice(data.getProprice());
                    temp.setPath("http://api.shop.example/app_devMan/" + data.getPath());
                    result.add(temp);
                    // total_price is the sum of each row's order price; rows of 12.5 and 7.5 give
                    // 20.0.
                    sum += data.getOrderprice();
                }

                Bundle bundle = new Bundle();
                // The cast relies on ArrayList being Serializable.
                bundle.putSerializable("select_list", (Serializable) result);
                bundle.putDouble("total_price", sum);
                bundle.putString("order_no", orderNo);
                bundle.putString("order_id", ordeId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Service version of handleOrderClick with integer states and the same branches. Its entries
     * are typed "1" and carry service fields instead of product ones.
     */
    public void handleServiceClick(final List<MoreServiceOrderBean> orders){
        String orderNo = null;
        if (orders != null && orders.size() > 0) {
            int status = orders.get(0).getStatus();
            orderNo = orders.get(0).getOrderno();
            Log.i("order_test", "doDealForService--->orderstate = " + status);
            if (status == 3) {
                final String orderNoStr = orderNo;
                final MessageDialog dialog = new MessageDialog();
                dialog.show(getActivity(), getText(R.string.dialog_hint).toString(), getActivity().getString(R.string.sure_shouhuo), getText(R.string.cancel).toString(), getText(R.string.ok).toString(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Uses the same slot as the product flow; the code-4 reply reads it.
                        pendingOrderNo = orderNoStr;
                        updateServiceStatus("4", orderNoStr);
                    }
                });
            } else if (status == 1 || status == 2) {
                ToastUtil.show(context, context.getString(R.string.order_have_no_send));
            } else if (status == 4 || status == 5) {
                ToastUtil.show(context, context.getString(R.string.order_have_recevice));
            } else if (status == 0) {
                Intent intent = new Intent(getActivity(), OrderTiJiaoActivity.class);

                int size = orders.size();
                String ordeId = "";
                double sum = 0;
                List<ShopCarBean> result = new ArrayList<>();

                for (int i = 0; i < size; i++) {
                    MoreServiceOrderBean data = orders.get(i);
                    ordeId += data.getId() + ",";
                    ShopCarBean temp = new ShopCarBean();
                    temp.setType("1");
                    temp.setSerid(data.getServiceid());
                    temp.setMesgid(data.getMesgid());
                    temp.setSername(data.getServicename());
                    temp.setServerType(String.valueOf(data.getServicetype()));
                    temp.setMesg(data.getMesgname());
                    temp.setServiceno(String.valueOf(data.getServiceno()));
                    temp.setVilidetime(data.getVilidetime());
                    temp.setPronum(String.valueOf(data.getCnt()));//数量
                    temp.setPrice(data.getPrice());

                    temp.setPath("http://api.shop.example/app_devMan/" + data.getImgpath());
                    temp.setDid(data.getDid());
                    result.add(temp);
                    sum += data.getTotalprice();
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("select_list", (Serializable) result);
                bundle.putDouble("total_price", sum);
                bundle.putString("order_no", orderNo);
                bundle.putString("order_id", ordeId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Order number awaiting a state-update reply. It is one slot shared by product and service
     * confirmations, set in the dialog's OK handler and cleared on success.
     */
    private String pendingOrderNo = null;

    /**
     * 更新商品订单状态
     */
    public void updateOrderStatus(String status, String orderNo) {
        // Called from the confirm dialog with state "4"; the reply is handled as code 2.
        String token = AppUtils.loadString(getActivity(), "token");

        Map<String,String> params=new HashMap<>();
        params.put("token", token);
        params.put("orderno", orderNo);
        params.put("status", status);
        Map<String,String> urlParams=new HashMap<>();
        urlParams.put("url", "https://api.shop.example/app_devMan/order/updatestatebyorderno.html");
        new HttpPostTask(handler, 2).execute(urlParams, params);
    }

    /**
     * 更新服务订单状态
     */
    public void updateServiceStatus(String state, String orderNo) {
        // The new state is sent under the key state, not status as for products; the reply arrives
        // as code 4.
        String token = AppUtils.loadString(getActivity(), "token");

        Map<String,String> params=new HashMap<>();
        params.put("token", token);
        params.put("orderno", orderNo);
        params.put("state", state);
        Map<String,String> urlParams=new HashMap<>();
        urlParams.put("url", "https://api.shop.example/app_devMan/service/upserorderstatebyorderno.html");
        new HttpPostTask(handler, 4).execute(urlParams, params);

    }

    /**
     * loadingMore is true only while a pull refresh or load-more awaits its reply, and it gates
     * setRefreshDone. noMoreData makes load-more return at once until a tab switch or a later
     * completed load resets it.
     */
    private boolean loadingMore = false, noMoreData = false;
    private PtrClassicFrameLayout refreshLayout = null;

    private void initRefresh(View view) {

        refreshLayout = view.findViewById(R.id.custom_view);

        refreshLayout.setPullToRefresh(false);

        /**
         * 上拉加载更多
         */
        refreshLayout.setLoadMoreEnable(true);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Setting loadingMore lets the reply's setRefreshDone end the refresh. A refresh
                // restarts at page 1 and resets only the current tab's attr.
                loadingMore = true;
                pageNo = 1;
                if (tabIndex == 0) {
                    orderAttr = "0";
                    loadOrders();
                } else {
                    serviceAttr = "0";
                    loadServiceOrders();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Once the last page has been reached, the gesture is ended without a request.
                if (noMoreData) {
                    refreshLayout.loadMoreComplete(false);
                    return;
                }
                loadingMore = true;
                // pageNo is advanced before the request, and the reply appends to the current
                // list.
                pageNo++;
                if (tabIndex == 0) {
                    loadOrders();
                } else {
                    loadServiceOrders();
                }

            }
        });
    }

    /**
     * Called by list replies. For example, when a load-more gets status -2, hasMoreData is false,
     * so noMoreData becomes true and loadMoreComplete(false) is shown; later load-more gestures
     * then stop early. Replies to loads that left loadingMore false change nothing here.
     */
    private void setRefreshDone(boolean hasMoreData) {
        if (refreshLayout == null)
            return;
        if (loadingMore) {
            noMoreData = !hasMoreData;
            // end the load-more state, then the refresh state
            refreshLayout.loadMoreComplete(hasMoreData);
            loadingMore = false;
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        //改变tab的颜色状态
        resetTabs();
        // Each tab restarts at page 1 and re-enables load-more before fetching; the tab's attr
        // keeps its last value.
        switch (v.getId()) {
            case R.id.tv_p_info://商品
                //切换到商品的数据
                tabIndex = 0;
                pageNo = 1;
                noMoreData = false;
                refreshLayout.loadMoreComplete(true);
                productInfoTab.setTextColor(getActivity().getResources().getColor(R.color.color_red_theme_us));
                loadOrders();
                break;
            case R.id.tv_m_info://服务
                //切换到服务的数据
                tabIndex = 1;
                pageNo = 1;
                noMoreData = false;
                refreshLayout.loadMoreComplete(true);
                serviceInfoTab.setTextColor(getActivity().getResources().getColor(R.color.color_red_theme_us));
                loadServiceOrders();
                break;
        }
    }

    /**
     * Greys both tabs and removes their drawables; onClick then recolours the chosen tab.
     */
    public void resetTabs() {
        productInfoTab.setTextColor(getActivity().getResources().getColor(R.color.color_text_7c));
        serviceInfoTab.setTextColor(getActivity().getResources().getColor(R.color.color_text_7c));
        productInfoTab.setCompoundDrawables(null, null, null, null);
        serviceInfoTab.setCompoundDrawables(null, null, null, null);
    }

}
