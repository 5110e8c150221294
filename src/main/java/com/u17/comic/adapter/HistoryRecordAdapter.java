/*
 * Fills a list view with one of four kinds of account history rows: ticket donations, ticket
 * gains, recharges or consumption. The row kind is fixed by the constructor, and getView uses it
 * to cast each stored record to the matching model class and write its fields into four text views
 * of one shared layout. Records live in one list that refreshItems replaces and addMoreItems
 * extends, each followed by notifyDataSetChanged so the list redraws.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.comic.model.ConsumeRecharge;
import com.u17.comic.model.ConsumeRecords;
import com.u17.comic.model.TicketDonateRecord;
import com.u17.comic.model.TicketGetRecords;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordAdapter extends BaseAdapter {
	private static final String TAG = HistoryRecordAdapter.class
			.getSimpleName();

	// 标识为投票记录
	public static final int ITEMVIEWTYPE_POSTTICKET = 600001;
	// 标识为获得记录
	public static final int ITEMVIEWTYPE_GETTICKET = 600002;
	// 标识为充值记录
	public static final int ITEMVIEWTYPE_RECHARGE = 600003;
	// 标识为消费记录
	public static final int ITEMVIEWTYPE_CONSUME = 600004;

	private Context context;
	/**
	 * Set once at construction; getView switches on it for every row, so all rows of one adapter
	 * show the same record kind.
	 */
	private int itemViewType;
	private boolean enabled = true;
	/**
	 * Every element must be of the model class matching itemViewType, or the cast in getView
	 * throws ClassCastException.
	 */
	private ArrayList records= new ArrayList();

	public static class ViewHolder {
		private TextView firstParam;
		private TextView secondParam;
		private TextView thirdParam;
		private TextView fourthParam;
	}

	public HistoryRecordAdapter(Context context, int itemViewType) {
		this.context = context;
		this.itemViewType = itemViewType;
	}

	/**
	 * Returns the live list rather than a copy, so a caller's changes alter the rows without a
	 * redraw until notifyDataSetChanged runs.
	 */
	public List getData(){
		return records;
	}
	/**
	 * Copies the given items into a fresh list, so later changes to the caller's list don't reach
	 * the adapter; a null argument makes addAll throw NullPointerException.
	 */
	public void refreshItems(List records) {
		if (this.records != null && this.records.size() > 0) {
			this.records.clear();
			this.records = null;
		}
		this.records = new ArrayList();
		this.records.addAll(records);
		notifyDataSetChanged();
	}

	/**
	 * Appends only when the list already holds items; on an empty list the call does nothing, so
	 * the first page has to go through refreshItems.
	 */
	public void addMoreItems(List records) {
		if (this.records != null && this.records.size() > 0) {
			this.records.addAll(records);
			notifyDataSetChanged();
		}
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
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHodlder = null;
		// A recycled row already carries its holder in its tag, which skips inflating and the four
		// view lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_record_item,
					null);
			mViewHodlder = new ViewHolder();
			mViewHodlder.firstParam = (TextView) convertView
					.findViewById(R.id.tv_listview_record_firstparam);
			mViewHodlder.secondParam = (TextView) convertView
					.findViewById(R.id.tv_listview_record_secondparam);
			mViewHodlder.thirdParam = (TextView) convertView
					.findViewById(R.id.tv_listview_record_thirdparam);
			mViewHodlder.fourthParam = (TextView) convertView
					.findViewById(R.id.tv_listview_record_fourthparam);
			convertView.setTag(mViewHodlder);
		} else {
			mViewHodlder = (ViewHolder) convertView.getTag();
		}

		switch (itemViewType) {
		case ITEMVIEWTYPE_POSTTICKET:
			TicketDonateRecord records_PostTicket = (TicketDonateRecord) records
					.get(position);
			mViewHodlder.firstParam.setText(AppUtil
					.getTicketRecordFormatTimeStr(records_PostTicket
							.getDonateTime()));
			mViewHodlder.secondParam
					.setText(records_PostTicket.getComicName());
			mViewHodlder.thirdParam.setText(String.format(context
					.getString(R.string.records_fragment_coin_count_str),
					records_PostTicket.getTicketNum()));
			mViewHodlder.thirdParam.setTextColor(context.getResources()
					.getColor(R.color.red));
			break;

		case ITEMVIEWTYPE_GETTICKET:
			TicketGetRecords records_GetTicket = (TicketGetRecords) records
					.get(position);
			mViewHodlder.firstParam.setText(AppUtil
					.getTicketRecordFormatTimeStr(records_GetTicket
							.getTicketGetTime()));
			mViewHodlder.secondParam.setText(records_GetTicket.getSource());
			mViewHodlder.thirdParam.setText(String.format(context
					.getString(R.string.records_fragment_coin_count_str),
					records_GetTicket.getTicketGetNum()));
			mViewHodlder.thirdParam.setTextColor(context.getResources()
					.getColor(R.color.red));
			break;

		case ITEMVIEWTYPE_RECHARGE:
			ConsumeRecharge records_Recharge = (ConsumeRecharge) records
					.get(position);
			mViewHodlder.firstParam.setText(records_Recharge.getRecordId());
			mViewHodlder.secondParam.setText(records_Recharge
					.getRechargeAmount());
			mViewHodlder.thirdParam.setText(AppUtil
					.getCoinFormatTimeStr(records_Recharge.getSucessTime()));
			break;

		case ITEMVIEWTYPE_CONSUME:
			ConsumeRecords records_Consume = (ConsumeRecords) records
					.get(position);
			// The formatted template is parsed as HTML, so markup in the string resource styles
			// the amount.
			mViewHodlder.firstParam.setText(Html.fromHtml(String.format(context
					.getString(R.string.records_fragment_consume_count_str),
					AppUtil.getCoinRecordAmountStr(records_Consume
							.getConsumeValue()))));
			// Consume rows use the first, third and fourth views; since itemViewType never
			// changes, every recycled row gets the same visibility, so the other branches need not
			// reset it.
			mViewHodlder.secondParam.setVisibility(View.GONE);
			mViewHodlder.thirdParam.setText(AppUtil
					.getCoinFormatTimeStr(records_Consume.getRecordTime()));
			mViewHodlder.fourthParam.setVisibility(View.VISIBLE);
			mViewHodlder.fourthParam.setText(records_Consume
					.getConsumeMessage());
			break;

		// An unknown type leaves the row as freshly inflated or as it was last filled.
		default:
			break;
		}
		return convertView;
	}
}
