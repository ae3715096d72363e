/*
 * Shows mail items in a RecyclerView with one fixed row layout for sender, time and content. A tap
 * on a row goes to its holder, which passes the holder's position to the OnItemClickListener. Each
 * holder receives the listener when it is created, so setOnItemClickListener has to be called
 * before rows are first created. Holders made earlier keep the listener they started with, which
 * may be null.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.activity.EmailActivity;

import java.util.List;

/**
 * 功能描述:生活邮箱列表
 */
public class EmailListAdapter extends RecyclerView.Adapter<EmailListAdapter.EmailViewHolder> {
    private Context context;
    List<EmailActivity.EmailItem> emails;
    EmailListAdapter.OnItemClickListener listener;

    public EmailListAdapter(Context context, List<EmailActivity.EmailItem> emails) {
        this.context = context;
        this.emails = emails;

    }

    @Override
    public EmailListAdapter.EmailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to RecyclerView.
        View reciveView = LayoutInflater.from(context).inflate(R.layout.item_life_email, parent, false);
        return new EmailViewHolder(reciveView, listener, true);
    }

    @Override
    public void onBindViewHolder(EmailListAdapter.EmailViewHolder holder, int position) {
        EmailActivity.EmailItem item = emails.get(position);
        holder.nameView.setText(item.sender);
        holder.dateView.setText(item.time);
        holder.contentView.setText(item.content);
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }

    public void setOnItemClickListener(EmailListAdapter.OnItemClickListener mListener) {
        listener = mListener;
    }

    /**
     * Callback for row taps; position is the holder's position at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class EmailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView dateView;
        public TextView contentView;
        private  OnItemClickListener listener;

        /**
         * Views are looked up and the click is wired only when flag is true; the one call site
         * here passes true.
         */
        public EmailViewHolder(View view, EmailListAdapter.OnItemClickListener listener, boolean flag) {
            super(view);
            if (flag) {
                nameView = (TextView) view.findViewById(R.id.tv_name);
                dateView = (TextView) view.findViewById(R.id.tv_date);
                contentView = (TextView) view.findViewById(R.id.tv_content);
                this.listener = listener;
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // With no listener, taps are ignored. getPosition can return RecyclerView.NO_POSITION
            // (-1) while a row is being removed or before a data change is laid out, so handlers
            // should check for it.
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
