/*
 * Backs a ListView that lists either service packages or host devices, each as a title with an
 * icon and a checkbox. The constructor used fixes mode: the three-argument one keeps mode 0 and
 * stores MoreServiceDetailBean entries. The four-argument one stores HostDevBean entries with the
 * given mode. getCount, getItem and getView all branch on mode == 0, and row clicks go to the
 * abstract onServiceSelected or onHostSelected that a subclass supplies.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.bean.MoreServiceBean;
import com.quavenia.anfang.bean.MoreServiceDetailBean;

import java.util.List;
import java.util.Random;

/**
 * mode 为 0 时列出服务套餐，否则列出设备供选择
 * */
public abstract class ServiceChoiceAdapter extends BaseAdapter {
    private Context context;
    private List<MoreServiceDetailBean> serviceDetails;
    private List<HostDevBean> devices;
    private MoreServiceBean service;
    /**
     * The four icons setRandomIcon picks from, indexed 0 to 3.
     */
    private int[] iconIds = new int[]{R.mipmap.add_point1,R.mipmap.add_point2,R.mipmap.add_point3,R.mipmap.add_point4};
    private LayoutInflater inflater;
    /**
     * 0 selects the service-package list; any other value selects the device list.
     */
    private int mode = 0;
    public ServiceChoiceAdapter(Context context, List<MoreServiceDetailBean> serviceDetails, MoreServiceBean service){
		this.serviceDetails = serviceDetails;
		this.context = context;
		this.service = service;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    public ServiceChoiceAdapter(Context context, List<HostDevBean> devices, MoreServiceBean service,int mode){
    	this.mode = mode;
        this.devices = devices;
        this.service = service;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
	    if (mode == 0){
	        return serviceDetails.size();
        }
		return devices.size();
	}

	@Override
	public Object getItem(int i) {
        if (mode == 0){
            return serviceDetails.get(i);
        }
		return devices.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final ServiceViewHolder viewHolder;
		// A new row inflates item_fuwu and caches the title and checkbox in its tag; a recycled
		// row reuses that holder.
		if (convertView == null){
            convertView = inflater.inflate(R.layout.item_fuwu,null);
            viewHolder = new ServiceViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.tv_name);
            viewHolder.checkBox = convertView.findViewById(R.id.cb_select_all);
            convertView.setTag(viewHolder);
        }
		else viewHolder = (ServiceViewHolder) convertView.getTag();
		if (mode == 0){
            final MoreServiceDetailBean serviceDetailBean = serviceDetails.get(position);
            // Service numbers "P001" and "V001" get a title built from the circular storage label,
            // the validity time and the month label; getServiceno() is dereferenced here, so it
            // must not be null.
            if (service.getServiceno().equals("P001") || service.getServiceno().equals("V001")){
                viewHolder.titleView.setText(context.getString(R.string.circular_storage)
                        + serviceDetailBean.getVilidetime() + context.getString(R.string.service_month));
                setRandomIcon(viewHolder.titleView);
                // The checkbox only mirrors isCheck(); nothing here flips it, so a selection shows
                // only after the bean changes and the list is redrawn.
                viewHolder.checkBox.setChecked(serviceDetailBean.isCheck());
                // A fresh listener on each bind ties the click to the bean and position now in
                // this row, not the ones a recycled view showed earlier.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onServiceSelected(serviceDetailBean,position);
                    }
                });
            }else {
                // Other services show the message, the service-number label, a space, the price
                // and the currency label.
                viewHolder.titleView.setText(serviceDetailBean.getMesg()+
                        context.getString(R.string.service_number)  + " " + serviceDetailBean.getPrice()
                        + context.getString(R.string.yuan));
                setRandomIcon(viewHolder.titleView);
                viewHolder.checkBox.setChecked(serviceDetailBean.isCheck());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onServiceSelected(serviceDetailBean,position);
                    }
                });
            }
        }
		else {
            final HostDevBean device = devices.get(position);
            // Device rows show the name and the did separated by two spaces.
            viewHolder.titleView.setText(device.name  + "  " + device.did);
            viewHolder.checkBox.setChecked(device.isCheck());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onHostSelected(device,position);
                }
            });
        }

		
		return convertView;
	}

	/**
	 * Receives the clicked package and its row position.
	 */
	public abstract void onServiceSelected(MoreServiceDetailBean device, int position);

    /**
     * Receives the clicked device and its row position.
     */
    public abstract void onHostSelected(HostDevBean device, int position);

    public void setRandomIcon(TextView textView){
        // A new Random each call picks index 0 to 3, so a row can get a different icon every time
        // it is rebound, for instance on scroll.
        Random random = new Random();
        int index = random.nextInt(4);
        Drawable drawable= context.getResources().getDrawable(iconIds[index]);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first; with empty bounds the icon would draw at zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setGravity(Gravity.CENTER);  //左边有背景图片
        textView.setCompoundDrawables(drawable , null, null, null);
    }

	public final class ServiceViewHolder {
		public TextView titleView;
		public CheckBox checkBox;
	}


}
