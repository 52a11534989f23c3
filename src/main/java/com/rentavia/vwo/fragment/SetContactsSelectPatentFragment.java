/*
 * Shows seven relationship choices as an icon-and-label grid and, when the title bar's confirm
 * button is pressed, passes the chosen type code and its label to a registered callback. Tapping a
 * cell stores the position in the adapter, which redraws with a check mark on that cell. The tap
 * also sets type to the 1-based position and name to the matching label. Cancel hands control to
 * the activity's back handling. The callback must be set with setOnSelectParentCallback, or
 * confirming has no effect.
 */
package com.rentavia.vwo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.ToastUtil;

import java.util.ArrayList;

/**
 * 作用：选择亲友关系 全局变量：1.选择的类型（爸爸、妈妈、爷爷、奶奶、哥哥、姐姐、自定义）
 */
public class SetContactsSelectPatentFragment extends BaseFragment
{
	/**
	 * STRING_IDS and ICON_IDS are parallel arrays: index i pairs a label with an icon, and i + 1
	 * becomes the type code. Reordering either array changes the codes sent to the callback. The
	 * fill loop indexes STRING_IDS by ICON_IDS.length, so both must keep the same length.
	 */
	private static final int[] STRING_IDS = { R.string.baba, R.string.mama,
			R.string.brother, R.string.sister, R.string.grandfather,
			R.string.grandmother, R.string.custom };
	private static final int[] ICON_IDS = { R.drawable.head_dad,
			R.drawable.head_mom, R.drawable.head_brother,
			R.drawable.head_sister, R.drawable.head_grandpa,
			R.drawable.head_grandma, R.drawable.head_custom };
	private static final String TAG = SetContactsSelectPatentFragment.class
			.getSimpleName();
	private ViewTitleBar viewtitle_select_parents;
	private GridView gridl_parents;
	private ArrayList<HeadIcon> list = new ArrayList<HeadIcon>();
	private AdapterParent adapter;
	private OnSelectParentCallback mCallback;
	/**
	 * Stays null until a cell is tapped; the confirm handler treats null or empty as no selection.
	 */
	private String type;// 选择的标识
	private String name;// 标识显示对应的名称

	public interface OnSelectParentCallback
	{
		public void onSelectParentCallback(String type, String name);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_select_parents_layout,
				container, false);
		
		viewtitle_select_parents = (ViewTitleBar) view
				.findViewById(R.id.viewtitle_select_parents);
		viewtitle_select_parents.setCancleListen(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().onBackPressed();
			}
		});
		viewtitle_select_parents.setSureListen(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no callback registered, confirm is ignored even when nothing is selected.
				if (mCallback != null)
				{
					// An empty type means no cell has been tapped yet, so a toast asks for a
					// relationship instead of calling back.
					if (!TextUtils.isEmpty(type))
					{
						mCallback.onSelectParentCallback(type, name);
					}
					else
					{
						ToastUtil.showToast(getActivity(),
								R.string.please_choice_relationship, 3000);
					}
				}
			}
		});

		gridl_parents = (GridView) view.findViewById(R.id.gridl_parents);

		// The list is a field that outlives the view, and onCreateView can run again when the view
		// is recreated; clearing first keeps the seven entries from being added twice.
		list.clear();
		for (int i = 0; i < ICON_IDS.length; i++)
		{
			HeadIcon headIcon = new HeadIcon(ICON_IDS[i], STRING_IDS[i]);
			list.add(headIcon);
		}

		adapter = new AdapterParent(getActivity(), list);
		gridl_parents.setAdapter(adapter);
		gridl_parents.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Redrawing after the position update moves the check mark. For example, tapping
				// the third cell (position 2) sets type to "3" and name to the text of
				// R.string.brother.
				adapter.setselectPosition(position);
				adapter.notifyDataSetChanged();
				// 类型标识从 1 开始
				type = String.valueOf(position + 1);
				try
				{
					// If this lookup throws, type has already changed but name keeps its previous
					// value.
					name = getResources().getString(STRING_IDS[position]);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		});

		return view;
	}

	/**
	 * 设置回调方法
	 */
	public void setOnSelectParentCallback(OnSelectParentCallback callback)
	{
		this.mCallback = callback;
	}

	private class HeadIcon
	{
		public HeadIcon(int icon_id, int string_id)
		{
			iconId = icon_id;
			stringId = string_id;
		}

		int iconId;
		int stringId;
	}

	private class AdapterParent extends BaseAdapter
	{
		private Activity mActivity;
		private ArrayList<HeadIcon> mList;
		/**
		 * -1 matches no position, so no check mark shows until the first tap.
		 */
		private int selectPosition = -1;
		private LayoutInflater mInflater;

		public AdapterParent(Activity activity, ArrayList<HeadIcon> list)
		{
			mActivity = activity;
			mInflater = LayoutInflater.from(activity);
			mList = list;
		}

		public void setselectPosition(int position)
		{
			selectPosition = position;
		}

		@Override
		public int getCount()
		{
			// Returns 0 for a null or empty list, so the grid then shows nothing.
			return mList != null && mList.size() > 0 ? mList.size() : 0;
		}

		@Override
		public Object getItem(int postion)
		{
			return mList != null && mList.size() > 0 ? mList.get(postion)
					: null;
		}

		@Override
		public long getItemId(int postion)
		{
			return postion;
		}

		@Override
		public View getView(int postion, View contentView, ViewGroup parent)
		{
			ViewHold temp_ViewHold;
			// A new cell is inflated only when no recycled view is passed in; recycled views reuse
			// the holder stored in their tag instead of looking up child views again.
			if (contentView == null)
			{
				contentView = mInflater.inflate(
						R.layout.item_select_parents_layout, null);
				temp_ViewHold = new ViewHold();
				temp_ViewHold.holdTextView = (TextView) contentView
						.findViewById(R.id.tv_parent_name);
				temp_ViewHold.holdImageView = (ImageView) contentView
						.findViewById(R.id.imagev_parent_head_icon);
				temp_ViewHold.headAdd = (ImageView) contentView
						.findViewById(R.id.imagev_parent_selected);
				contentView.setTag(temp_ViewHold);
			}
			else
			{
				temp_ViewHold = (ViewHold) contentView.getTag();
			}

			HeadIcon icon = mList.get(postion);

			temp_ViewHold.holdTextView.setText(icon.stringId);
			temp_ViewHold.holdImageView.setImageResource(icon.iconId);
			// Both branches set visibility because a recycled view may still show the check mark
			// from an earlier position.
			if (selectPosition == postion)
			{

				temp_ViewHold.headAdd.setVisibility(View.VISIBLE);
			}
			else
			{
				temp_ViewHold.headAdd.setVisibility(View.GONE);
			}
			return contentView;
		}

		class ViewHold
		{
			TextView holdTextView;
			ImageView holdImageView;
			ImageView headAdd;
		}
	}
}
