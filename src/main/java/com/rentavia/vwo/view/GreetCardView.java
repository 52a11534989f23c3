/*
 * Greeting-card view that inflates a card with an exit icon, greeting text, sender name and a
 * voice-message button, and restyles them per occasion. Four parallel arrays are indexed by style
 * position and hold the card background, exit icon, voice-button color and text color. initView
 * builds one rounded button background per color and applies the first style. The voice button
 * slides in when a length is set and slides out and disappears when hidden. A frame animation on
 * the button is started and stopped by the caller.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class GreetCardView extends FrameLayout {

    /**
     * The declaration order fixes the array index used in switchGreetCardStyle: DUAN_WU is 0 and
     * ZHONG_QIU is 7.
     */
    public static enum GreetCardStyle{
        DUAN_WU,
        BIRTHDAY,
        XIA_WU_CHA,
        GOOD_NIGHT,
        NEW_YEAR,
        CHONG_YANG,
        QING_MING,
        ZHONG_QIU
    }
    private View cardView;
    private ImageView ivExit;
    private View rlVoice;
    private ImageView ivAnima;
    private TextView tvVoiceLength;
    private TextView tvInfo;
    private TextView tvName;

    /**
     * Filled once in initView, one entry per voiceBgColorRes color, so switching style only swaps
     * in a prebuilt drawable.
     */
    private ShapeDrawable[] voiceBgDrawables = new ShapeDrawable[8];
    private int[] cardViewRes = {
            R.drawable.watch_1,R.drawable.watch_2,R.drawable.watch_3,R.drawable.watch_4,
            R.drawable.watch_5,R.drawable.watch_6,R.drawable.watch_7,R.drawable.watch_8,};
    private int[] exitImgRes = {
            R.drawable.icon_1,R.drawable.icon_2,R.drawable.icon_3,R.drawable.icon_4,
            R.drawable.icon_5,R.drawable.icon_6,R.drawable.icon_7,R.drawable.icon_8,};
    /**
     * Shares its 0 to 7 indexing with textColorRes, and the two arrays differ only at index 3.
     */
    private String[] voiceBgColorRes = {
            "#288c3a", "#facd71","#3b9d45", "#d5a658","#d7c9a8", "#c81624","#fd5e26","#fdcf00",};
    private String[] textColorRes = {
            "#288c3a", "#facd71","#3b9d45", "#facd71","#d7c9a8", "#c81624","#fd5e26","#fdcf00",};


    /**
     * Taken from ivAnima's drawable in initView; startAnim and stopAnim both reset it to frame 0.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Both shorter constructors end here, so initView runs once per instance.
     */
    public GreetCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public GreetCardView(Context context) {
        this(context,null);
    }

    public GreetCardView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void initView(){
        // When a root is given, inflate returns that root, so cardView is this view and the
        // lookups search its newly inflated children.
        cardView = inflate(getContext(), R.layout.view_greet_card, this);
        ivExit = (ImageView) cardView.findViewById(R.id.iv_exit_btn);
        rlVoice = cardView.findViewById(R.id.rl_voice);
        ivAnima = (ImageView) cardView.findViewById(R.id.iv_anim);
        tvVoiceLength = (TextView) cardView.findViewById(R.id.tv_voice_length);
        tvInfo = (TextView) cardView.findViewById(R.id.tv_info);
        tvName = (TextView) cardView.findViewById(R.id.tv_name);

        ivAnima.setImageResource(R.drawable.anim_greet_card_voice);
        // The cast works only if anim_greet_card_voice resolves to an animation-list drawable; any
        // other drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) ivAnima.getDrawable();

        // Eight radii of 16 give each corner an x and y radius of 16 pixels, and the null inset
        // and inner rectangle make a solid rounded rectangle. One shape is shared by all eight
        // drawables.
        RoundRectShape rr = new RoundRectShape(
                new float[] {16, 16, 16, 16, 16, 16, 16, 16},
                null, null);
        for (int i = 0; i < 8; i++){
            ShapeDrawable voiceBgDrawable = new ShapeDrawable(rr);
            voiceBgDrawable.getPaint().setStyle(Paint.Style.FILL);
            voiceBgDrawable.getPaint().setColor(Color.parseColor(voiceBgColorRes[i]));
            voiceBgDrawables[i] = voiceBgDrawable;
        }


        // So a freshly created card always starts in the first style until the caller switches it.
        switchGreetCardStyle(GreetCardStyle.DUAN_WU);

    }

    public void setGreetInfo(String info){
        tvInfo.setText(info);
    }

    /**
     * Adds a leading dash unless the name already contains one anywhere: "Sam" becomes "-Sam" and
     * "Ann-Marie" stays as is. A null name throws at contains.
     */
    public void setGreetName(String name){
        if (!name.contains("-")){
            name = "-" + name;
        }
        tvName.setText(name);
    }

    /**
     * Shows the button, slides it up from its own height to its resting place, resets the frame
     * animation to frame 0, then writes the length with a trailing double quote, so 12 shows as
     * 12".
     */
    public void setVoiceLength(int length){
        rlVoice.setVisibility(View.VISIBLE);
        startEnterAnim();
        stopAnim();
        tvVoiceLength.setText( length + "\"");
    }

    public void setVoiceButtonHide(){
        exitAnima();
    }

    private void startEnterAnim(){
        // Reads the current height, so before the button has ever been laid out the height is 0
        // and the 300 ms slide moves nothing.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlVoice, "translationY",rlVoice.getHeight(), 0).setDuration(300);
        objectAnimator.start();
    }

    private void exitAnima(){
        // Reverse of the enter slide. The button stays visible and clickable during the 300 ms and
        // is set GONE only in onAnimationEnd.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlVoice, "translationY",0,rlVoice.getHeight()).setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rlVoice.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Both listener setters attach to the voice button, not to the card as a whole.
     */
    public void setOnVoiceButtonClickListener(OnClickListener listener){
        rlVoice.setOnClickListener(listener);
    }

    public void setOnVoiceButtonLongClickListener(OnLongClickListener l) {
        rlVoice.setOnLongClickListener(l);
    }

    public void startAnim(){
        animationDrawable.selectDrawable(0);
        animationDrawable.start();
    }

    public void stopAnim(){
        animationDrawable.selectDrawable(0);
        animationDrawable.stop();
    }

    /**
     * Each branch sets the same five properties from one index into the parallel arrays.
     * setBackgroundResource replaces this card's own background, and a null style throws
     * NullPointerException at the switch.
     */
    public void switchGreetCardStyle(GreetCardStyle style){
        switch (style) {
            case DUAN_WU:
                setBackgroundResource(cardViewRes[0]);
                ivExit.setImageResource(exitImgRes[0]);
                tvInfo.setTextColor(Color.parseColor(textColorRes[0]));
                tvName.setTextColor(Color.parseColor(textColorRes[0]));
                rlVoice.setBackgroundDrawable(voiceBgDrawables[0]);
                break;
            case BIRTHDAY:
                setBackgroundResource(cardViewRes[1]);
                ivExit.setImageResource(exitImgRes[1]);
                tvInfo.setTextColor(Color.parseColor(textColorRes[1]));
                tvName.setTextColor(Color.parseColor(textColorRes[1]));
                rlVoice.setBackgroundDrawable(voiceBgDrawables[1]);
                break;
            case XIA_WU_CHA:
                setBackgroundResource(cardViewRes[2]);
                ivExit.setImageResource(exitImgRes[2]);
                tvInfo.setTextColor(Color.parseColor(textColorRes[2]));
                tvName.setTextColor(Color.parseColor(textColorRes[2]));
                rlVoice.setBackgroundDrawable(voiceBgDrawables[2]);
                break;
            case GOOD_NIGHT:
                setBackgroundResource(cardViewRes[3]);
                ivExit.setImageResource(exitImgRes[3]);
                tvInfo.setTextColor(Color.parseColor(textColorRes[3]));
                tvName.setTextColor(Color.parseColor(textColorRes[3]));
                rlVoice.setBackgroundDrawable(voiceBgDrawables[3]);
                break;
            case NEW_YEAR:
                setBackgroundResource(cardViewRes[4]);
                ivExit.setImageResource(exitImgRes[4]);
                tvInfo.setTextColor(Color.parseColor(textColorRes[4]));
                tvName.setTextColor(Color.parseColor(textColorRes[4]));
                rlVoice.setBackgroundDrawable(voiceBgDrawables[4]);
                break;
            case CHONG_YANG:
                setBackgroundResource(cardViewRes[5]);
                ivExit.setImageResource(exitImgRes[5]);
                tvInfo.setTextColor(Color.parseColor(textColorRes[5]));
                tvName.setTextColor(Color.parseColor(textColorRes[5]));
                rlVoice.setBackgroundDrawable(voiceBgDrawables[5]);
                break;
            case QING_MING:
                setBackgroundResource(cardViewRes[6]);
                ivExit.setImageResource(exitImgRes[6]);
                tvInfo.setTextColor(Color.parseColor(textColorRes[6]));
                tvName.setTextColor(Color.parseColor(textColorRes[6]));
                rlVoice.setBackgroundDrawable(voiceBgDrawables[6]);
                break;
            case ZHONG_QIU:
                setBackgroundResource(cardViewRes[7]);
                ivExit.setImageResource(exitImgRes[7]);
                tvInfo.setTextColor(Color.parseColor(textColorRes[7]));
                tvName.setTextColor(Color.parseColor(textColorRes[7]));
                rlVoice.setBackgroundDrawable(voiceBgDrawables[7]);
                break;
            default:
                setBackgroundResource(cardViewRes[0]);
                ivExit.setImageResource(exitImgRes[0]);
                tvInfo.setTextColor(Color.parseColor(textColorRes[0]));
                tvName.setTextColor(Color.parseColor(textColorRes[0]));
                rlVoice.setBackgroundDrawable(voiceBgDrawables[0]);
                break;
        }
    }

}
