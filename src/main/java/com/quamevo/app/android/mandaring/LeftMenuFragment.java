/*
 * Side menu with three entries whose tags carry the NAVI values "1", "2" and "3". The value passed
 * at creation is stored in the arguments and read back in onCreateView to highlight the matching
 * entry. Tapping the highlighted entry closes the sliding menu. Any other entry restarts the
 * hosting activity's own class with the new NAVI and finishes the current instance.
 */
package com.quamevo.app.android.mandaring;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.third_party.slidingmenu.app.SlidingFragmentActivity;

/**
 * MainActivity 的左侧菜单: 课程 / 场馆 / 我的, 当前内容 (NAVI "1" / "2" / "3") 高亮。
 * 选中当前项只收起菜单; 选中其他项则以新的 NAVI 重新打开宿主界面。
 */
public class LeftMenuFragment extends Fragment implements View.OnClickListener {

	private static final String KEY_NAVI = "NAVI";

	private String mNavi;

	/**
	 * The framework recreates fragments through this no-argument constructor, which is why the
	 * value is kept in the arguments.
	 */
	public LeftMenuFragment() {
	}

	public LeftMenuFragment(String navi) {
		// Kept in the arguments so a restored fragment still knows the current entry.
		Bundle args = new Bundle();
		args.putString(KEY_NAVI, navi);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_left_fragment, container, false);
		if (getArguments() != null) {
			mNavi = getArguments().getString(KEY_NAVI);
		}
		setupItem(view, R.id.left_menu_course, "1");
		setupItem(view, R.id.left_menu_gym, "2");
		setupItem(view, R.id.left_menu_profile, "3");
		return view;
	}

	private void setupItem(View parent, int id, String navi) {
		TextView item = (TextView) parent.findViewById(id);
		item.setTag(navi);
		item.setOnClickListener(this);
		// With no arguments mNavi is null, so no entry is highlighted and every tap relaunches the
		// activity.
		boolean selected = navi.equals(mNavi);
		item.setSelected(selected);
		item.setTextColor(selected ? Color.rgb(232, 56, 61) : Color.rgb(51, 51, 51));
	}

	@Override
	public void onClick(View v) {
		String navi = (String) v.getTag();
		if (navi.equals(mNavi)) {
			((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
			return;
		}
		Intent intent = new Intent(getActivity(), getActivity().getClass());
		intent.putExtra(KEY_NAVI, navi);
		startActivity(intent);
		getActivity().finish();
	}
}
