/*
 * Turns inbox messages into list rows and handles taps on them. Each Msg's msgText is read as JSON
 * whose "msg" gives a title line and body and whose "param" becomes the row's link, while
 * checkDate turns the registration stamp into a relative label. Tapping the text marks an unread
 * message read through the SDK and, when a link exists, opens it as a deep link and closes
 * MsgBoxListActivity. Selection is kept in each Msg's map3, set by selectAllPushMessages and
 * consumed by deleteSelectedItems.
 */
package kr.co.lanlalor.msgBox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pms.sdk.PMS;
import com.pms.sdk.api.APIManager;
import com.pms.sdk.api.request.ReadMsg;
import com.pms.sdk.bean.Msg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import kr.co.lanlalor.MainActivity;
import kr.co.lanlalor.R;

import org.json.JSONObject;

public class MsgBoxListAdapter extends ArrayAdapter<Msg> {

	private static final String TAG = MsgBoxListAdapter.class.getSimpleName();
	/**
	 * The same list object is passed to ArrayAdapter's constructor, so getItem, clear and addAll
	 * act on the rows counted by getCount until setMListArray swaps in another list.
	 */
	List<Msg> mList;
	LayoutInflater mLayoutInflater;
	private String linkurl;
	private Context context;
	private String phoneNumber;
	private String modMessage;
	private String modMessageTitle;

	boolean editMode = false;

	private transient PMS pms = null;
    Pattern pattern =  Pattern.compile( "(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)" +"(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*"+ "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
			Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setMListArray(List<Msg> mList) {
		this.mList = mList;
	}

	/**
	 * msgIds are copied into mList2 first and i counts original positions, so mList2.get(i) still
	 * names the current item after earlier removals: with rows a, b, c and only b marked, i is 1
	 * when b is removed and mList2.get(1) is b's id.
	 */
	public void deleteSelectedItems() {

		pms = PMS.getInstance(MainActivity.context, "YOUR_PMS_SENDER_ID");

		if (mList != null && mList.size() > 0) {
			ListIterator<Msg> it = mList.listIterator();
			ListIterator<Msg> msgIt = mList.listIterator();

			ArrayList<String> mList2 = new ArrayList<String>();
			while(msgIt.hasNext()){
				mList2.add(msgIt.next().msgId);
			}

			int  i = 0;
			while (it.hasNext()) {
				if (!it.next().map3.isEmpty()) {

					pms.deleteMsgId(mList2.get(i));
					it.remove();


				}
				i++;
			}
		}
		notifyDataSetChanged();
	}

	public void selectAllPushMessages(boolean selectAll) {

		if (mList != null && mList.size() > 0) {
			ListIterator<Msg> it = mList.listIterator();

			while (it.hasNext()) {
				it.next().map3 = selectAll ? "v" : "";
			}
		}
		notifyDataSetChanged();
	}

	public MsgBoxListAdapter(Context context, int resource, List<Msg> list) {

		super(context, resource, list);
		mList = list;
		mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void addMListArray(Msg msg) {
		mList.add(msg);
	}

	/**
	 * Expects a stamp beginning yyyyMMddHHmmss. Only the first 8 characters feed the day count, so
	 * it is measured from midnight of the message's date: posted yesterday at 23:00 and shown
	 * today at 10:00 is 34 hours, diffDay 1, "어제" (yesterday); 2 gives "그저께", more gives "yyyy.
	 * MM. dd".
	 */
	public String checkDate(String date){
		String str = "";
		try{

			Calendar todayCal = Calendar.getInstance();
			todayCal.setTime(new Date());

			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			Date olderDate = format.parse(date.substring(0,  8));
			Calendar olderCal = Calendar.getInstance();
			olderCal.setTime(olderDate);

			long diffSecond   = (todayCal.getTimeInMillis() - olderCal.getTimeInMillis()) / 1000 ;
			long diffDay      = diffSecond / (60*60*24);

			//24시간 기준
			Log.e("msgtime", diffSecond + "초 차이");
			Log.e("msgtime", diffDay + "일 차이");

			if( diffDay == 1){
				str = "어제";
			}else if(diffDay == 2){
				str = "그저께";
			}else if(diffDay > 2){

				str = date.substring(0, 4) + ". " + date.substring(4, 6) + ". " + date.substring(6, 8);

			}else{

				// Same-day messages (diffDay 0) are parsed again with the time to count minutes:
				// posted at 09:00 and shown at 10:30 gives "90분 전" (90 minutes ago).
				SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddHHmmss");
				Date olderMinDate = format2.parse(date);
				Calendar olderMinCal = Calendar.getInstance();
				olderMinCal.setTime(olderMinDate);

				long diffSecondMin = (todayCal.getTimeInMillis() - olderMinCal.getTimeInMillis()) / 1000;
				long diffMin = diffSecondMin / (60);

				str = diffMin + "분 전";


			}

		}catch(Exception e){

			// Any parse failure falls back to the dotted date cut straight from the first eight
			// characters.
			str = date.substring(0, 4) + ". " + date.substring(4, 6) + ". " + date.substring(6, 8);

		}
		return str;
	}


	@Override
	public int getCount() {
		return mList.size();
	}

	private class ViewHolder {

		public ImageView msgReadYn;
		public TextView msgRegDate;
		public TextView msgContentDetail;
		public TextView msgContentDetailTitle;
		public TextView msgLink;
		public LinearLayout msgContentDetailLayout;
		public LinearLayout msg_list_item_Layout;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.msg_list_item, null);
			holder = new ViewHolder();

			holder.msgReadYn = (ImageView) convertView.findViewById(R.id.msgReadYn);
			holder.msgRegDate = (TextView) convertView.findViewById(R.id.msgRegDate);
			holder.msgContentDetail = (TextView) convertView.findViewById(R.id.msgContentDetail);
			holder.msgContentDetailTitle = (TextView) convertView.findViewById(R.id.msgContentDetailTitle);
			holder.msgContentDetailLayout = (LinearLayout) convertView.findViewById(R.id.msgContentDetailLayout);
			holder.msg_list_item_Layout = (LinearLayout) convertView.findViewById(R.id.msg_list_item_Layout);
			holder.msgLink = (TextView) convertView.findViewById(R.id.msgLink);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Msg msg = getItem(position);

		Log.e(TAG, "msg.regDate : "+ msg.regDate );

		String regDate = checkDate(msg.regDate);

		// Unread ("N") rows are bold and darker, any other readYn value normal; both branches set
		// all three views because a recycled row keeps the previous row's style.
		if (msg.readYn.equals("N")) {
			holder.msgContentDetail.setTextColor(Color.parseColor("#222222"));
			holder.msgContentDetailTitle.setTextColor(Color.parseColor("#222222"));
			holder.msgRegDate.setTextColor(Color.parseColor("#5B5B5B"));

			holder.msgContentDetail.setTypeface(null, Typeface.BOLD);
			holder.msgContentDetailTitle.setTypeface(null, Typeface.BOLD);
			holder.msgRegDate.setTypeface(null, Typeface.BOLD);

		} else {
			holder.msgContentDetail.setTextColor(Color.parseColor("#6D6E72"));
			holder.msgContentDetailTitle.setTextColor(Color.parseColor("#6D6E72"));
			holder.msgRegDate.setTextColor(Color.parseColor("#6D6E72"));

			holder.msgContentDetail.setTypeface(null, Typeface.NORMAL);
			holder.msgContentDetailTitle.setTypeface(null, Typeface.NORMAL);
			holder.msgRegDate.setTypeface(null, Typeface.NORMAL);
		}

		try{

			Log.e("msg.msgText.toString():",msg.msgText.toString());
			JSONObject jObj = new JSONObject(msg.msgText.toString());
			// The first line becomes the title and the remaining lines, rejoined with "\n", the
			// body: "Sale\nToday\nOnly" gives title "Sale" and body "Today\nOnly". A single-line
			// msg gets an empty title.
			String[] parts = jObj.getString("msg").split("\\r?\\n|\\r\"");

			if(parts.length > 1 ) {
				modMessageTitle = parts[0];

				for (int i = 1; parts.length > i ; i++) {
					if(i == 1){
						modMessage = parts[i];
					}else{
						modMessage = modMessage + "\n" + parts[i];
					}
				}
			}else{

				modMessageTitle = "";
				modMessage = jObj.getString("msg");
			}

			// The link is kept in the row's msgLink view, and the click handler reads it back from
			// there rather than from msg.
			holder.msgLink.setText(jObj.getString("param"));


		}catch (Exception e){
			Log.e("MsgBoxListAdapter","e="+e);

			// Text that is not JSON with both "msg" and "param" is shown whole as the body, and
			// the link is cleared so a tap shows the toast instead.
			modMessage = msg.msgText;
			modMessageTitle = "";
			holder.msgLink.setText("");
		}

		holder.msgRegDate.setText(regDate);
		holder.msgContentDetailTitle.setText(modMessageTitle);
		holder.msgContentDetail.setText(modMessage);


		final ViewHolder finalHolder = holder;
		// Set again on every bind so the listener captures this position's msg and holder even on
		// a recycled row.
		finalHolder.msgContentDetail.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(msg.readYn.equals("N"))
				{
					// 푸시 읽기요청
					new ReadMsg(parent.getContext()).request(msg.msgGrpCd, msg.userMsgId, msg.userMsgId, new APIManager.APICallback() {
						@Override
						public void response(String arg0, JSONObject arg1) {
							msg.readYn = "Y";
							notifyDataSetChanged();
						}
					});
				}

			if("".equals(finalHolder.msgLink.getText().toString())){
				Toast.makeText(parent.getContext(), "이동할 수 없습니다.", Toast.LENGTH_SHORT).show();
			}else {
				linkurl = finalHolder.msgLink.getText().toString();
				// The scheme prefix plus param forms the deep-link URI; the cast after
				// startActivity needs the ListView's context to be a MsgBoxListActivity.
				String landingUrl = "krcomeritzfiretac://action?" + linkurl;

				Intent curIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
				curIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				curIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				parent.getContext().startActivity(curIntent);
				((MsgBoxListActivity) parent.getContext()).finishMsgbox();
			}
			}
		});

		return convertView;
	}

}
