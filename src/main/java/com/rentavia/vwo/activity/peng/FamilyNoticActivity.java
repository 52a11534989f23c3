/*
 * Lists the current user's family notices in a pull-to-refresh XListView, fetched through
 * UserService in pages of up to 50. UserService replies on mHandler. The handler then either
 * replaces or appends to pushInfos, shows an empty-state image and text when there is no data, or
 * shows a toast when there is no more. After each reply, freshUI stops the list's indicators and
 * refreshes the adapter. When the list is filled from empty, the first notice's createDate is
 * saved in shared preferences as the family notice read time. On create, a pending notification
 * whose ID is derived from a stored device ID is cancelled.
 */
package com.rentavia.vwo.activity.peng;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.adapter.AdapterFamilyNotice;
import com.rentavia.vwo.modle.Notice_Family_bean;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.refreshlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭通知列表
 */
public class FamilyNoticActivity extends BaseActivity {
   private static final String TAG = "ApplyListActivity";

   public static final int REFRESH_DATA = 0;
   public static final int GET_MORE_DATA = 1;

   private ViewTitleBar viewtitle_family_notice;
   private ImageView iv_no_data_family_notice;
   private TextView family_notice_no_data_text;
   private XListView family_notices_xlv;

   private View footView;

   /**
    * The notices shown by the list; refresh replies clear it first, while plain list replies only
    * append.
    */
   private List<Notice_Family_bean.FamilyNotice> pushInfos = new ArrayList<>();
   private AdapterFamilyNotice adapterfamiliynotice;
   private UserService userService;
   private SharedPreferences sp;

   private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {

            // MESSAGE_FAMILYNOTIFY_REFRESH_LIST has no break on purpose: it empties the list and
            // then falls into MESSAGE_FAMILYNOTIFY_LIST, which appends. So
            // MESSAGE_FAMILYNOTIFY_REFRESH_LIST replaces the shown notices and
            // MESSAGE_FAMILYNOTIFY_LIST adds to them.
            case UserService.MESSAGE_FAMILYNOTIFY_REFRESH_LIST:
               pushInfos.clear();

            case UserService.MESSAGE_FAMILYNOTIFY_LIST:
               iv_no_data_family_notice.setVisibility(View.GONE);
               family_notice_no_data_text.setVisibility(View.GONE);
               family_notices_xlv.setVisibility(View.VISIBLE);
               List<Notice_Family_bean.FamilyNotice> familyNoticeList = (List<Notice_Family_bean.FamilyNotice>) msg.obj;
               // Expects at least one notice. When the list starts empty, the first item's
               // createDate is saved as the read time for family notices.
               String str = familyNoticeList.get(0).createDate;
               if (pushInfos.isEmpty()) {
                  // commit writes the read time synchronously before the notices are added.
                  sp.edit().putString("FAMILY_NOTICE_READ_TIME", str).commit();
               }
               pushInfos.addAll((List<Notice_Family_bean.FamilyNotice>) msg.obj);
               // A page shorter than the 50 requested is treated as the last page, so pull-to-load
               // is turned off. A reply of 30 turns it off, while a reply of 50 leaves it on.
               if (familyNoticeList.size() < 50) {
                  family_notices_xlv.setPullLoadEnable(false);
                  // With fewer than 10 notices the footer view is removed as well, but only when
                  // one is set.
                  if (familyNoticeList.size() < 10) {//如果不够参数，footView可以去掉。
                     if (null != footView) {
                        family_notices_xlv.removeFooterView(footView);
                     }
                  }
               } else {
                  family_notices_xlv.setPullLoadEnable(true);
               }

               break;

            case UserService.MESSAGE_FAMILYNOTIFY_LIST_NO_DATA:
               iv_no_data_family_notice.setVisibility(View.VISIBLE);
               family_notice_no_data_text.setVisibility(View.VISIBLE);
               family_notices_xlv.setVisibility(View.GONE);
               break;

            case UserService.MESSAGE_FAMILYNOTIFY_LIST_NO_MORE_DATA:
               ToastUtil.showToast(FamilyNoticActivity.this, R.string.no_more, 5000);
               break;

            default:
               break;

         }
         // freshUI runs after every message, unknown ones included, so the refresh and load-more
         // indicators stop once any reply arrives.
         freshUI();
      }
   };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_family_notic_layout);
      // sp is set before clearNotifycation and before the first request, because both read from it
      // or lead to writes into it.
      sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);//sp是全局变量

      clearNotifycation();

      init();
   }


   private void init() {
      userService = new UserService(mHandler);
      // This is the initial load. The second argument is 0 here and on refresh and 1 on load-more,
      // and the 50 matches the page-size check in the handler.
      userService.getFamilyNoticeData(RentaviaCommonConstants.USER_ID, 0, 50);
      viewtitle_family_notice = (ViewTitleBar) findViewById(R.id.viewtitle_family_notice);

      iv_no_data_family_notice = (ImageView) findViewById(R.id.iv_no_data_family_notice);
      family_notice_no_data_text = (TextView) findViewById(R.id.family_notice_no_data_text);
      family_notices_xlv = (XListView) findViewById(R.id.family_notices_xlv);
      family_notices_xlv.setSelector(R.color.transparent);  //去掉点击时的背景图片
      family_notices_xlv.setDivider(getResources().getDrawable(R.color.fen_ge_xian));
      family_notices_xlv.setDividerHeight(1);
      // Load-more starts out enabled, and the handler turns it off after a short page.
      family_notices_xlv.setPullLoadEnable(true);

      family_notices_xlv.setXListViewListener(new XListView.IXListViewListener() {

         @Override
         public void onRefresh() {
            family_notices_xlv.setRefreshTime("");
            //刷新动作
            userService.getFamilyNoticeData(RentaviaCommonConstants.USER_ID, 0, 50);

         }

         @Override
         public void onLoadMore() {


            userService.getFamilyNoticeData(RentaviaCommonConstants.USER_ID, 1, 50);


         }
      });

      viewtitle_family_notice.setCancleListen(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            finish();

         }
      });
   }


   protected void freshUI() {

      // Both indicators are stopped, whichever action started the request.
      family_notices_xlv.stopRefresh();

      family_notices_xlv.stopLoadMore();

      // The adapter is built on the first reply and reused after that, so later replies only call
      // notifyDataSetChanged.
      if (adapterfamiliynotice == null) {

         adapterfamiliynotice = new AdapterFamilyNotice(FamilyNoticActivity.this, pushInfos, userService);

         family_notices_xlv.setAdapter(adapterfamiliynotice);


      }

      adapterfamiliynotice.notifyDataSetChanged();


   }

   /**
    * 清除之前的通知
    */
   private void clearNotifycation() {
      try {
         NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
         // A missing stored ID falls back to "0", which gives ID 40001, and a stored "7" gives
         // 40008. A non-numeric value throws, the exception is caught, and no notification is
         // cancelled.
         String lastDeviceId = sp.getString("last_device_id", "0");
         int notifyID = Integer.valueOf(lastDeviceId) + Integer.valueOf("40001");
         manager.cancel(notifyID);   //取消先前notifyID的通知
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

}
