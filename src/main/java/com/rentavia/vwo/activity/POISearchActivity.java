package com.rentavia.vwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * AMap keyword search for a fence centre. In: "INTENT_POI", the starting text. Out: RESULT_OK with
 * "data", an ArrayList<PoiItem> holding the chosen place.
 */
public class POISearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
	public static final String INTENT_POI = "INTENT_POI";
	private static final int PAGE_SIZE = 20;

	private EditText etSearch;
	private ListView lvResult;
	private final List<PoiItem> poiItems = new ArrayList<PoiItem>();
	private ArrayAdapter<PoiItem> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_search);
		ViewTitleBar titleBar = (ViewTitleBar) findViewById(R.id.vtb_poi_search);
		titleBar.setTitle(R.string.poi_search_title);
		titleBar.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setSureText(getString(R.string.search));
		titleBar.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		etSearch = (EditText) findViewById(R.id.et_poi_search);
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etSearch.setSingleLine(true);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search();
				return true;
			}
		});
		lvResult = (ListView) findViewById(R.id.lv_poi_result);
		adapter = new ArrayAdapter<PoiItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, poiItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				PoiItem item = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
				((TextView) view.findViewById(android.R.id.text2)).setText(item.getSnippet());
				return view;
			}
		};
		lvResult.setAdapter(adapter);
		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The caller uses item 0, so the chosen place goes first and alone.
				ArrayList<PoiItem> chosen = new ArrayList<PoiItem>();
				chosen.add(poiItems.get(position));
				Intent data = new Intent();
				data.putParcelableArrayListExtra("data", chosen);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		String poi = getIntent().getStringExtra(INTENT_POI);
		if (!TextUtils.isEmpty(poi)) {
			etSearch.setText(poi);
			etSearch.setSelection(poi.length());
			search();
		}
	}

	private void search() {
		String keyword = etSearch.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		// Empty city: search the whole country.
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
		query.setPageSize(PAGE_SIZE);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		poiItems.clear();
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPois() != null && !result.getPois().isEmpty()) {
				poiItems.addAll(result.getPois());
			} else {
				ToastUtil.showToast(this, R.string.no_search_result, 3000);
			}
		} else {
			showError(rCode);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	/** The same messages as the fence screen's address lookup. */
	private void showError(int rCode) {
		switch (rCode) {
			case AMapException.CODE_AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION:
			case AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION:
			case AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION:
				ToastUtil.showToast(this, R.string.intenet_exception, 3000);
				break;
			case AMapException.CODE_AMAP_INVALID_USER_KEY:
				ToastUtil.showToast(this, R.string.error_key, 3000);
				break;
			default:
				ToastUtil.showToast(this, R.string.search_exception, 3000);
				break;
		}
	}
}
