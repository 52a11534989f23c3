/*
 * Binds a list of songs to rows that show a 1-based number, the song name and a play button, and
 * turns taps into play or stop instructions for the current interact device. getView wires both
 * the button and the name to click. click moves the single playing row kept in pos, updates the
 * songs' isplaying flags, and builds an instruction from the type, the verb, the play mode and the
 * name. songInstruction posts that string through the shared Volley queue and picks its toast with
 * playOrStop. After each click, notifyDataSetChanged makes getView redraw the play or stop icon
 * from pos.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BabyEducateActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.modle.Song;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//声音，音乐的适配器
public class AdapterSong extends BaseAdapter {

    private RequestQueue mRequestQueue;
    public List<Song> searchResult;
    private SharedPreferences sp;
    private String deviceId;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Index of the row drawn with the play icon, or -1 for none; click changes it and getView
     * reads it.
     */
    private int pos = -1;

    public AdapterSong(Context context, List<Song> mSearchResult) {
        super();
        this.mRequestQueue = MyApplication.mQueue;
        sp = context.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
        deviceId = RentaviaCommonConstants.INTERACT_DEVICE_ID;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.searchResult = mSearchResult;
    }


    @Override
    public int getCount() {
        return searchResult != null ? searchResult.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return searchResult == null ? null : searchResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Reuses the holder stored in the row's tag; listeners are set again on every call so a
     * recycled row reports its current position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_adapter_content_babyedu, null);
            holder.word_play_btn = (ImageButton) convertView
                    .findViewById(R.id.word_paly_btn);
            holder.word_name_tv = (TextView) convertView
                    .findViewById(R.id.word_name);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (searchResult != null) {
            // Numbering is 1-based: position 0 shows "1".
            holder.tvCount.setText(String.valueOf(position + 1));
            holder.word_name_tv.setText(searchResult.get(position).getName());

            holder.word_play_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(position);

                }
            });
            holder.word_name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(position);

                }
            });
        }

        //控制图片的状态，当是点击的状态时，改变图片变为播放状态，默认的图片就是stop状态
        if (position == pos) {
            holder.word_play_btn
                    .setBackgroundResource(R.drawable.play);
        } else {
            holder.word_play_btn
                    .setBackgroundResource(R.drawable.stop);
        }
        return convertView;
    }

    /**
     * Toggles one row. Tapping the row in pos again clears pos; tapping another row first clears
     * the old row's isplaying flag and then moves pos. Example: with row 0 playing, tapping row 2
     * sets row 0's flag to false and pos to 2, and since row 2 is not playing, PLAY is sent and
     * its flag is set; tapping row 2 again sets pos to -1, and since the flag is true, STOP is
     * sent.
     */
    private void click(final int position) {
        // While no interact device is selected nothing happens, not even the icon toggle.
        if (RentaviaCommonConstants.INTERACT_DEVICE_ID == null) {
            return;
        }
        //点击播放，再点一次，就是停止
        if (position == pos) {
            pos = -1;
        } else {
            if (pos != -1) {
                searchResult.get(pos).setIsplaying(false);
            }
            pos = position;

        }
        int musicplaymode = BabyEducateActivity.getmusicplaymode();
        // The type prefix keeps its trailing comma; a type other than "1", "2" or "3" leaves it
        // empty, so the instruction starts with the verb.
        String TYPE = "";
        String songName = searchResult.get(position).getName();
        String songType = searchResult.get(position).getType();
        boolean isplay = searchResult.get(position).isplaying;
        if (songType.equals("1")) {
            TYPE = "WORD,";
        } else if (songType.equals("2")) {
            TYPE = "MUSIC,";
        } else if (songType.equals("3")) {
            TYPE = "STORY,";
        }
        String deviceId = RentaviaCommonConstants.INTERACT_DEVICE_ID;
        //isplay当前是否正在播放
        if (deviceId != null && !isplay) {
            // Example: type "2", mode 1 and name N give "MUSIC,PLAY,1,N".
            songInstruction(deviceId, TYPE + "PLAY," + musicplaymode + "," + songName);
            searchResult.get(position).setIsplaying(true);
            View view = inflater.inflate(R.layout.item_adapter_content_babyedu, null);
            ImageButton word_play_btn = (ImageButton) view.findViewById(R.id.word_paly_btn);
            word_play_btn.setBackgroundResource(R.drawable.play);
        } else {
            // Reached when the song is already marked playing, or when the id read just above is
            // null.
            songInstruction(deviceId, TYPE + "STOP," + musicplaymode + "," + songName);
            searchResult.get(position).setIsplaying(false);

            View view = inflater.inflate(R.layout.item_adapter_content_babyedu, null);
            ImageButton word_play_btn = (ImageButton) view.findViewById(R.id.word_paly_btn);
            word_play_btn.setBackgroundResource(R.drawable.stop);
        }

        // Redraws the rows so getView swaps the play and stop icons to match the new pos.
        notifyDataSetChanged();
    }

    /** The verb of a song instruction ("PLAY" or "STOP"), whether it comes first or second. */
    static String playOrStop(String instruction) {
        // The split limit of 3 makes commas inside the name harmless: "MUSIC,PLAY,1,A,B" splits
        // into ["MUSIC","PLAY","1,A,B"] and returns "PLAY", while an untyped "STOP,1,N" returns
        // parts[0]. A string with no comma is returned whole.
        String[] parts = instruction.split(",", 3);
        return (parts.length < 2 || "PLAY".equals(parts[0]) || "STOP".equals(parts[0])) ? parts[0] : parts[1];
    }

    /**
     * Posts the instruction for the given device; with a null shared queue nothing is sent and no
     * toast appears.
     */
    public void songInstruction(String deviceId, String instruction) {
        //发送的是播放还是停止的指令
        final String play_or_stop = playOrStop(instruction);

        if (null != mRequestQueue) {
            InstructionVolleyHttp instructionvolleyhttp = new InstructionVolleyHttp(context, mRequestQueue, false);
            String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
            Map<String, String> params = new HashMap<>();
            params.put("deviceId", deviceId);
            params.put("instruction", instruction);

            // Success toasts play or pause according to the verb worked out before sending;
            // failure toasts only for code 31112, and other codes stay silent.
            instructionvolleyhttp.setCallback(new InstructionVolleyHttp.InstructionCallback() {
                @Override
                public void responseCallback() {

                }

                @Override
                public void successCallback(int code) {
                    if (play_or_stop.equals("PLAY")) {
                        ToastUtil.showToast(context, R.string.play, 3000);
                    } else if (play_or_stop.equals("STOP")) {
                        ToastUtil.showToast(context, R.string.pause, 3000);
                    }
                }

                @Override
                public void faileCallbakc(int code) {
                    if (31112 == code) {
                        ToastUtil.showToast(context, R.string.isnot_manager_send_faile, 3000);
                    }
                }
            });

            instructionvolleyhttp.addJsonObjectRequest(Request.Method.POST, call_httpUrl, params);
        }
    }

    public class ViewHolder {
        TextView word_name_tv;
        ImageButton word_play_btn;
        TextView tvCount;
    }
}
