/*
 * Feeds an ExpandableListView with song names grouped and ordered through an AssortPinyinList, and
 * turns taps on a row into play or stop instructions for the device id saved in preferences. The
 * constructor copies each Song's name into the assort list and a name-to-Song map, then sorts
 * groups and their members with LanguageComparator_CN; every position lookup afterwards reads a
 * name from that sorted structure and resolves it through the map. Tapping a row's name or button
 * moves or clears the highlight, updates that Song's isplaying flag, and posts a comma-separated
 * instruction on the shared Volley queue, whose reply becomes a toast or relogin dialog.
 */
package com.rentavia.vwo.imitwechat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BabyEducateActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.modle.Song;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 歌曲列表适配器
 */
public class PinyinAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "PinyinAdapter";
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the grouped, sorted names; getAssort exposes this same object, so outside code sees
     * the ordering the adapter indexes by.
     */
    private AssortPinyinList assort = new AssortPinyinList();
    private List<Song> strList;
    private AssortView assortView;
    private SharedPreferences sp;
    private RequestQueue mRequestQueue;

    /**
     * Maps each song name to its Song; for a repeated name the map keeps only the last Song put,
     * so every row with that name resolves to it.
     */
    private HashMap<String, Song> songMap;
    private int childPosition = -1;
    private int groupPosition = -1;
    private boolean songState = false;//歌曲播放状态
    /**
     * grouppos and childpos mark the highlighted row, both -1 when none is; getChildView draws the
     * ed_play background only on that row.
     */
    private int grouppos = -1;
    private int childpos = -1;
    /**
     * Remembers the name and play flag of the last tapped song; it has no name until the first
     * tap, which is what the click handlers test before touching the highlighted song's flag.
     */
    private Song songTemp = new Song();
    String tempname;
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();

    public PinyinAdapter(Context context, List<Song> group, AssortView assortView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        sp = context.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
        this.strList = group;
        this.assortView = assortView;
        songMap = new HashMap<>();
        // The app-wide queue, so no adapter starts dispatcher threads of its own.
        mRequestQueue = MyApplication.mQueue;
        // A null list is replaced with an empty one, so sort runs over nothing instead of
        // throwing.
        if (group == null) {
            this.strList = new ArrayList<>();
        }
        System.currentTimeMillis();
        sort();
    }

    /**
     * 列表元素按字母排序
     */
    private void sort() {
        // Must run before any list callback, since every position lookup below reads from the
        // sorted structure built here.
        for (int i = 0; i < strList.size(); i++) {
            assort.getHashList().add(strList.get(i).getName());
            songMap.put(strList.get(i).getName(), strList.get(i));
        }
        // Groups are sorted first, then the names inside each group, both with the same
        // comparator; position (g, c) then means the c-th name of the g-th group.
        assort.getHashList().sortKeyComparator(cnSort);
        for (int i = 0, size = assort.getHashList().size(); i < size; i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the song name at that position, not the Song; callers needing the Song go
        // through songMap.
        return assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_adapter_content_babyedu, null);
            holder.word_play_btn = (ImageButton) convertView.findViewById(R.id.word_paly_btn);
            holder.word_name_tv = (TextView) convertView.findViewById(R.id.word_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row gets fresh text and fresh listeners every time, so the final positions
        // captured below always match the row now shown.
        holder.word_name_tv.setText(assort.getHashList().getValueIndex(groupPosition, childPosition));
        holder.word_name_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the highlighted row again clears the highlight and redraws; tapping any
                // other row moves the highlight there. For example, with (1, 2) highlighted, a tap
                // on (1, 2) sets both to -1, while a tap on (0, 5) sets them to 0 and 5.
                if (childpos == childPosition && grouppos == groupPosition) {
                    childpos = -1;
                    grouppos = -1;
                    notifyDataSetChanged();
                } else {
                    childpos = childPosition;
                    grouppos = groupPosition;
                }
                // 已有播放过的歌曲时，先更新选中位置歌曲的播放状态
                if (!TextUtils.isEmpty(songTemp.getName())) {
                    if (childpos == -1 && grouppos == -1) {
                        // On a second tap of the highlighted row the tapped song's flag is left as
                        // it was, so the PLAY or STOP choice below follows its current state.
                        tempname = assort.getHashList().getValueIndex(groupPosition, childPosition);
                        songMap.get(tempname).setIsplaying(songMap.get(tempname).isIsplaying());
                    } else {
                        // Here grouppos and childpos already hold the tapped position, so this
                        // clears the tapped song's own flag; a tap that moves the highlight
                        // therefore always sends PLAY below.
                        tempname = assort.getHashList().getValueIndex(grouppos, childpos);
                        songMap.get(tempname).setIsplaying(false);
                    }
                }
                // Read fresh on every tap, so the instruction carries the play mode current at
                // that moment.
                int musicplaymode = BabyEducateActivity.getmusicplaymode();
                String TYPE = "";
                String music = assort.getHashList().getValueIndex(groupPosition, childPosition);
                String songType = songMap.get(music).getType();
                boolean isplay = songMap.get(music).isIsplaying();
                songTemp.setName(music);
                songTemp.setIsplaying(isplay);
                // Type codes other than 1, 2 and 3 leave TYPE empty, so the instruction then
                // starts directly with PLAY or STOP.
                if (songType.equals("1")) {
                    TYPE = "WORD,";
                } else if (songType.equals("2")) {
                    TYPE = "MUSIC,";
                } else if (songType.equals("3")) {
                    TYPE = "STORY,";
                }
                String deviceId = sp.getString("last_device_id", "");
                // Volume is stored per device under the device id followed by VOLUME, falling back
                // to 4; with no saved device both lookups use an empty id.
                String mvolume = sp.getString(deviceId + "VOLUME", "4");
                if (!isplay) {
                    // Builds, for example, MUSIC,PLAY,1,4,Lullaby for a type 2 song in play mode 1
                    // at the default volume.
                    songInstruction(deviceId, TYPE + "PLAY," + musicplaymode +
                            "," + mvolume + "," + music);
                    songMap.get(music).setIsplaying(true);
                    inflater.inflate(R.layout.item_adapter_content_babyedu, null).findViewById(R.id.word_paly_btn)
                            .setBackgroundResource(R.drawable.ed_play);
                } else {
                    songInstruction(deviceId, TYPE + "STOP," + musicplaymode + "," + mvolume + "," + music);
                    songMap.get(music).setIsplaying(false);
                    inflater.inflate(R.layout.item_adapter_content_babyedu, null).findViewById(R.id.word_paly_btn)
                            .setBackgroundResource(R.drawable.home_play);
                }
                // Redraws the visible rows so only the highlighted one shows the ed_play
                // background.
                notifyDataSetChanged();
            }
        });
        // Same steps as the name tap, so the two handlers must be changed together; v here is the
        // button itself.
        holder.word_play_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (childpos == childPosition && grouppos == groupPosition) {
                    childpos = -1;
                    grouppos = -1;
                    notifyDataSetChanged();
                } else {
                    childpos = childPosition;
                    grouppos = groupPosition;
                }
                // 已有播放过的歌曲时，先更新选中位置歌曲的播放状态
                if (!TextUtils.isEmpty(songTemp.getName())) {
                    if (childpos == -1 && grouppos == -1) {
                        tempname = assort.getHashList().getValueIndex(groupPosition, childPosition);
                        songMap.get(tempname).setIsplaying(songMap.get(tempname).isIsplaying());
                    } else {
                        tempname = assort.getHashList().getValueIndex(grouppos, childpos);
                        songMap.get(tempname).setIsplaying(false);
                    }
                }
                int musicplaymode = BabyEducateActivity.getmusicplaymode();
                String TYPE = "";
                String music = assort.getHashList().getValueIndex(groupPosition, childPosition);
                String songType = songMap.get(music).getType();
                boolean isplay = songMap.get(music).isIsplaying();
                songTemp.setName(music);
                songTemp.setIsplaying(isplay);
                if (songType.equals("1")) {
                    TYPE = "WORD,";
                } else if (songType.equals("2")) {
                    TYPE = "MUSIC,";
                } else if (songType.equals("3")) {
                    TYPE = "STORY,";
                }
                String deviceId = sp.getString("last_device_id", "");
                String mvolume = sp.getString(deviceId + "VOLUME", "4");
                if (!isplay) {
                    songInstruction(deviceId, TYPE + "PLAY," + musicplaymode +
                            "," + mvolume + "," + music);
                    songMap.get(music).setIsplaying(true);
                    // Sets the tapped button's background at once; the redraw that follows
                    // reapplies it from the highlight in getChildView.
                    v.findViewById(R.id.word_paly_btn)
                            .setBackgroundResource(R.drawable.ed_play);
                } else {
                    songInstruction(deviceId, TYPE + "STOP," + musicplaymode + "," + mvolume + "," + music);
                    songMap.get(music).setIsplaying(false);
                    v.findViewById(R.id.word_paly_btn)
                            .setBackgroundResource(R.drawable.home_play);
                }
                notifyDataSetChanged();
            }
        });
        // The background depends on the highlight alone, not on the Song's isplaying flag.
        if (childpos == childPosition && grouppos == groupPosition) {
            holder.word_play_btn.setBackgroundResource(R.drawable.ed_play);
        } else {
            holder.word_play_btn.setBackgroundResource(R.drawable.home_play);
        }

        // Makes the side index visible again whenever a row is drawn while it is hidden.
        if (View.INVISIBLE == assortView.getVisibility()) {
            assortView.setVisibility(View.VISIBLE);
            new Thread();
            Thread t2 = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            t2.start();
        }
        return convertView;
    }

    /**
     * Caches the two child views so a recycled row skips findViewById.
     */
    public class ViewHolder {
        TextView word_name_tv;
        ImageButton word_play_btn;
    }

    public void setposition(int groupPosition, int childPosition) {
        this.childPosition = childPosition;
        this.groupPosition = groupPosition;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the names in the sorted group, which is the same list getGroup returns.
        return assort.getHashList().getValueListIndex(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Group rows are inflated once and returned without any group data bound; marking them
        // clickable makes the row handle its own taps.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_adapter_babyedu_list_group, null);
            convertView.setClickable(true);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which hold steady because the list is sorted only once, in the
        // constructor.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public AssortPinyinList getAssort() {
        return assort;
    }

    public void songInstruction(String deviceId, String instruction) {
        System.out.println("亲子" + instruction);
        // Takes the four characters after the first comma. For MUSIC,PLAY,1,4,Lullaby the first
        // comma is at 5, giving PLAY; with an empty TYPE, as in PLAY,1,4,Lullaby, it gives 1,4,
        // and the reply then shows neither toast.
        final String play_or_stop = instruction.substring(instruction.indexOf(",") + 1, instruction.indexOf(",") + 5);
        // Without the application queue nothing is sent and no feedback appears.
        if (mRequestQueue != null) {
            String url = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
            Map<String, String> params = new HashMap<String, String>();
            params.put("deviceId", deviceId);
            params.put("instruction", instruction);
            JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(
                    Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // optBoolean and optInt give false and 0 for missing fields, so a
                            // reply without them falls to the failure branch and matches no listed
                            // code.
                            boolean re = response.optBoolean("success");
                            int code = response.optInt("code");
                            if (re == true) {
                                {
                                    if (play_or_stop.equals("PLAY")) {
                                        ToastUtil.showToast(context, R.string.play, 3000);
                                    } else if (play_or_stop.equals("STOP")) {
                                        ToastUtil.showToast(context, R.string.pause, 3000);
                                    }
                                }
                            } else {
                                // Each listed code gets its own relogin dialog or toast; codes not
                                // listed show nothing.
                                if (2205 == code) {//token过期
                                    ReloginDialog loginDialog = new ReloginDialog(context);
                                    ReloginDialog dialog = loginDialog.new Builder(context).setTitle(
                                            R.string.relogin_token_fail).create();
                                    dialog.show();
                                } else if (2204 == code) {//异地登录
                                    ReloginDialog loginDialog = new ReloginDialog(context);
                                    ReloginDialog dialog = loginDialog.new Builder(context).setTitle(
                                            R.string.relogin_other_login).create();
                                    dialog.show();
                                } else if (31111 == code) {
                                    ToastUtil.showToast(context, R.string.unconnect_send_faile, 3000);
                                } else if (31112 == code) {
                                    ToastUtil.showToast(context, R.string.isnot_manager_send_faile, 3000);
                                } else if (31113 == code) {
                                    ToastUtil.showToast(context, R.string.dieable_cannot_send_instruction, 3000);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures are only logged; the user sees no message, and the
                            // Song flag set before sending stays as it is.
                            Log.e(TAG, error.getMessage(), error);
                        }
                    });
            mRequestQueue.add(jsonRequest);
        }
    }

}
