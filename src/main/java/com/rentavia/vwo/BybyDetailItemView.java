/*
 * Inflates a detail-row layout into this RelativeLayout and fills its icon and name from XML
 * attributes once, at construction. Callers can then set the value text, hide the arrow, and show
 * or fill a round head image. Each child reference comes from findViewById after inflation, and
 * most setters skip a child that was not found.
 */
package com.rentavia.vwo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavia.vwo.view.RoundImageViewByXfermode;

public class BybyDetailItemView extends RelativeLayout {

	private ImageView							imagev_baby_detail_icon;
	private Drawable							left_image;
	private String								centertext;
	private ImageView							imagev_baby_detail_item_arrow;
	private TextView							tv_baby_detail_item_value;
	private TextView							tv_baby_detail_item_name;
	private RoundImageViewByXfermode imagev_baby_detail_head;
	public BybyDetailItemView(Context context) {
		super(context, null);
	}

	public BybyDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation with attachToRoot true must come before the findViewById calls, because the
		// children only exist under this view afterwards.
		LayoutInflater.from(context).inflate(R.layout.item_adapter_baby_detail_set, this, true);
		imagev_baby_detail_icon = (ImageView) this.findViewById(R.id.imagev_baby_detail_icon);
		imagev_baby_detail_item_arrow = (ImageView) this.findViewById(R.id.imagev_baby_detail_item_arrow);
		imagev_baby_detail_head = (RoundImageViewByXfermode)this.findViewById(R.id.imagev_baby_detail_head);
		tv_baby_detail_item_name = (TextView) this.findViewById(R.id.tv_baby_detail_item_name);
		tv_baby_detail_item_value = (TextView) this.findViewById(R.id.tv_baby_detail_item_value);
		// 引入自定义属性	
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.left_image_right_arrow_attrs);
		// Within the left_image_right_arrow_attrs array, index 1 is the left drawable and index 0
		// the label text. An attribute left out of the XML yields null, which clears the icon or
		// leaves the name empty.
		left_image = tArray.getDrawable(1);
		centertext = tArray.getString(0);

		// 向组件中添加自定义属性
		if (imagev_baby_detail_icon != null) {
			imagev_baby_detail_icon.setImageDrawable(left_image);
		}
		if (tv_baby_detail_item_name != null) {
			tv_baby_detail_item_name.setText(centertext);
		}
		// The TypedArray goes back to a shared pool here, so it must not be read after this call.
		tArray.recycle();
	}
    public void setValues(String arg){
    	if(tv_baby_detail_item_value != null){
    		tv_baby_detail_item_value.setText(arg);
    	}
    }
    public void setNoAraw()
    {
    	if(imagev_baby_detail_item_arrow != null)
    	{
    		// INVISIBLE, unlike GONE, keeps the arrow's space, so the value text does not shift.
    		imagev_baby_detail_item_arrow.setVisibility(View.INVISIBLE);
    	}
    }
    public void set_headimage_visible()
    {
    	if(imagev_baby_detail_head!=null)
    	{
    		imagev_baby_detail_head.setVisibility(View.VISIBLE);
    	}
    }
    public void set_headimage_bitmap(Bitmap bitmap)
    {
    	imagev_baby_detail_head.setImageBitmap(bitmap);
    }
}
