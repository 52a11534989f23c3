/*
 * Lists Family_Chat_Member_list.Data.Contact entries in item_family_chat_member_list rows, each
 * showing an avatar, the user name and a "me" marker. getView reuses rows through the Holde tag
 * and sets every view on each bind, so recycled rows carry nothing over. The list is held by
 * reference and must be non-null.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Family_Chat_Member_list;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.ArrayList;

public class AdapterFamilyMobileUserList extends BaseAdapter {

    private ArrayList<Family_Chat_Member_list.Data.Contact> mylist;
    private LayoutInflater mInflater;
    private Context context;
    private ImageService imageService;

    public AdapterFamilyMobileUserList(Context c,
            ArrayList<Family_Chat_Member_list.Data.Contact> it) {
        this.context = c;
        this.mylist = it;
        imageService = new ImageService(null);
        mInflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return mylist.size();
    }

    @Override
    public Object getItem(int position) {
        return mylist.get(position);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int postion, View v, ViewGroup parent) {

        Holde holde;
        // Only a new row is inflated and looked up; recycled rows bring back their Holde through
        // the tag.
        if (v == null) {
            holde = new Holde();
            v = mInflater.inflate(R.layout.item_family_chat_member_list, null);
            holde.family_chat_member_list_head = (RoundImageViewByXfermode) v
                    .findViewById(R.id.family_chat_member_list_head);
            holde.family_chat_member_name = (TextView) v
                    .findViewById(R.id.family_chat_member_name);
            holde.me=(TextView) v.findViewById(R.id.me);
            v.setTag(holde);
        } else {
            holde = (Holde) v.getTag();
        }

        imageService.setImage(holde.family_chat_member_list_head,
                "" + mylist.get(postion).userId,2);
        // A null or empty userName shows the no_set_device_name string instead.
        if (!TextUtils.isEmpty(mylist.get(postion).userName)) {
            holde.family_chat_member_name.setText(mylist.get(postion).userName);
        } else {
        	holde.family_chat_member_name.setText(context.getString(R.string.no_set_device_name));
        }
        
        // Mark the entry belonging to the logged-in user
        if(RentaviaCommonConstants.USER_ID.equals(""
                + mylist.get(postion).userId)){
        	// The match is an exact text comparison: userId is concatenated into a String, so an
        	// id of 57 matches only when USER_ID is "57". Every other row hides the marker in the
        	// else branch.
        	holde.me.setVisibility(View.VISIBLE);
        }else{
        	holde.me.setVisibility(View.GONE);
        }
        

        return v;

    }
    
    class Holde {
        RoundImageViewByXfermode family_chat_member_list_head;
        TextView family_chat_member_name;
        TextView me;
    }
}
