/*
 * Abstract ListView adapter for order history, where each row is one order group: a list whose
 * first element gives the order number and status. A nested ListView shows every item of the group
 * through a new OrderItemAdapter. The adapter holds either product groups (mode 0, set by the
 * constructor or setOrderGroups) or service groups (mode 1, set by setServiceGroups), and each
 * setter switches the mode before redrawing. Subclasses decide what the buttons do by implementing
 * three callbacks: the logistics button and the action button on product rows, and the action
 * button on service rows. Row totals are summed here from each group's items.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.MoreServiceOrderBean;
import com.quavenia.anfang.bean.OrderBean;

import java.util.List;

/**
 * 功能描述:订单展示界面
 */
public abstract class OrderListAdapter extends BaseAdapter{
    private Context context;
    private List<List<OrderBean>> orderGroups;
    private List<List<MoreServiceOrderBean>> serviceGroups;
    /**
     * Replaced on every getView call, so it only ever refers to the child adapter of the row bound
     * most recently.
     */
    private OrderItemAdapter childAdapter;

    /**
     * 0 reads orderGroups and any other value reads serviceGroups; only the list for the current
     * mode is read, so the other may stay null.
     */
    private int mode=0;

    public OrderListAdapter(Context context,List<List<OrderBean>> datas){
        mode=0;
        this.orderGroups=datas;
        this.context=context;
    }

    /**
     * Switches back to product mode and redraws; any service list held earlier stays in memory but
     * is no longer read.
     */
    public void setOrderGroups(List<List<OrderBean>> datas){
        mode=0;
        this.orderGroups=datas;
        this.notifyDataSetChanged();
    }

    public void setServiceGroups(List<List<MoreServiceOrderBean>> datas){
        mode=1;
        this.serviceGroups=datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(mode==0) {
            return orderGroups.size();
        }else{
            return serviceGroups.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if(mode==0) {
            return orderGroups.get(position);
        }
        return serviceGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView==null){
            holder=new OrderViewHolder();
            convertView=View.inflate(context,R.layout.item_my_order,null);
            holder.orderNoView=(TextView)convertView.findViewById(R.id.tv_order_number);
            holder.statusView=(TextView)convertView.findViewById(R.id.tv_order_statue);
            holder.confirmView=(TextView)convertView.findViewById(R.id.tv_product_shouhuo);
            holder.logisticsView=(TextView)convertView.findViewById(R.id.tv_product_wuliu);
            holder.productListView=(ListView)convertView.findViewById(R.id.lv_order_part);
            holder.totalView=(TextView)convertView.findViewById(R.id.tv_xiaoji);
            convertView.setTag(holder);
        }else{
            holder=(OrderViewHolder)convertView.getTag();
        }
        if(mode==0) {
            // Each group must hold at least one item, because its first item supplies the order
            // number and state; an empty group throws IndexOutOfBoundsException.
            final List<OrderBean> datas = orderGroups.get(position);
            String orderstate = datas.get(0).getOrderstate();
            String orderno = datas.get(0).getOrderno();
            // A new child adapter on each bind makes a recycled nested ListView show this row's
            // items instead of the items of the row it showed before.
            childAdapter = new OrderItemAdapter(context, datas, null,0);
            holder.productListView.setAdapter(childAdapter);

            // Measuring with spec 0 (unspecified) gives about one child row's height; multiplying
            // it by the item count makes the nested list tall enough for every item without
            // scrolling inside it. For example, 120 px and 3 items give 360 px.
            holder.productListView.measure(0,0);
            ViewGroup.LayoutParams lp=holder.productListView.getLayoutParams();
            lp.height=holder.productListView.getMeasuredHeight()*datas.size();
            holder.productListView.setLayoutParams(lp);
            holder.orderNoView.setText(context.getString(R.string.order_no) + orderno);
            // Shows the sum of quantity times unit price over all items as a double after the
            // currency sign; for example, items worth 19.0 and 5.0 show ¥24.0.
            holder.totalView.setText("¥" + String.valueOf(totalOrderPrice(datas)));

            //改变订单状态，0表示订单生成，1表示订单已付款，2表示发货处理中订单，3商家已经发货，4用户已经收货，5用户确认收货，订单完成
            if (orderstate.equals("0")) {
                // Each branch sets status text, button text and logistics visibility together. A
                // state outside "0" to "5" sets none of them, so a recycled row keeps what its
                // previous order showed, and a null state throws.
                holder.statusView.setText(R.string.order_no_pay);
                holder.confirmView.setText(R.string.order_gopay);
                holder.logisticsView.setVisibility(View.INVISIBLE);
            } else if (orderstate.equals("1")) {
                holder.statusView.setText(R.string.order_pay);
                holder.confirmView.setText(R.string.order_tip_shipping);
                holder.logisticsView.setVisibility(View.INVISIBLE);
            } else if (orderstate.equals("2")) {
                holder.statusView.setText(R.string.order_wait);
                holder.confirmView.setText(R.string.order_tip_shipping);
                holder.logisticsView.setVisibility(View.INVISIBLE);
            } else if (orderstate.equals("3")) {
                holder.statusView.setText(R.string.order_have_send);
                holder.confirmView.setText(R.string.order_confirm);
                holder.logisticsView.setVisibility(View.VISIBLE);
            } else if (orderstate.equals("4")) {
                holder.statusView.setText(R.string.order_receiver);
                holder.confirmView.setText(R.string.order_buy_again);
                holder.logisticsView.setVisibility(View.VISIBLE);
            } else if (orderstate.equals("5")) {
                holder.statusView.setText(R.string.order_done);
                holder.confirmView.setText(R.string.order_buy_again);
                holder.logisticsView.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on each bind so that the captured datas is this row's group;
            // the logistics callback receives only the group's first item.
            holder.logisticsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看订单物流按钮点击事件后的方法体
                    onOrderItemAction(datas.get(0));
                }
            });
            holder.confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确认收货&参看详情&立即购买 按钮点击事件后的方法体
                    onOrderGroupAction(datas);
                }
            });

        }else {
               // Service groups use the same row layout, but their status is an int and the
               // logistics button is hidden for every status.
               final List<MoreServiceOrderBean> datas=serviceGroups.get(position);
                int status = datas.get(0).getStatus();
                String orderno=datas.get(0).getOrderno();
                childAdapter = new OrderItemAdapter(context, null, datas,1);
                holder.productListView.setAdapter(childAdapter);
                holder.productListView.measure(0,0);
                ViewGroup.LayoutParams lp=holder.productListView.getLayoutParams();
                lp.height=holder.productListView.getMeasuredHeight()*datas.size();
                holder.productListView.setLayoutParams(lp);
                holder.orderNoView.setText(context.getString(R.string.order_no)+orderno);
                holder.totalView.setText("¥"+String.valueOf(totalServicePrice(datas)));
                //改变订单状态 ，0表示订单生成，1表示订单已付款，2表示发货处理中订单，3商家已经发货，4用户已经收货，5用户确认收货，订单完成
                if (status==0) {
                    holder.statusView.setText(R.string.order_no_pay);
                    holder.confirmView.setText(R.string.order_gopay);
                } else if (status==1) {
                    holder.statusView.setText(R.string.order_pay);
                    holder.confirmView.setText(R.string.order_tip_shipping);
                } else if (status==2) {
                    holder.statusView.setText(R.string.order_wait);
                    holder.confirmView.setText(R.string.order_tip_shipping);
                } else if (status==3) {
                    holder.statusView.setText(R.string.order_have_send);
                    holder.confirmView.setText(R.string.order_confirm);
                } else if (status==4) {
                    holder.statusView.setText(R.string.order_receiver);
                    holder.confirmView.setText(R.string.order_buy_again);
                } else if (status==5) {
                    holder.statusView.setText(R.string.order_done);
                    holder.confirmView.setText(R.string.order_buy_again);
                }
                holder.logisticsView.setVisibility(View.INVISIBLE);
                // The action button passes the whole service group to onServiceGroupAction,
                // whatever the status.
                holder.confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onServiceGroupAction(datas);
                    }
                });

        }
        return convertView;

    }

    /**
     * Takes each item's quantity and unit price as doubles and adds up their products; an empty
     * list gives 0.0.
     */
    private double totalOrderPrice(List<OrderBean> datas){
        double price=0;
        for(OrderBean data:datas){
           double total= Double.valueOf(data.getPronum())*Double.valueOf(data.getProprice());
            price+=total;
        }
        return price;
    }

    /**
     * Adds up each item's stored total without multiplying by the count, because each total
     * already covers its count; OrderItemAdapter divides it by the count to get the unit price.
     */
    private double totalServicePrice(List<MoreServiceOrderBean> datas){
        double price=0;
        for(MoreServiceOrderBean data:datas){
            double total=data.getTotalprice();
            price+=total;
        }
        return price;
    }

    /**
     * Called with the group's first item when the logistics button is tapped; on product rows the
     * button is visible only for states 3, 4 and 5.
     */
    protected abstract void onOrderItemAction(OrderBean data);

    /**
     * Called with the whole product group whenever the action button is tapped, whatever the
     * state, so the subclass has to choose the action from the group's own state.
     */
    protected abstract void onOrderGroupAction(List<OrderBean> datas);

    /**
     * The service-row counterpart of onOrderGroupAction, also called for every status.
     */
    protected abstract void onServiceGroupAction(List<MoreServiceOrderBean> datas);


    class OrderViewHolder{
        TextView orderNoView;
        TextView statusView;
        TextView confirmView;
        TextView logisticsView;
        ListView productListView;
        TextView totalView;

    }

}
