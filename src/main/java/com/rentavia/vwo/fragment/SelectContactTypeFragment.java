/*
 * Lets the user pick a family relationship from a grid of seven icon-and-label entries and hands
 * the choice to an OnSelectParentCallback. A grid tap records the tapped position as a one-based
 * type string and the matching label as the name. It then redraws the grid so only that cell shows
 * its marker. For the last entry it opens an input dialog for a typed name instead. The callback
 * fires from the title bar's confirm button, or directly from the dialog's confirm, and only when
 * type and name are both non-empty; setCallback must be called first for anything to be delivered.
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
import com.rentavia.vwo.view.CustomDialog;

import java.util.ArrayList;

public class SelectContactTypeFragment extends BaseFragment {
    /**
     * Labels for the grid, matched by index with ICON_IDS. The last entry is the custom one that
     * opens the name dialog, so new relationships must go before it, and both arrays must keep the
     * same length.
     */
    private static final int STRING_IDS[] = new int[]{
            R.string.baba,
            R.string.mama,
            R.string.brother,
            R.string.sister,
            R.string.grandfather,
            R.string.grandmother,
            R.string.custom
    };
    /**
     * Head icons paired by index with STRING_IDS; the build loop walks this array's length and
     * reads STRING_IDS at the same index.
     */
    private static final int ICON_IDS[] = new int[]{
            R.drawable.head_dad,
            R.drawable.head_mom,
            R.drawable.head_brother,
            R.drawable.head_sister,
            R.drawable.head_grandpa,
            R.drawable.head_grandma,
            R.drawable.head_custom
    };
    private ViewTitleBar viewtitle_select_parents;
    private GridView gridl_parents;
    /**
     * Backing rows for the adapter. The same list object is handed to AdapterParent, so changes
     * made to it in place are what the grid draws.
     */
    private ArrayList<HeadIcon> list = new ArrayList<HeadIcon>();
    private AdapterParent adapter;
    private OnSelectParentCallback mCallback;
    /**
     * 关系类型
     */
    private String type;
    /**
     * 名字
     */
    private String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_parents_layout, container, false);
        viewtitle_select_parents = (ViewTitleBar) view.findViewById(R.id.viewtitle_select_parents);
        // Cancel just hands off to the host activity's back handling.
        viewtitle_select_parents.setCancleListen(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().onBackPressed();
            }
        });
        // Confirm does nothing without a callback. With one, it needs a tapped entry and a
        // resolved name, so after a dismissed custom dialog (name null) it shows the reminder
        // toast instead.
        viewtitle_select_parents.setSureListen(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mCallback != null) {
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)) {
                        mCallback.onSelectParentCallback(type, name);
                    } else {
                        ToastUtil.showToast(getActivity(), R.string.please_choice_relationship, 3000);
                    }
                }
            }
        });

        gridl_parents = (GridView) view.findViewById(R.id.gridl_parents);
        // Cleared first because onCreateView can run again on the same fragment instance while the
        // list field keeps its old rows, so appending alone would double the entries.
        list.clear();
        for (int i = 0; i < ICON_IDS.length; i++) {
            HeadIcon headIcon = new HeadIcon(ICON_IDS[i], STRING_IDS[i]);
            list.add(headIcon);
        }
        adapter = new AdapterParent(getActivity(), list);
        gridl_parents.setAdapter(adapter);
        gridl_parents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the position and then notifying redraws every visible cell, so the
                // marker moves to the tapped cell and leaves the old one.
                adapter.setselectPosition(position);
                adapter.notifyDataSetChanged();
                // Type is the one-based grid position as text: tapping the fifth cell (position 4,
                // grandfather) gives "5", and the custom cell at position 6 gives "7".
                type = String.valueOf(position + 1);
                // The custom entry clears the name here. The name is set only when the input
                // dialog is confirmed.
                if (STRING_IDS.length - 1 == position) {
                    name = null;
                    showEditCustomDialog();
                } else {
                    try {
                        // Fixed entries use the localized label itself as the name, so the
                        // delivered name follows the device language.
                        name = getResources().getString(STRING_IDS[position]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return view;
    }

    public void setCallback(OnSelectParentCallback callback) {
        mCallback = callback;
    }

    private void showEditCustomDialog() {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.layout.with_input_dialog, R.style.Theme_dialog);
        // The input field comes from the dialog's layout; single-line keeps the typed name on one
        // row.
        dialog.input.setSingleLine(true);
        dialog.setCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // name is overwritten with the trimmed text before the empty check. Confirming
                // blank input therefore leaves name empty and keeps the dialog open, and a later
                // title-bar confirm shows the reminder toast.
                name = dialog.input.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    // With text present, the choice is delivered at once and the dialog closes
                    // even if no callback is set. The inner type check always passes here, because
                    // the only caller is a grid tap that sets type before opening the dialog.
                    if (mCallback != null) {
                        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)) {
                            mCallback.onSelectParentCallback(type, name);
                        } else {
                            ToastUtil.showToast(getActivity(), R.string.please_choice_relationship, 3000);
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        // Touches outside the dialog don't close it, so it closes through its own cancel or a
        // non-empty confirm.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Grid adapter over HeadIcon rows that draws icon, label and a selection marker; the marker
     * appears only on the cell at the stored selectPosition.
     */
    private class AdapterParent extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<HeadIcon> mList;
        /**
         * 当前被选中的位置，-1 表示没有
         */
        private int selectPosition = -1;

        public AdapterParent(Activity activity, ArrayList<HeadIcon> list) {
            this.mInflater = LayoutInflater.from(activity);
            this.mList = list;
        }

        public void setselectPosition(int i) {
            selectPosition = i;
        }

        @Override
        public int getCount() {
            // Reports zero for a null or empty list, so the grid draws nothing instead of failing.
            return mList != null && mList.size() > 0 ? mList.size() : 0;
        }

        @Override
        public Object getItem(int postion) {
            return mList != null && mList.size() > 0 ? mList.get(postion) : null;
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(int postion, View contentView, ViewGroup parent) {
            ViewHold temp_ViewHold;
            // Recycled cells carry their ViewHold in the tag, so the findViewById lookups run only
            // when a cell is first inflated.
            if (contentView == null) {
                contentView = mInflater.inflate(R.layout.item_select_parents_layout, null);
                temp_ViewHold = new ViewHold();
                temp_ViewHold.holdTextView = (TextView) contentView.findViewById(R.id.tv_parent_name);
                temp_ViewHold.holdImageView = (ImageView) contentView.findViewById(R.id.imagev_parent_head_icon);
                temp_ViewHold.headAdd = (ImageView) contentView.findViewById(R.id.imagev_parent_selected);
                contentView.setTag(temp_ViewHold);
            } else {
                temp_ViewHold = (ViewHold) contentView.getTag();
            }
            HeadIcon icon = mList.get(postion);
            temp_ViewHold.holdTextView.setText(icon.stringId);
            temp_ViewHold.holdImageView.setImageResource(icon.iconId);
            // Each bind sets the marker visibility either way, because a recycled cell may still
            // show it from its previous position.
            if (selectPosition == postion) {
                temp_ViewHold.headAdd.setVisibility(View.VISIBLE);
            } else {
                temp_ViewHold.headAdd.setVisibility(View.GONE);
            }
            return contentView;
        }

        class ViewHold {
            TextView holdTextView;
            ImageView holdImageView;
            ImageView headAdd;
        }
    }

    /**
     * Pairs a drawable resource id with a string resource id for one grid cell.
     */
    private class HeadIcon {
        int iconId;
        int stringId;

        public HeadIcon(int icon_id, int string_id) {
            iconId = icon_id;
            stringId = string_id;
        }
    }

    /**
     * Receives the one-based type string and the non-empty name chosen on this screen.
     */
    public interface OnSelectParentCallback {
        void onSelectParentCallback(String type, String name);
    }
}
