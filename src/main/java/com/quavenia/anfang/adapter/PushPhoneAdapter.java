/*
 * Feeds a RecyclerView with push phone numbers; each row shows the number, a state label, and edit
 * and delete controls. The adapter keeps a reference to the caller's UserPushPhone list.
 * updatePhones swaps in a new list, while updatePhoneState and removePhone change the list in
 * place by id and notify only the affected position. Row taps are forwarded through
 * PhoneActionListener, and only the state tap also writes to the bean.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.dto.UserPushPhone;

import java.util.List;

public class PushPhoneAdapter extends RecyclerView.Adapter {

	private List<UserPushPhone> phones;
	private LayoutInflater inflater;
	private Context context;
	private PhoneActionListener listener;

	public PushPhoneAdapter(Context context, List<UserPushPhone> phones) {
		this.context = context;
		this.phones = phones;
		this.inflater = LayoutInflater.from(context);
	}

	public void updatePhones(List<UserPushPhone> phones) {
		this.phones = phones;
		notifyDataSetChanged();
	}

	/**
	 * Finds the first phone whose id equals phoneId, stores the new state and refreshes only that
	 * row. An unknown id, or an empty or null list, changes nothing. getId is unboxed, so a phone
	 * with a null id throws NullPointerException.
	 */
	public void updatePhoneState(int phoneId, int state) {
		if (phones == null || phones.size() <= 0) {
			return;
		}
		for (int i = 0; i < phones.size(); i++) {
			UserPushPhone phoneItem = phones.get(i);
			if (phoneItem.getId().intValue() == phoneId) {
				phoneItem.setState(state);
				notifyItemChanged(i);
				break;
			}
		}
	}

	/**
	 * The match is kept in a local and removed after the loop breaks, so the list is not changed
	 * while it is being indexed; the view is told that position i went away. With a null or empty
	 * list, or no matching id, nothing happens.
	 */
	public void removePhone(int phoneId) {
		if (phones == null || phones.size() <= 0) {
			return;
		}
		UserPushPhone phone = null;
		for (int i = 0; i < phones.size(); i++) {
			UserPushPhone phoneItem = phones.get(i);
			if (phoneItem.getId().intValue() == phoneId) {
				phone = phoneItem;
				notifyItemRemoved(i);
				break;
			}
		}
		if (phone != null) {
			phones.remove(phone);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
		bindPhoneViewHolder((PhoneViewHolder) v, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPhoneViewHolder(parent, viewType);
	}

	public PhoneViewHolder createPhoneViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_push_phone, null);
		PhoneViewHolder holder = new PhoneViewHolder(view);
		return holder;
	}

	public void bindPhoneViewHolder(PhoneViewHolder holder, int position) {
		// A null entry leaves the holder as it was last bound.
		final UserPushPhone phone = phones.get(position);
		if (phone == null) {
			return;
		}
		holder.phoneText.setText(phone.getPushPhone() == null ? "" : phone
				.getPushPhone());
		// State 0 gets one label text and any other value gets the other.
		if (phone.getState().intValue() == 0) {
			holder.stateText.setText("关闭推送");
		} else {
			holder.stateText.setText("开启推送");
		}

		// Listeners are attached only if a PhoneActionListener was set before this row was bound.
		if (listener != null) {
			holder.stateText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips 0 to 1 and any other value to 0, writes the result into the bean, then
					// reports the new state. The row is not rebound here, so its label changes
					// only when the row is next bound, for example after updatePhoneState.
					int currentState;
					if (phone.getState().intValue() == 0) {
						currentState = 1;
					} else {
						currentState = 0;
					}
					phone.setState(currentState);
					listener.onStateChanged(phone.getId().intValue(),
							currentState);
				}
			});
			holder.editButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onPhoneEdit(phone.getId().intValue(),
							phone.getPushPhone());
				}
			});

			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onPhoneDelete(phone.getId().intValue());
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return phones.size();
	}

	/**
	 * Only rows bound after this call get click listeners.
	 */
	public void setOnPhoneActionListener(PhoneActionListener listener) {
		this.listener = listener;
	}

	public static interface PhoneActionListener {
		void onStateChanged(int phoneId, int state);

		void onPhoneEdit(int phoneId, String number);

		void onPhoneDelete(int phoneId);
	}

	/**
	 * Caches the four views of one row so binding does not look them up again.
	 */
	public class PhoneViewHolder extends RecyclerView.ViewHolder {
		private TextView phoneText;
		private TextView editButton;
		private TextView deleteButton;
		private TextView stateText;

		public PhoneViewHolder(View view) {
			super(view);
			phoneText = (TextView) view.findViewById(R.id.tv_phone);
			deleteButton = (TextView) view.findViewById(R.id.tv_delete_phone);
			editButton = (TextView) view.findViewById(R.id.tv_edit_phone);
			stateText = (TextView) view.findViewById(R.id.tv_state);
		}
	}
}
