/*
 * Custom frame layout that inflates a bind-status row and shows one of three visual stages by
 * recoloring a text label and a bar view and swapping the right-hand icon. Callers drive it only
 * through setProgress, which applies one shared alpha-white color to both views and picks the
 * matching icon for the stage.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;

public class BindProgressView extends FrameLayout {

    private View midPro;
    private TextView   midText;
    private ImageView  rightIv;

    private int a50White;
    private int a75White;
    private int a100White;

    public BindProgressView( Context context ) {
        this(context,null);
    }

    public BindProgressView( Context context, AttributeSet attrs ) {
        this(context, attrs, 0);
    }

    public BindProgressView( Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the row's children, so the findViewById lookups
        // below search them.
        inflate(context, R.layout.view_bind_device_set_status_layout, this);

        midText  = (TextView) findViewById(R.id.tv_set_info);
        midPro   =            findViewById(R.id.v_pro1);
        rightIv  = (ImageView) findViewById(R.id.iv_p);

        // Three opaque-to-faint whites that differ only in alpha, parsed once here and reused by
        // every setProgress call.
        a50White = Color.parseColor("#80ffffff");
        a75White = Color.parseColor("#c0ffffff");
        a100White = Color.parseColor("#ffffffff");
    }

    public void setProgress( int progress ){
        // Stage 2 uses the middle alpha and the in-progress icon, and stage 3 uses full white and
        // the complete icon. Any other value, such as 0, 1 or a negative, falls back to the
        // dimmest white and the no-progress icon.
        switch (progress) {
            case 2:
                midText.setTextColor(a75White);
                midPro.setBackgroundColor(a75White);
                rightIv.setImageResource(R.drawable.progress);
                break;
            case 3:
                midText.setTextColor(a100White);
                midPro.setBackgroundColor(a100White);
                rightIv.setImageResource(R.drawable.progress_complete);
                break;
            default:
                midText.setTextColor(a50White);
                midPro.setBackgroundColor(a50White);
                rightIv.setImageResource(R.drawable.no_progress);
                break;
        }
    }
}
