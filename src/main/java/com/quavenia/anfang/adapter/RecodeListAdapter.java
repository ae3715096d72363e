/*
 * Binds a list of recordings, each held as a map, to rows with a type icon, a time, a status
 * button, a delete button and a progress bar. Each map carries the RecordFile under "sRecordFile",
 * a download state under "statue", sizes under "totalSize" and "currentSize", and a number under
 * "index". The state, together with the static RecodeListFragment.selectedIndex, decides which
 * controls show, so progress for states 2 and 3 is drawn only on the selected row. Clicks are
 * forwarded through RecodeItemListener with the row position. getView never writes to the maps;
 * callers push new data with updateRecord or setRecords.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.fragment.RecodeListFragment;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.util.ToastUtil.RecordFile;

import java.util.List;
import java.util.Map;

public class RecodeListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;;
	private List<Map<String, Object>> records;
	/**
	 * Receives every row action; it stays null until setOnRecodeItemListener is called.
	 */
	private RecodeItemListener listener;

	private class RecodeViewHolder {
		TextView timeText;
		TextView typeText;
		ImageButton typeButton;
		ImageButton playButton;
		ImageButton statusButton;
		ImageButton deleteButton;
		ProgressBar progressBar;
	}

	public RecodeListAdapter(Context context, List<Map<String, Object>> records) {
		this.context = context;
		this.records = records;
		inflater = (LayoutInflater) context
				.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
	}

	public void setOnRecodeItemListener(RecodeItemListener listener) {
		this.listener = listener;
	}

	public void setRecords(List<Map<String, Object>> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecodeViewHolder holder = null;
		// Views are looked up once per inflated row and cached in the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recode_list, null);
			holder = new RecodeViewHolder();
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_recode_time);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.tv_type);
			holder.playButton = (ImageButton) convertView
					.findViewById(R.id.ibtn_recode_play);
			holder.statusButton = (ImageButton) convertView
					.findViewById(R.id.recode_statue);
			holder.typeButton = (ImageButton) convertView
					.findViewById(R.id.ibtn_image_type);
			holder.deleteButton = (ImageButton) convertView
					.findViewById(R.id.recode_delete);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressbar1);
			convertView.setTag(holder);
		} else {
			holder = (RecodeViewHolder) convertView.getTag();
		}

		// Skips binding entirely when the list is empty.
		if (records.size() > 0) {
			// The cast expects a RecordFile under this key. A missing entry yields null and takes
			// the placeholder branch at the end.
			final RecordFile record = (RecordFile) records.get(position).get(
					"sRecordFile");
			if (record != null) {
				// Type 0 is shown as an alarm recording and any other value as a planned one.
				if (record.type == 0) {
					holder.typeText.setText(R.string.recode_alarm);
					holder.typeButton.setImageResource(R.mipmap.recode_list_alarm_bg);
				} else {
					holder.typeText.setText(R.string.recode_plan);
					holder.typeButton.setImageResource(R.mipmap.recode_list_plan_bg);
				}
				// 显示时间
				final long time = record.time * 1000L; // 秒转毫秒
				// time is computed with 1000L, so the multiplication is done in long arithmetic
				// and large second counts cannot overflow int; for example, 90 becomes 90000. Zero
				// is treated as missing and shown as "time error".
				if (time != 0) {
					String timeStr = LanguageUtil.formatTime(time, false);
					holder.timeText.setText(timeStr);
				} else {
					holder.timeText.setText("time error");
				}
				// The unboxing cast needs an Integer under "statue", and a missing entry throws
				// NullPointerException. States 0 to 3 change the row only when it is the selected
				// one. Unselected rows in those states fall to the final else and show the
				// download button.
				int statue = (int) records.get(position).get("statue");
				// State 0 on the selected row shows a plain download button, with delete and
				// progress hidden.
				if (statue == 0 && RecodeListFragment.selectedIndex == position) {
					holder.deleteButton.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.statusButton.setVisibility(View.VISIBLE);
					holder.statusButton.setImageResource(R.mipmap.recode_list_download_bg);
					holder.statusButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onRecodeDownload(position);
						}
					});
				} else if (statue == 1 && RecodeListFragment.selectedIndex == position) {
					// State 1 on the selected row only hides delete and clears the status click.
					// The icon and progress bar stay as the recycled view left them.
					holder.deleteButton.setVisibility(View.GONE);
					holder.statusButton.setOnClickListener(null);
				} else if (statue == 2 && RecodeListFragment.selectedIndex == position) {
					// State 2 starts a progress display: the status button is hidden, and the bar
					// is sized to "totalSize" and reset to 0.
					holder.deleteButton.setVisibility(View.GONE);
					holder.statusButton.setAnimation(null);
					holder.statusButton.setImageResource(R.mipmap.recode_list_download_bg);
					holder.statusButton.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					int total = (int) records.get(position).get("totalSize");
					holder.progressBar.setMax(total);
					holder.progressBar.setProgress(0);
				} else if (statue == 3 && RecodeListFragment.selectedIndex == position) {
					// State 3 moves the bar to "currentSize", and tapping the bar reports the
					// RecordFile and the position.
					holder.deleteButton.setVisibility(View.GONE);
					holder.statusButton.setAnimation(null);
					holder.statusButton.setImageResource(R.mipmap.recode_list_download_bg);
					holder.statusButton.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					int current = (int) records.get(position).get(
							"currentSize");
					holder.progressBar.setProgress(current);
					holder.progressBar.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							listener.onRecodeProgressClick(record, position);
						}
					});
				} else if (statue == 4 && RecodeListFragment.selectedIndex == position) {
					// State 4 on the selected row shows play and delete. Both handlers read
					// "index" through toString and parseInt, so it may be stored as a number or as
					// numeric text.
					holder.deleteButton.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
					holder.statusButton.setVisibility(View.VISIBLE);
					holder.statusButton.setImageResource(R.drawable.btn_recode_play);
					holder.statusButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onRecodePlay(position,
										"recode", Integer.parseInt(records
												.get(position).get("index")
												.toString()));
							} else {
								ToastUtil.show(context,
										"iPlayRecodeListener is null");
							}

						}
					});
					holder.deleteButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onRecodeAction(position,
										Integer.parseInt(records.get(position)
												.get("index").toString()));
							} else {
								ToastUtil.show(context,
										"iPlayRecodeListener is null");
							}

						}
					});

				} else if (statue == 4) {
					// State 4 on any other row gets the same play and delete controls, and also
					// clears any status-button animation.
					holder.deleteButton.setVisibility(View.VISIBLE);
					holder.statusButton.setAnimation(null);
					holder.progressBar.setVisibility(View.GONE);
					holder.statusButton.setVisibility(View.VISIBLE);
					holder.statusButton.setImageResource(R.drawable.btn_recode_play);
					holder.statusButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onRecodePlay(position,
										"recode", Integer.parseInt(records
												.get(position).get("index")
												.toString()));
							} else {
								ToastUtil.show(context,
										"iPlayRecodeListener is null");
							}

						}
					});
					holder.deleteButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onRecodeAction(position,
										Integer.parseInt(records.get(position)
												.get("index").toString()));
							} else {
								ToastUtil.show(context,
										"iPlayRecodeListener is null");
							}

						}
					});

				} else {
					// Every other case, including states 0 to 3 on unselected rows and any unknown
					// state, resets the row to the download button.
					holder.deleteButton.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.statusButton.setVisibility(View.VISIBLE);
					holder.statusButton.setImageResource(R.mipmap.recode_list_download_bg);
					holder.statusButton
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									listener.onRecodeDownload(position);
								}
							});
					holder.statusButton.setAnimation(null);
				}
				// Tapping anywhere on the row reports the time in milliseconds and the position.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onRecodeTimeClick(time, position);
						} else {
							ToastUtil.show(context, "iPlayRecodeListener is null");
						}
					}
				});
			} else {
				// Without a RecordFile the row shows placeholders. Here the type image is set as
				// the background rather than as the image.
				holder.typeText.setText(R.string.recode_alarm);
				holder.typeButton
						.setBackgroundResource(R.mipmap.recode_list_alarm_bg);
				holder.timeText.setText("unkown");
				holder.statusButton.setImageResource(R.mipmap.recode_list_download_bg);
			}
		}

		return convertView;
	}

	/**
	 * Each callback gets the row position. onRecodeAction and onRecodePlay also get the map's
	 * parsed "index", and onRecodePlay is always passed "recode" as its url.
	 */
	public static interface RecodeItemListener {
		void onRecodeAction(int index, int i);

		void onRecodePlay(int index, String url, int f);

		void onRecodeTimeClick(long time, int index);

		void onRecodeProgressClick(RecordFile record, int index);

		void onRecodeDownload(int index);
	}

	/**
	 * Replaces the map at index and redraws every row. index must lie within the list, or set
	 * throws IndexOutOfBoundsException.
	 */
	public void updateRecord(int index, Map<String, Object> map) {
		records.set(index, map);
		notifyDataSetChanged();
	}
}
