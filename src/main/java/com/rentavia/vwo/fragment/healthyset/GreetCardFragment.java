/*
 * Builds and sends a greeting card: the user picks one of eight card styles, types a message and a
 * signature, and may attach a recorded voice clip, all previewed live in a GreetCardView. Text
 * changes flow through afterTextChanged into the preview, and the AudioRecordButton callbacks
 * switch contentEnable off while recording, which blocks style taps and sending. Pressing the
 * title bar's send button checks the fields and builds greetContent, then sendGreet draws the
 * preview into a bitmap and saves a 240x240 JPEG on a background handler. It then passes that
 * image, plus the voice file if one is kept, to UserService, whose reply reaches MyHandler and
 * either opens the success screen or shows a failure toast.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentavia.vwo.BaseHandler;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.BaseService;
import com.rentavia.vwo.service.GreetCardVoiceservice;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.GreetCardView;
import com.rentavia.vwo.view.dialog.LoadingDialog;
import com.rentavia.vwo.view.record.AudioRecordButton;
import com.rentavia.vwo.view.record.AudioRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GreetCardFragment extends BaseFragment implements View.OnClickListener,
        TextWatcher, AudioRecordButton.OnFinish {

    /**
     * Root view inflated in onCreateView; also registered as a click target so tapping empty space
     * hides the keyboard without changing the card selection.
     */
    private View view;// 视图
    private GreetCardView gcvCard;
    private ImageView ivCard1;
    private ImageView ivCard2;
    private ImageView ivCard3;
    private ImageView ivCard4;
    private ImageView ivCard5;
    private ImageView ivCard6;
    private ImageView ivCard7;
    private ImageView ivCard8;
    private EditText etInfo;
    private EditText etName;
    /**
     * Rows of card thumbnails whose heights are set to a thumbnail's width on the first pre-draw,
     * making the rows square.
     */
    private View ivContent;
    private View ivContent2;
    /**
     * Selection markers, one per thumbnail; onClick disables all eight and re-enables only the one
     * that matches the tapped card.
     */
    private View vCard1;
    private View vCard2;
    private View vCard3;
    private View vCard4;
    private View vCard5;
    private View vCard6;
    private View vCard7;
    private View vCard8;
    private AudioRecordButton arbRecord;

    /**
     * Trimmed copies of the two text fields, refreshed on every text change and read when sending.
     */
    private String greetInfo;
    private String greetName;
    /**
     * Built only when send passes validation, as escaped info, a comma, then escaped name, so the
     * single plain comma separates the two parts.
     */
    private String greetContent;// 贺卡内容 "内容，签名"

    private InputMethodManager inputMethodManager;

    private PopupWindow popupWindow;

    private GreetCardVoiceservice voiceService;

    private UserService userService;

    /**
     * True while a recorded clip is attached; decides whether the voice file is uploaded and which
     * state the record button returns to.
     */
    protected boolean havaVoice;

    /**
     * Cleared by start() while a recording is in progress and set again by every finish or cancel
     * callback; while false, card taps and the send button do nothing.
     */
    private boolean contentEnable = true;

    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Services are built here rather than in onCreateView; UserService gets a MyHandler so its
        // send result comes back as a Message to this fragment.
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        voiceService = new GreetCardVoiceservice(null);
        final Handler handler = new MyHandler(activity);
        userService = new UserService(handler);
        voiceService.changePlayMode(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            final Bundle savedInstanceState) {
        view = View.inflate(activity, R.layout.fragment_greet_card, null);
        view.setOnClickListener(this);
        gcvCard = (GreetCardView) view.findViewById(R.id.gcv_card);
        ivCard1 = (ImageView) view.findViewById(R.id.iv_card_1);
        ivCard2 = (ImageView) view.findViewById(R.id.iv_card_2);
        ivCard3 = (ImageView) view.findViewById(R.id.iv_card_3);
        ivCard4 = (ImageView) view.findViewById(R.id.iv_card_4);
        ivCard5 = (ImageView) view.findViewById(R.id.iv_card_5);
        ivCard6 = (ImageView) view.findViewById(R.id.iv_card_6);
        ivCard7 = (ImageView) view.findViewById(R.id.iv_card_7);
        ivCard8 = (ImageView) view.findViewById(R.id.iv_card_8);
        etInfo = (EditText) view.findViewById(R.id.et_greet_info);
        etName = (EditText) view.findViewById(R.id.et_name);
        arbRecord = (AudioRecordButton) view.findViewById(R.id.arb_record);

        ivContent = view.findViewById(R.id.ll_iv_content1);
        ivContent2 = view.findViewById(R.id.ll_iv_content2);
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Runs once before the first draw, when ivCard1 has a measured width;
                        // returning false cancels this draw pass so the next one uses the new
                        // heights.
                        int width = ivCard1.getWidth();
                        ivContent.getLayoutParams().height = width;
                        ivContent2.getLayoutParams().height = width;
                        // Removing the listener keeps later draws from resizing the rows again.
                        view.getViewTreeObserver().removeOnPreDrawListener(
                                this);
                        return false;
                    }
                });
        vCard1 = view.findViewById(R.id.v_card_1);
        vCard2 = view.findViewById(R.id.v_card_2);
        vCard3 = view.findViewById(R.id.v_card_3);
        vCard4 = view.findViewById(R.id.v_card_4);
        vCard5 = view.findViewById(R.id.v_card_5);
        vCard6 = view.findViewById(R.id.v_card_6);
        vCard7 = view.findViewById(R.id.v_card_7);
        vCard8 = view.findViewById(R.id.v_card_8);
        gcvCard.setOnVoiceButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the voice button animates the card while the clip plays, and the
                // completion listener stops the animation when playback ends.
                gcvCard.startAnim();
                voiceService
                        .playRecordVoice(new android.media.MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                gcvCard.stopAnim();
                            }
                        });
            }
        });
        gcvCard.setOnVoiceButtonLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press offers deletion of the recorded clip through a popup placed above
                // the button.
                showPopupWindow(v);
                return false;
            }
        });
        arbRecord.setAudioRecord(AudioRecorder.getInstance());
        arbRecord.setOnFinish(this);
        arbRecord.setToastString(activity.getString(R.string.cancel_record));
        ivCard1.setOnClickListener(this);
        ivCard2.setOnClickListener(this);
        ivCard3.setOnClickListener(this);
        ivCard4.setOnClickListener(this);
        ivCard5.setOnClickListener(this);
        ivCard6.setOnClickListener(this);
        ivCard7.setOnClickListener(this);
        ivCard8.setOnClickListener(this);

        // Both fields share this TextWatcher, so an edit to either one re-reads both values.
        etName.addTextChangedListener(this);
        etInfo.addTextChangedListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity
                    .getString(R.string.greet_card2));
            ((BaseFragmentActivity) activity).setTitleBarCancle(
                    activity.getString(R.string.cancel),
                    new BaseFragmentActivity.SureTitleClickListener() {
                        @Override
                        public boolean onClick() {
                            return true;
                        }
                    });
            ((BaseFragmentActivity) activity).setTitleBarSure(
                    activity.getString(R.string.send),
                    new BaseFragmentActivity.SureTitleClickListener() {

                        @Override
                        public boolean onClick() {
                            if (contentEnable) {
                                if (TextUtils.isEmpty(greetInfo)
                                        || TextUtils.isEmpty(greetName)) {
                                    ToastUtil
                                            .showToast(activity, R.string.greet_card_no_empty,
                                                    5000);
                                }
                                else {
                                    // Empty fields show one toast, while fields that are too long
                                    // show the specific toast from checkInfoLength.
                                    if (checkInfoLength()) {
                                        String infoResult = "";
                                        try {
                                            // Commas in either script become "(comma)", so "Hi,
                                            // Mom" signed "Ann" gives greetContent "Hi(comma)
                                            // Mom,Ann".
                                            infoResult = greetInfo.replaceAll(
                                                    ",", "(comma)").replaceAll(
                                                    "，", "(comma)");
                                        } catch (Exception e) {
                                            infoResult = activity
                                                    .getString(R.string.haveno);
                                        }

                                        String nameResult = "";
                                        try {
                                            nameResult = greetName.replaceAll(
                                                    ",", "(comma)").replaceAll(
                                                    "，", "(comma)");
                                        } catch (Exception e) {
                                            nameResult = activity
                                                    .getString(R.string.haveno);
                                        }
                                        greetContent = infoResult + ","
                                                + nameResult;
                                        // The dialog is created once and reused; MyHandler or the
                                        // save-failure path dismisses it.
                                        if (loadingDialog==null) {
                                           loadingDialog = new LoadingDialog(activity);
                                        }
                                        loadingDialog.show();
                                        sendGreet();
                                    }
                                }
                            }
                            return false;
                        }
                    });
        }
    }
    
    /**
     * Checks the message first, so only one toast appears even if both fields are too long; the
     * limits 7 * 2 and 5 * 2 are passed to RentaviaUtils.checkStrigSize, whose counting rule is
     * defined there.
     */
    protected boolean checkInfoLength() {
        boolean result = false;
        if (!RentaviaUtils.checkStrigSize(greetInfo, 7 * 2)) {
            ToastUtil.showToast(activity, R.string.too_long_greet_theme,
                    5000);
        } else if (!RentaviaUtils.checkStrigSize(greetName, 5 * 2)) {
            ToastUtil.showToast(activity, R.string.too_long_greet_name,
                    5000);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 发送贺卡
     */
    protected void sendGreet() {
        // The preview is drawn into a bitmap on the calling thread at its current on-screen size,
        // before any work moves to the background handler.
        Bitmap bitmap = Bitmap.createBitmap(gcvCard.getWidth(),
                gcvCard.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        gcvCard.draw(canvas);
        BaseService.newThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The card image is written to a fixed path under the device-id folder, so each
                // send overwrites the previous greedCard.jpg.
                File dir = new File(Environment.getExternalStorageDirectory() + "/Rentavia/"
                        + RentaviaCommonConstants.INTERACT_DEVICE_ID + "/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(
                        Environment.getExternalStorageDirectory() + "/Rentavia/"
                                + RentaviaCommonConstants.INTERACT_DEVICE_ID
                                + "/"
                                + "greedCard.jpg");
                FileOutputStream fos = null;
                try {
                    // The capture is scaled to exactly 240x240 and saved as JPEG at quality 100
                    // before upload.
                    Bitmap smallBitmap = resizeImage(bitmap, 240, 240);
                    fos = new FileOutputStream(file);
                    smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure path runs on the background handler, so dismissing the dialog
                    // and showing the toast are posted to the main looper, and the return skips
                    // the upload.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtil.showToast(activity, R.string.send_fail, 5000);
                        }
                    });
                    return;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Upload order is the voice file first when one is kept, then the card image.
                List<File> files = new ArrayList<File>();
                if (havaVoice) {
                    files.add(voiceService.getGreetFile());
                }
                files.add(file);
                // Runs on the background handler; the outcome arrives later through MyHandler,
                // which dismisses the loading dialog.
                userService.sendGreetCard(
                        files,
                        greetContent,
                        RentaviaCommonConstants.INTERACT_DEVICE_ID,
                        RentaviaCommonConstants.USER_ID);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignored while recording; otherwise every tap first hides the keyboard.
        if (contentEnable) {
            hideSoftInput2();
            // Taps on the root view only clear focus and keep the current style selection.
            if (v!=view) {
                setCardEnableFalse();
            }
            int id = v.getId();
            // The checks are separate ifs, but the ids are distinct, so at most one branch runs:
            // it marks its thumbnail and switches the preview style.
            if (id==R.id.iv_card_1) {
                vCard1.setEnabled(true);
                gcvCard.switchGreetCardStyle(GreetCardView.GreetCardStyle.DUAN_WU);
            }if (id==R.id.iv_card_2) {
                vCard2.setEnabled(true);
                gcvCard.switchGreetCardStyle(GreetCardView.GreetCardStyle.BIRTHDAY);
            }if (id==R.id.iv_card_3) {
                vCard3.setEnabled(true);
                gcvCard.switchGreetCardStyle(GreetCardView.GreetCardStyle.XIA_WU_CHA);
            }if (id==R.id.iv_card_4) {
                vCard4.setEnabled(true);
                gcvCard.switchGreetCardStyle(GreetCardView.GreetCardStyle.GOOD_NIGHT);
            } if (id==R.id.iv_card_5) {
                vCard5.setEnabled(true);
                gcvCard.switchGreetCardStyle(GreetCardView.GreetCardStyle.NEW_YEAR);
            }if (id==R.id.iv_card_6) {
                vCard6.setEnabled(true);
                gcvCard.switchGreetCardStyle(GreetCardView.GreetCardStyle.CHONG_YANG);
            }if (id==R.id.iv_card_7) {
                vCard7.setEnabled(true);
                gcvCard.switchGreetCardStyle(GreetCardView.GreetCardStyle.QING_MING);
            }if (id==R.id.iv_card_8) {
                vCard8.setEnabled(true);
                gcvCard.switchGreetCardStyle(GreetCardView.GreetCardStyle.ZHONG_QIU);
            }
        }
    }

    /**
     * Hides the keyboard only if the input method is active, then moves focus to the root view so
     * neither field keeps the cursor.
     */
    private void hideSoftInput2() {
        boolean isOpen = inputMethodManager.isActive();
        if (isOpen) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any playing clip and clears pending voice requests.
        hideSoftInput2();
        voiceService.stopPlayRecordVoice();
        GreetCardVoiceservice.clearRequest();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both values are re-read in full on each change, whichever field was edited.
        greetInfo = etInfo.getText().toString().trim();
        greetName = etName.getText().toString().trim();
        if (!TextUtils.isEmpty(greetName)) {
            // Commas are stripped from the signature as it is typed; setText fires this watcher
            // again, and that second pass finds no comma and stops.
            if (greetName.contains(",") || greetName.contains("，")) {
                try {
                    etName.setText(greetName.replaceAll(",", "")
                            .replaceAll("，", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        gcvCard.setGreetInfo(greetInfo);
        gcvCard.setGreetName(greetName);
    }

    @Override
    public void Finish(String fileName, float recodeTime) {
        // The recorded length is truncated to an int (for example 3.7 becomes 3) for the card's
        // voice label.
        gcvCard.setVoiceLength((int) recodeTime / 1);
        // A kept recording puts the button in state 2, copies the clip to the greet file for
        // upload and re-enables the screen.
        arbRecord.changeRecordState(2);
        havaVoice = true;
        voiceService.copy2GreetFile();
        contentEnable = true;
    }

    @Override
    public void start() {
        // Beginning a recording stops playback and the card animation, and locks the screen until
        // a finish or cancel callback runs.
        voiceService.stopPlayRecordVoice();
        gcvCard.stopAnim();
        contentEnable = false;
    }

    @Override
    public void toLongVoice(String fileName, float recodeTime) {// 太长
        gcvCard.setVoiceLength((int) recodeTime / 1);
        havaVoice = true;
        arbRecord.changeRecordState(2);
        voiceService.copy2GreetFile();
        contentEnable = true;
    }

    @Override
    public void shortVoice() {
        // A recording that is too short is discarded; the button returns to state 2 if an earlier
        // clip is still attached, otherwise to state 3.
        if (havaVoice) {
            arbRecord.changeRecordState(2);
        } else {
            arbRecord.changeRecordState(3);
        }
        contentEnable = true;
    }

    @Override
    public void onCancleSend() {
        if (havaVoice) {
            arbRecord.changeRecordState(2);
        } else {
            arbRecord.changeRecordState(3);
        }
        contentEnable = true;
    }

    @Override
    public void onTouchOver() {
        // Re-enables the screen when the touch ends without any other callback restoring it.
        contentEnable = true;
    }

    private void showPopupWindow(final View view) {

        // The popup's only content is a delete button: it hides the voice button, clears
        // havaVoice, stops and deletes the clip, and resets the record button to state 3.
        TextView textView = new TextView(activity);
        textView.setBackgroundResource(R.drawable.pop_delete);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gcvCard.setVoiceButtonHide();
                havaVoice = false;
                voiceService.stopPlayRecordVoice();
                voiceService.deleteVoice();
                arbRecord.changeRecordState(3);
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popup_touch", "onTouch : ");
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
                R.color.transparent));
        // 获取自身在屏幕上的位置
        int[] location = new int[2];
        // The popup is centred horizontally (half the screen width minus the width_14 dimension)
        // and raised by width_40 above the pressed button's top edge.
        view.getLocationOnScreen(location);
        popupWindow
                .showAtLocation(
                        view,
                        Gravity.NO_GRAVITY,
                        (int) (AndroidUtil.getScreenWidth(activity) / 2 - activity
                                .getResources().getDimension(R.dimen.width_14)),
                        (int) (location[1] - activity.getResources()
                                .getDimension(R.dimen.width_40)));
    }

    /**
     * Every message dismisses the loading dialog first. MESSAGE_GREET_CARD_SEND_SUCC opens the
     * success screen and MESSAGE_GREET_CARD_SEND_FAIL shows the send-failure toast. Any other value
     * only dismisses the dialog.
     */
    public class MyHandler extends BaseHandler {
        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog!=null) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
            case UserService.MESSAGE_GREET_CARD_SEND_SUCC:
                GreetCardSuccFragment succFragment = new GreetCardSuccFragment();
                enterNextFragment(succFragment);
                break;
            case UserService.MESSAGE_GREET_CARD_SEND_FAIL:
                ToastUtil.showToast(activity, R.string.send_fail, 5000);
                break;
            }
        }
    }

    /**
     * 进入下一个fragment
     * 
     * @param dFragment
     */
    public void enterNextFragment(BaseFragment dFragment) {
        // 显示fragment
        FragmentTransaction ftTransaction = getFragmentManager()
                .beginTransaction();
        // Replaces the fl_content container and adds the change to the back stack, so going back
        // returns to this screen.
        ftTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_right, R.anim.lide_pop_in_left,
                R.anim.slide_pop_out_right);
        ftTransaction.replace(R.id.fl_content, dFragment, "succ_fragment")
                .addToBackStack("").commit();
    }

    private void setCardEnableFalse() {
        vCard1.setEnabled(false);
        vCard2.setEnabled(false);
        vCard3.setEnabled(false);
        vCard4.setEnabled(false);
        vCard5.setEnabled(false);
        vCard6.setEnabled(false);
        vCard7.setEnabled(false);
        vCard8.setEnabled(false);
    }
    
    
    /** 
     * 缩放图片 
     * @param bitmap 原图 
     * @param w 新宽度 
     * @param h 新高度 
     * @return Bitmap 新图 
     */  
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h )  
    {  
         
        // Scales each axis independently, so the aspect ratio is not kept: a 480x360 input gives
        // factors 0.5 and about 0.667 and always ends up exactly w by h.
        Bitmap BitmapOrg = bitmap;  
         
        int width = BitmapOrg.getWidth();  
        int height = BitmapOrg.getHeight();  
        int newWidth = w;  
        int newHeight = h;  
         
        float scaleWidth=((float)newWidth)/width;  
        float scaleHeight=((float)newHeight)/height;  
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth, scaleHeight);  
        return Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix,  
                true); 
    }  


}
