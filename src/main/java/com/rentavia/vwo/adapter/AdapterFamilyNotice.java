/*
 * Fills the rows of a family-group notice list and lets the user answer pending requests from
 * inside a row. getView reuses row views through a HoldView tag, shows an avatar, a name and
 * message picked by the notice's push type, an age label and a status area. For a pending notice,
 * the agree and refuse buttons build a parameter map and pass it to checkContacts. checkContacts
 * posts it through CheckContactsVolleyHttp on the app-wide queue and, on success, asks userService
 * to reload the first 50 notices.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.rentavia.vwo.R;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.CheckContactsVolleyHttp;
import com.rentavia.vwo.http.imageload.BitmapCache;
import com.rentavia.vwo.modle.Notice_Family_bean.FamilyNotice;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterFamilyNotice extends BaseAdapter {

    private static final String TAG = "AdapterFamilyNotice";
    private Context context;
    private SharedPreferences sp;
    private List<FamilyNotice> mList;
    private BitmapCache mBitmapCache;
    /**
     * Taken from MyApplication.mQueue at construction, so every examine request shares the
     * application's Volley queue.
     */
    private  RequestQueue mRequestQueue;
    private UserService userService;
    private ImageService imageService;
    /**
     * The list is kept as passed rather than copied, so each getView reads the caller's current
     * contents.
     */
    public AdapterFamilyNotice(Context pcontext, List<FamilyNotice> pList,UserService userService){
        this.context=pcontext;
        this.mList=pList;
        this.mBitmapCache=new BitmapCache();
        this.mRequestQueue=MyApplication.mQueue;
        this.userService=userService;
        this.imageService = new ImageService(null);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows empty instead of failing.
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList==null?null:mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // Inflation and the seven findViewById lookups happen only for a new row; recycled rows
        // get their holder back from the tag.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_family_notice_layout, null);
            holdView=new HoldView();
            holdView.imagev_family_notice_icon=(RoundImageViewByXfermode)convertView.findViewById(R.id.imagev_family_notice_icon);
            holdView.item_family_notice_name=(TextView)convertView.findViewById(R.id.item_family_notice_name);
            holdView.item_family_notice_content=(TextView)convertView.findViewById(R.id.item_family_notice_content);
            holdView.item_family_notice_time=(TextView)convertView.findViewById(R.id.item_family_notice_time);
            holdView.item_family_notice_agreeed=(TextView)convertView.findViewById(R.id.item_family_notice_agreeed);
            holdView.item_family_notice_apply_agree=(TextView)convertView.findViewById(R.id.item_family_notice_apply_agree);
            holdView.item_family_notice_time_apply_disagree=(TextView)convertView.findViewById(R.id.item_family_notice_time_apply_disagree);
            convertView.setTag(holdView);
        }else{
            holdView=(HoldView)convertView.getTag();
        }

        // No null check on mList here; getView is only reached for positions below getCount, which
        // is zero for a null list.
        final FamilyNotice item=mList.get(position);
        // Both branches set the image because a recycled row still shows the previous notice's
        // avatar. The value 1 is passed to ImageService as given.
        if(!TextUtils.isEmpty(item.ids.userId)){
            imageService.setImage(holdView.imagev_family_notice_icon, item.ids.userId, 1);
        }else{
            holdView.imagev_family_notice_icon.setImageResource(R.drawable.notice_family_news);
        }
        // Appended to the end of each message text built below.
        String period = context.getString(R.string.period);
        if(item!=null&&item.content!=null){
            // A string switch needs a non-null pushType. Both texts are cleared first, so other
            // codes show them empty.
            holdView.item_family_notice_name.setText("");
            holdView.item_family_notice_content.setText("");
            // Codes 40002, 40003 and 40005 use the whole content as the name and only vary the
            // fixed message.
            switch (item.pushType) {
                case "40001":
                    // Content is read as "name:text", so "Ann:Home" shows Ann as the name and the
                    // message with "Home" in quotes. Only the first two parts are used, and
                    // without a colon the content stays empty.
                    String[] sourceStrArray = item.content.split(":");
                    holdView.item_family_notice_name.setText(sourceStrArray[0]);
                    if(sourceStrArray.length>1){
                        holdView.item_family_notice_content.setText(context.getString(R.string.apply_enter)+"\""+sourceStrArray[1]+"\""+period);
                    }
                    break;
                case "40002":
                    holdView.item_family_notice_name.setText(item.content);
                    holdView.item_family_notice_content.setText(context.getString(R.string.agree_your_apply)+period);
                    break;
                case "40003":
                    holdView.item_family_notice_name.setText(item.content);
                    holdView.item_family_notice_content.setText(context.getString(R.string.disagree_your_apply)+period);
                    break;
                case "40004":
                    // Same "name:text" split as 40001, but the quoted part follows the
                    // leave-family text.
                    String[] sourceStrArray2 = item.content.split(":");
                    holdView.item_family_notice_name.setText(sourceStrArray2[0]);
                    if(sourceStrArray2.length>1){
                        holdView.item_family_notice_content.setText(context.getString(R.string.goaway_family)+"\""+sourceStrArray2[1]+"\""+period);
                    }
                    break;
                case "40005":
                    holdView.item_family_notice_name.setText(item.content);
                    holdView.item_family_notice_content.setText(context.getString(R.string.aready_remove_inhome)+period);
                    break;
            }
            String endtime=RentaviaUtils.getCurrentTime();
            // Minutes between the notice's creation time and now pick the label. For example, 7
            // gives the 10-minute text and 45 the one-hour text. A value of 90, or a negative one,
            // falls through to the full formatted creation time.
            int minite=RentaviaUtils.diffminute(item.createDate,endtime);
            if(minite < 5&&minite>=0){
                holdView.item_family_notice_time.setText(context.getResources().getString(R.string.in5minutejust));
            }else if(minite >=5 && minite <10){
                holdView.item_family_notice_time.setText(context.getResources().getString(R.string.in10minute));
            }else if(minite >= 10 && minite <30){
                holdView.item_family_notice_time.setText(context.getResources().getString(R.string.in30minute));
            }else if(minite >=30 && minite <60){
                holdView.item_family_notice_time.setText(context.getResources().getString(R.string.in1hour));
            }else {
                holdView.item_family_notice_time.setText(AndroidUtil.formatDateTime(context,item.createDate));
            }

        }
        //1 未阅，2已同意，3 已拒绝
        if("1".equals(item.status+"")){
            // Pending rows show both buttons and hide the result label. Visibility, enabled state
            // and text are all reset because the row may be recycled from an answered notice.
            holdView.item_family_notice_agreeed.setVisibility(View.GONE);
            holdView.item_family_notice_time_apply_disagree.setVisibility(View.VISIBLE);
            holdView.item_family_notice_apply_agree.setVisibility(View.VISIBLE);
            holdView.item_family_notice_time_apply_disagree.setEnabled(true);
            holdView.item_family_notice_apply_agree.setEnabled(true);
            holdView.item_family_notice_time_apply_disagree.setText(context.getResources().getString(R.string.refuse));
            holdView.item_family_notice_apply_agree.setText(context.getResources().getString(R.string.agree));

            // Listeners are set on every bind so they capture this position's item. Refuse sends
            // examineStatus 3, matching the refused status code.
            holdView.item_family_notice_time_apply_disagree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Map<String, String>	params = new HashMap<String, String>();
					params.put("coutactId", item.ids.coutactId);
					params.put("userId", item.ids.userId);
					params.put("groupId", item.ids.groupId);
					params.put("examineStatus", "3");
					checkContacts(params);
				}
			});
            
            // Agree sends examineStatus 2, the same code the status field uses for agreed.
            holdView.item_family_notice_apply_agree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Map<String, String>	params = new HashMap<String, String>();
					params.put("coutactId", item.ids.coutactId);
					params.put("userId", item.ids.userId);
					params.put("groupId", item.ids.groupId);
					params.put("examineStatus", "2");
					checkContacts(params);
				}
			});
            
        }else if("2".equals(item.status+"")){
            // An answered row hides both buttons and shows a disabled label reading agreed or
            // refused. The old click listeners stay attached but cannot be reached while the
            // buttons are hidden.
            holdView.item_family_notice_agreeed.setVisibility(View.VISIBLE);
            holdView.item_family_notice_time_apply_disagree.setVisibility(View.GONE);
            holdView.item_family_notice_apply_agree.setVisibility(View.GONE);
            holdView.item_family_notice_agreeed.setEnabled(false);
            holdView.item_family_notice_agreeed.setText(context.getResources().getString(R.string.agreed));
        }else if("3".equals(item.status+"")){
            holdView.item_family_notice_agreeed.setVisibility(View.VISIBLE);
            holdView.item_family_notice_time_apply_disagree.setVisibility(View.GONE);
            holdView.item_family_notice_apply_agree.setVisibility(View.GONE);
            holdView.item_family_notice_agreeed.setEnabled(false);
            holdView.item_family_notice_agreeed.setText(context.getResources().getString(R.string.refused));
        }else {
            // Any other status, including one outside 1 to 3, hides all three controls.
            holdView.item_family_notice_agreeed.setVisibility(View.GONE);
            holdView.item_family_notice_time_apply_disagree.setVisibility(View.GONE);
            holdView.item_family_notice_apply_agree.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds one row's child views so recycling skips the lookups.
     */
    class HoldView{
        RoundImageViewByXfermode imagev_family_notice_icon;
        TextView item_family_notice_name;
        TextView item_family_notice_content;
        TextView item_family_notice_time;
        TextView item_family_notice_agreeed;
        TextView item_family_notice_apply_agree;
        TextView item_family_notice_time_apply_disagree;
    }
    
    /**
     * Sends the examine request for one notice on the app-wide request queue; the params
     * map needs coutactId, userId, groupId and examineStatus.
     */
    private void checkContacts(final Map<String, String> params){
		// A new request object is made for each click, so each callback belongs to one request.
		CheckContactsVolleyHttp checkContactsVolleyHttp = new CheckContactsVolleyHttp(context, mRequestQueue);
		checkContactsVolleyHttp.setCallBack(new CheckContactsVolleyHttp.CheckContactsCallBack() {

			@Override
			public void checkContactsSucess() {
				// On success the adapter's own list is not changed. Updated rows appear only once
				// the reload triggered by getFamilyNoticeData reaches the code that owns the list.
				ToastUtil.showToast(context, R.string.success, 3000);
				// Reloads page 0 with 50 entries for the user id held in RentaviaCommonConstants.
				userService.getFamilyNoticeData(RentaviaCommonConstants.USER_ID,0,50);
			}

			@Override
			public void checkContactsFaile() {
				// On failure only a toast is shown. The row keeps its buttons, so the user can try
				// again.
				ToastUtil.showToast(context, R.string.faile, 3000);
			}

		});
		// The callback is set before the request is queued, so it is in place when the response
		// arrives.
		checkContactsVolleyHttp.addJsonObjectRequest(params);
	}
}
