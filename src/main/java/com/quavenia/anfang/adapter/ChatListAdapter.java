/*
 * Shows a chat conversation in a RecyclerView, one row per message in the supplied list.
 * getItemViewType turns each message's direction into type 0 for received or 1 for anything else.
 * onCreateViewHolder uses that type to pick the received or sent row layout, and onBindViewHolder
 * fills in the time and the text. setMessages swaps in a whole new list and redraws every row.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.activity.LifeEmailChatActivity;

import java.util.List;

/**
 * 功能描述:对话列表
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The reference is kept, not copied, and is read again on every count, type and bind call, so
     * the caller's later edits to this list show on the next redraw.
     */
    List<LifeEmailChatActivity.ChatMessage> messages;

    public ChatListAdapter(Context context, List<LifeEmailChatActivity.ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public ChatListAdapter.ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatViewHolder holder = null;
        // Type 0 comes only from getItemViewType for a direction of exactly "receive"; every other
        // type inflates the sent layout.
        if (viewType == 0) {
            View reciveView = inflater.inflate(R.layout.row_received_message, null);
            holder = new ChatViewHolder(reciveView, true);
        } else {
            View sendView = inflater.inflate(R.layout.row_sent_message, null);
            holder = new ChatViewHolder(sendView, true);

        }
        return holder;

    }

    @Override
    public void onBindViewHolder(ChatListAdapter.ChatViewHolder holder, int position) {
        LifeEmailChatActivity.ChatMessage message = messages.get(position);
        holder.timeView.setText(message.sendTime);
        holder.contentView.setText(message.content);
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Calling equals on the literal means a null direction gives false instead of throwing, so
        // such a message is drawn as sent.
        if ("receive".equals(messages.get(position).direction))
            return 0;
        else
            return 1;
    }

    /**
     * Rebinds every row through notifyDataSetChanged, with no per-item diff or change animation.
     */
    public void setMessages(List<LifeEmailChatActivity.ChatMessage> messages) {
        this.messages = messages;
        this.notifyDataSetChanged();
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView contentView;
        public RelativeLayout bubbleLayout;

        /**
         * Binding relies on flag being true, because only then are the time and content views
         * looked up; both call sites here pass true.
         */
        public ChatViewHolder(View view, boolean flag) {
            super(view);
            if (flag) {
                timeView = (TextView) view.findViewById(R.id.timestamp);
                contentView = (TextView) view.findViewById(R.id.tv_chatcontent);
                bubbleLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            }
        }
    }
}
