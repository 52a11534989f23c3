/*
 * Binds Family_Chat_Member_list.Data.Devices entries to item_family_device_user_list rows, using
 * the same view-holder pattern as AdapterFamilyChatdeviceList but with no popup icon or item_fenge
 * view. getView reuses a recycled row via its Holde tag, then sets the avatar, name, binder text,
 * model text and model badge on every bind. The list is held by reference and must be non-null,
 * because getCount calls size() on it directly.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Family_Chat_Member_list;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.ArrayList;

public class AdapterFamilyDeviceUserList extends BaseAdapter {

    private ArrayList<Family_Chat_Member_list.Data.Devices> mylist;
    private LayoutInflater mInflater;
    private Context context;
    private ImageService imageService;

    public AdapterFamilyDeviceUserList(Context c,
            ArrayList<Family_Chat_Member_list.Data.Devices> it) {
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
       // Inflation and findViewById run only for a new row; a recycled row's Holde comes back from
       // its tag.
       if (v==null) {
           holde=new Holde();
           v=mInflater.inflate(R.layout.item_family_device_user_list, null);
           holde.family_device_user_list_head=(RoundImageViewByXfermode) v.findViewById(R.id.family_device_user_list_head);
           holde.family_device_user_list_head_modle=(ImageView) v.findViewById(R.id.family_device_user_list_head_modle);
           holde.family_device_user_list_name=(TextView) v.findViewById(R.id.family_device_user_list_name);
           holde.family_device_user_list_bung=(TextView) v.findViewById(R.id.family_device_user_list_bung);
           holde.family_device_user_list_modle=(TextView) v.findViewById(R.id.family_device_user_list_modle);
           v.setTag(holde);
        }else {
            holde=(Holde) v.getTag();
        }
       
       // The device user id is passed in text form, so an id of 57 reaches setImage as "57".
       imageService.setImage(holde.family_device_user_list_head,""+mylist.get(postion).deviceUserId,2);
       
       // Both null and "" names fall back to the my_set_no_defult string, which is a different
       // placeholder from the one the chat device list uses.
       if (TextUtils.isEmpty(mylist.get(postion).deviceName)) {
           holde.family_device_user_list_name.setText(context.getString(R.string.my_set_no_defult));
        } else {
            holde.family_device_user_list_name.setText(mylist.get(postion).deviceName);
        }
       
       // The bunder string and managerUserName are joined with no separator between them.
       holde.family_device_user_list_bung.setText(context.getString(R.string.bunder)+mylist.get(postion).managerUserName);
       holde.family_device_user_list_modle.setText(mylist.get(postion).deviceModel);
       
       // Model badge icon; w801 shares the w8 icon
       switch (mylist.get(postion).deviceModel) {
       // deviceModel must be non-null here, because a switch on a null String throws
       // NullPointerException.
       case "w1s":
           holde.family_device_user_list_head_modle.setImageResource(R.drawable.icon_w1s);
           break;
       case "w6":
           holde.family_device_user_list_head_modle.setImageResource(R.drawable.icon_w6);
           break;
       case "w7":
           holde.family_device_user_list_head_modle.setImageResource(R.drawable.icon_w7);
           break;
       case "w8":
       case "w801":
           holde.family_device_user_list_head_modle.setImageResource(R.drawable.icon_w8);
           break;
       case "w9":
           holde.family_device_user_list_head_modle.setImageResource(R.drawable.icon_w9);
           break;

       // Any other model clears the badge, so a recycled row never keeps the icon of its previous
       // entry.
       default:
           holde.family_device_user_list_head_modle.setImageDrawable(null);
           break;
       }

        return v;
    }

    /**
     * Caches the five child views of one row so rebinding skips the lookups.
     */
    class Holde{
        RoundImageViewByXfermode family_device_user_list_head;
        ImageView family_device_user_list_head_modle;
        TextView family_device_user_list_name;
        TextView family_device_user_list_bung;
        TextView family_device_user_list_modle;
    }
}
