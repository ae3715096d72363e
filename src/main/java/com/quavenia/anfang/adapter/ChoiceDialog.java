/*
 * Shows a top-aligned list dialog of camera entries and reports the confirmed row through
 * onItemConfirmed. Tapping a row only records it in selectedIndex and passes it to the list
 * adapter for highlighting; OK hands that index to the subclass, and Cancel closes the dialog.
 * Each show() builds a new Dialog and clears the selection, so dismiss() acts on the latest one
 * and needs a show() before it.
 */
package com.quavenia.anfang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.anfang.R;

import java.util.List;
import java.util.Map;

//选择摄像头时使用的弹窗
public abstract class ChoiceDialog {

    private Dialog dialog;
    private Context context;
    /**
     * -1 means no row has been tapped yet; OK passes it unchanged when nothing was chosen, so
     * onItemConfirmed must handle -1.
     */
    private int selectedIndex=-1;

    //显示弹窗，传入列表数据
    public void show(Context context, List<Map<String, String>> locations) {
        this.context = context;
        selectedIndex=-1;//新弹窗开始时无选中项
        dialog = new Dialog(context, R.style.ThemeDialogCustom1);
        dialog.setContentView(R.layout.dialog_sound_mesg);//设置弹窗界面
        ListView listView = (ListView) dialog.findViewById(R.id.lv_sound);//摄像头listview
        TextView title=(TextView)dialog.findViewById(R.id.tv_title);//弹窗上标题
        title.setText("选择摄像头");
        final DeviceListAdapter adapter = new DeviceListAdapter(context, locations);//适配listview填充内容
        listView.setAdapter(adapter);//将适配器加载到listview
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//listview监听选中
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//position从0开始索引
                selectedIndex=position;//记录选中行号
                adapter.setSelectedPosition(position);//把选中行通知更改Adapter中参数
                adapter.notifyDataSetChanged();//listview由于数据改变而刷新
            }
        });
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_left);//取消按钮
        TextView ok = (TextView) dialog.findViewById(R.id.tv_right);//确定按钮

        cancel.setOnClickListener(new View.OnClickListener() {//将取消按钮指向取消弹窗
            @Override
            public void onClick(View v) {
                dialog.dismiss();//关闭弹窗
                adapter.setSelectedPosition(-1);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {//将确定按钮指向确定选中某项
            @Override
            public void onClick(View v) {
                // OK does not close the dialog; the implementation decides that, for example by
                // calling dismiss().
                onItemConfirmed(selectedIndex);//调用该抽象方法，由显示界面完成
                adapter.setSelectedPosition(-1);
            }
        });

        Window dialogWindow = dialog.getWindow();//获取窗体弹窗
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();//获取窗体属性
        // The gravity change is made on the window, and its attributes object is then passed back
        // through onWindowAttributesChanged.
        dialogWindow.setGravity(Gravity.TOP);//设置窗口位置为整体布局顶部
        dialog.onWindowAttributesChanged(lp);//将属性设置给窗体
        dialog.show();//显示弹窗
    }

    public void dismiss() {//关闭弹窗
        dialog.dismiss();
    }

    public abstract void onItemConfirmed(int position);//抽象方法，由显示界面完成
}
