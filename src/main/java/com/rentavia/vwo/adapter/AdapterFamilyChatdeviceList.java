/*
 * Binds Family_Chat_Member_list.Data.Devices entries to item_family_chat_device_list rows. The
 * list is held by reference and must be non-null, because getCount calls size() on it directly.
 * getView reuses a recycled row through its Holde tag, then fills the avatar, name, binder text,
 * model text and model badge, and toggles a popup icon and the item_fenge view. Every toggled view
 * is set in both branches, because a recycled row would otherwise keep the previous entry's state.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Family_Chat_Member_list;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.List;

public class AdapterFamilyChatdeviceList extends BaseAdapter {

    private List<Family_Chat_Member_list.Data.Devices> mylist;
    private LayoutInflater mInflater;
    private Context context;
    private ImageService imageService;

    public AdapterFamilyChatdeviceList(Context c,
            List<Family_Chat_Member_list.Data.Devices> it) {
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
        // Only a new row is inflated and looked up; its Holde is stored as the tag so recycled
        // rows skip findViewById.
        if (v == null) {
            holde = new Holde();
            v = mInflater.inflate(R.layout.item_family_chat_device_list, null);
            holde.family_chat_device_list_head = (RoundImageViewByXfermode) v
                    .findViewById(R.id.family_chat_device_list_head);
            holde.family_chat_device_list_head_modle = (ImageView) v
                    .findViewById(R.id.family_chat_device_list_head_modle);
            holde.family_chat_device_name = (TextView) v
                    .findViewById(R.id.family_chat_device_name);
            holde.family_chat_device_bung = (TextView) v
                    .findViewById(R.id.family_chat_device_bung);
            holde.family_chat_device_modle = (TextView) v
                    .findViewById(R.id.family_chat_device_modle);
            holde.device_detail_modle_imv = (ImageView) v
                    .findViewById(R.id.device_detail_modle_imv);
            holde.item_fenge=v.findViewById(R.id.item_fenge) ;
            v.setTag(holde);
        } else {
            holde = (Holde) v.getTag();
        }

        // Concatenating with "" passes deviceUserId in text form, so an id of 57 reaches setImage
        // as "57".
        imageService.setImage(holde.family_chat_device_list_head,""+mylist.get(postion).deviceUserId,2);
        
        // TextUtils.isEmpty counts both null and "" as empty, so either one shows the
        // no_set_device_name string.
        if (TextUtils.isEmpty(mylist.get(postion).deviceName)) {
            holde.family_chat_device_name
                    .setText(context.getString(R.string.no_set_device_name));
        } else {
            holde.family_chat_device_name.setText(mylist.get(postion).deviceName);
        }
        holde.family_chat_device_bung.setText(context
                .getString(R.string.bunder)
                + mylist.get(postion).managerUserName);
        holde.family_chat_device_modle.setText(mylist.get(postion).deviceModel);
        
        
        // Only w6, w8, w801 and w9 show the icon. With the literal on the left, a null deviceModel
        // does not throw here and falls to the GONE branch.
        if("w6".equals(mylist.get(postion).deviceModel)||"w8".equals(mylist.get(postion).deviceModel)||"w801".equals(mylist.get(postion).deviceModel)||"w9".equals(mylist.get(postion).deviceModel)){
            holde.device_detail_modle_imv.setVisibility(View.VISIBLE);
        }else{
            holde.device_detail_modle_imv.setVisibility(View.GONE);
        }
        
        // A fresh listener is attached on each bind and replaces the recycled row's old one. It
        // reads no item data, so every icon opens the same popup.
        holde.device_detail_modle_imv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                View contentView = View.inflate(context, R.layout.pop_chat_cannot_chat, null);
                
                if(AndroidUtil.isZh(context)){
                    contentView.setBackgroundResource(R.drawable.paopao);
                }else{
                    contentView.setBackgroundResource(R.drawable.e_paopao);
                }
                
                // The last argument makes the popup focusable; together with the transparent
                // background set next, this lets a touch outside close it.
                PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
                int location[] = new int[2];
                view.getLocationOnScreen(location);
                // Placement comes from the icon's screen position and height. An icon 40 px tall
                // at (600, 300) gives x = 600 - 40*14 = 40 and y = (int)(300 + 56.0) = 356, which
                // is left of and below the icon.
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]-view.getHeight()*14, (int) (location[1]+view.getHeight()*1.4));
            }
        });
        

        // Model badge icon
        switch (mylist.get(postion).deviceModel) {
        // deviceModel must be non-null here, because a switch on a null String throws
        // NullPointerException.
        case "w1s":
            holde.family_chat_device_list_head_modle.setImageResource(R.drawable.icon_w1s);
            break;
        case "w6":
            holde.family_chat_device_list_head_modle.setImageResource(R.drawable.icon_w6);
            break;
        case "w7":
            holde.family_chat_device_list_head_modle.setImageResource(R.drawable.icon_w7);
            break;
        case "w8":
            holde.family_chat_device_list_head_modle.setImageResource(R.drawable.icon_w8);
            break;
        case "w801":
            holde.family_chat_device_list_head_modle.setImageResource(R.drawable.icon_w801);
            break;
        case "w9":
            holde.family_chat_device_list_head_modle.setImageResource(R.drawable.icon_w9);
            break;

        // Unknown models clear the badge, so a recycled row does not keep its previous icon.
        default:
            holde.family_chat_device_list_head_modle.setImageDrawable(null);
            break;
        }
        
        // item_fenge shows only on the last row: with 5 devices, position 4 shows it and positions
        // 0 to 3 hide it.
        if(postion == mylist.size()-1){
            holde.item_fenge.setVisibility(View.VISIBLE);
        }else{
            holde.item_fenge.setVisibility(View.GONE);
        }

        return v;
    }

    class Holde {
        RoundImageViewByXfermode family_chat_device_list_head;
        TextView family_chat_device_name;
        TextView family_chat_device_bung;
        TextView family_chat_device_modle;
        ImageView device_detail_modle_imv;
        ImageView family_chat_device_list_head_modle;
        View item_fenge;
    }
}
