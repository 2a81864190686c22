/*
 * Single-choice panel for course types, built from two lists joined in order and shown through a
 * ShowTypeAdapter. The constructor restores the last type name and code from
 * FilterConditionModelOld. setData must be called before anything is shown, because it inflates
 * the layout and creates the adapter. A tap updates showText and selectedIds and then reports the
 * item to the listener.
 */
package com.example.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.a.ShowTypeAdapter;
import com.quamevo.app.android.mandaring.model.versionOld.FilterConditionModelOld;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;

import java.util.ArrayList;

/**
 * 课程类型筛选面板（课程列表的 "类型" 栏）：课程类型列表后接场馆项，单选。
 * 选中后以 (显示文字, 代码, 类型参数) 通知 OnSelectListener；类型参数 "0" 表示不按套餐等级筛选。
 */
public class ViewCourseType extends LinearLayout implements ViewBaseAction {

	public interface OnSelectListener {
		void onSelected(String showText, String id, String desc);
	}

	private ListView mListView;
	private ShowTypeAdapter adapter;
	private ArrayList<SelectTypeCodeModel> items = new ArrayList<SelectTypeCodeModel>();
	private ArrayList<String> selectedIds = new ArrayList<String>();
	private String showText = "全部类型";
	private OnSelectListener mOnSelectListener;

	/**
	 * 从课程筛选条件恢复上次选择的类型名称和代码；列表在 setData 后才显示。
	 */
	public ViewCourseType(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		showText = FilterConditionModelOld.getInstance().getSelect_course_type();
		String lastTypeId = FilterConditionModelOld.getInstance().getSelect_course_type_code();
		// An empty or missing stored code leaves selectedIds empty, so no row starts checked.
		if (lastTypeId != null && !lastTypeId.isEmpty()) {
			selectedIds.add(lastTypeId);
		}
		// The stored placeholder "选择课程类型" means nothing was picked, so "全部类型" is shown instead.
		if (showText.equals("选择课程类型")) {
			showText = "全部类型";
		}
	}

	public String getShowText() {
		return showText;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/** types：课程类型；filterItems：接在后面的场馆项 */
	public void setData(ArrayList<SelectTypeCodeModel> types, ArrayList<SelectTypeCodeModel> filterItems) {
		// Types come first and venue items after, so a click position indexes this combined list.
		// A fresh list is made on each call, and a null argument just adds nothing.
		items = new ArrayList<SelectTypeCodeModel>();
		if (types != null) {
			items.addAll(types);
		}
		if (filterItems != null) {
			items.addAll(filterItems);
		}
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.view_type, this, true);
		mListView = (ListView) findViewById(R.id.listView);
		// The adapter reads selectedIds only at construction, to check the restored row. Later
		// clicks update selectedIds, so the next setData call checks the new choice.
		adapter = new ShowTypeAdapter(getContext(), items, selectedIds);
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ShowTypeAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The adapter has already checked only this row before calling here. The field
				// items is the same list the adapter was given.
				SelectTypeCodeModel item = items.get(position);
				showText = item.getTypeName();
				selectedIds.clear();
				selectedIds.add(item.getTypeCode());
				if (mOnSelectListener != null) {
					mOnSelectListener.onSelected(showText, item.getTypeCode(), "0");
				}
			}
		});
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}
}
