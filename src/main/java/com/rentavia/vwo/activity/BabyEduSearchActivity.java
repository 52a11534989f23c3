/*
 * Lists the songs stored for the last used device and filters them by name as the user types. At
 * start it loads every song for that device from BabyEduDBDao and keeps those whose getisIshome
 * value is "1". Each text change replaces the list with the findNameMusic results for the typed
 * text and "1", bound through a new AdapterSongSearch.
 */
package com.rentavia.vwo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.adapter.AdapterSongSearch;
import com.rentavia.vwo.modle.Song;
import com.rentavia.vwo.sqlite.dao.BabyEduDBDao;

import java.util.ArrayList;
import java.util.List;

public class BabyEduSearchActivity extends BaseActivity {
    
    // 搜索框
    private EditText inputSongName;
    
    // 动态显示
    private ListView listView;
    
    List<Song> names = new ArrayList<Song>();
    // 搜索引擎
    private BabyEduDBDao babyEduDBServer;
    
    private SharedPreferences sp;
    
    private AdapterSongSearch adapter;
    
    private String deviceId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babyedu_search);
        
        inputSongName = (EditText) findViewById(R.id.childedu_search_edit);
        listView = (ListView) findViewById(R.id.song_search);
        // 初始化搜索引擎
        sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
        // The device is the last one stored in preferences, not one passed in the intent.
        deviceId = sp.getString("last_device_id", "");
        babyEduDBServer = BabyEduDBDao.getInstants(this);
        List<Song> s = new ArrayList<Song>();
        s = babyEduDBServer.findAllMusic(deviceId);
        for (int i = 0; i < s.size(); i++) {
            // Only songs whose getisIshome value equals "1" appear in the starting list.
            if (s.get(i).getisIshome().equals("1")) {
                names.add(s.get(i));
            }
        }
        // 初始化一个适配器
        adapter = new AdapterSongSearch(BabyEduSearchActivity.this, names);
        // 设置默认适配器
        listView.setAdapter(adapter);
        
        /**
         * 监听搜索框
         */
        inputSongName.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Each change queries the database again and builds a new adapter. This query is
                // not given deviceId, unlike the starting load.
                names = babyEduDBServer.findNameMusic(s + "", "1");
                adapter = new AdapterSongSearch(BabyEduSearchActivity.this,
                        names);
                listView.setAdapter(adapter);
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    
    /**
     * 返回歌曲搜索
     *
     * @param v
     */
    public void cancle(View v) {
        finish();
    }
}
