/*
 * Binds a list of reply records to rows showing the author, an optional reply target, the content,
 * the date and an author avatar. Rows are recycled through a holder kept in the view tag. Each
 * bind chooses between a plain comment layout, with the reply label and target name hidden, and a
 * reply layout that shows both. Avatar size and other widths are scaled from the screen width in
 * the constructor.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.CircleListBean;
import com.quavenia.anfang.commutil.ViewUtils;
import com.quavenia.anfang.ui.ScalingImageTarget;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {
    private final DisplayMetrics metrics;
    public Context context;
    private LayoutInflater inflater;
    private int thirdWidth;//屏幕宽度的六分之一
    private int quarterWidth;//布局的四分之一
    private int avatarSize;//头像的大小
    public List<CircleListBean.Replys> replies;

    public ReplyAdapter(Context context, List<CircleListBean.Replys> replies) {
        this.replies = replies;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        metrics = context.getResources().getDisplayMetrics();
        // Scales a 180 px avatar from a 1080 px-wide design to the actual width, multiplying
        // before dividing so integer division loses less: 1080 px gives 180 and 720 px gives 120.
        avatarSize = 180 * metrics.widthPixels / 1080;
        // A quarter of the screen width, for example 270 on a 1080 px screen.
        quarterWidth = metrics.widthPixels / 4;
        // Half the width divided by three, which is one sixth: 1080 px gives 180.
        thirdWidth = (metrics.widthPixels / 2) / 3;
    }
    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ReplyHolder holder = null;
        // Only a missing view is inflated; recycled rows reuse the holder's cached views.
        if (view == null) {
            holder = new ReplyHolder();
            view = View.inflate(context, R.layout.circle_detail_item_string, null);
            holder.nameView = ViewUtils.findView(view, R.id.tv_name1);//评论的作者
            holder.replyView = ViewUtils.findView(view, R.id.tv_huifu);//回复
            holder.toNameView = ViewUtils.findView(view, R.id.tv_name2);//被回复的作者
            holder.contentView = ViewUtils.findView(view, R.id.tv_answer_content);//内容
            holder.dateView = ViewUtils.findView(view, R.id.tv_date);//日期
            holder.timeView = ViewUtils.findView(view, R.id.tv_time);//时间
            holder.avatarView = ViewUtils.findView(view, R.id.iv_personIma);//作者头像
            view.setTag(holder);
        } else {
            holder = (ReplyHolder) view.getTag();
        }

        final CircleListBean.Replys replys = replies.get(position);
        String time_date = replys.getCreateTm();
        // A reply to oneself, or one whose getToPerson() is 0, is shown as a plain comment.
        // getCreatePersonName() must not be null here.
        if (replys.getCreatePersonName().equals(replys.getToPersonName()) || replys.getToPerson() == 0) {
            holder. nameView.setText(replys.getCreatePersonName());
            // Visibility is set in both branches because a recycled row may still carry the other
            // layout's state.
            holder.toNameView.setVisibility(View.GONE);
            holder.replyView.setVisibility(View.GONE);
            holder.dateView.setText(time_date);
            // The time field is always cleared, and the full creation time goes into the date
            // field.
            holder.timeView.setText("");
            // Loads the author's avatar by creator id as a bitmap, center-cropped and sized
            // avatarSize square. It is cached on disk in both original and resized forms, and a
            // default icon shows until it arrives.
            Glide.with(context).load("http://user.app-host.example/dev_man/" + replys.getCreatePerson() + ".jpg")
                    .asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(avatarSize, avatarSize)
                    .placeholder(R.mipmap.navigation_view_default_icon)
                    .into(new ScalingImageTarget(holder.avatarView));
        }else{
            holder. nameView.setText(replys.getCreatePersonName());
            holder.toNameView.setVisibility(View.VISIBLE);
            holder.replyView.setVisibility(View.VISIBLE);
            // The target name is set only here; the other branch hides it without clearing the
            // text.
            holder.toNameView.setText(replys.getToPersonName());
            holder.dateView.setText(time_date);
            holder.timeView.setText("");
            Glide.with(context).load("http://user.app-host.example/dev_man/" + replys.getCreatePerson() + ".jpg")
                    .asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(avatarSize, avatarSize)
                    .placeholder(R.mipmap.navigation_view_default_icon)
                    .into(new ScalingImageTarget(holder.avatarView));
        }
        holder.contentView.setText(replys.getReplyContent());
        return view;
    }
    class ReplyHolder {
        TextView nameView;//发帖人
        TextView replyView;//查看文字"回复"
        TextView toNameView;//被回复的人
        TextView contentView;//内容
        TextView dateView;//日期
        TextView timeView;//时间
        ImageView avatarView;//头像
    }
}
