package com.quamevo.app.android.mandaring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.activity.BaseFragmentActivity;
import com.quamevo.app.android.mandaring.activity.CourseListFragment;
import com.quamevo.app.android.mandaring.activity.CourseNavigationFragment_2_0;
import com.quamevo.app.android.mandaring.activity.OrderlistFragment;
import com.quamevo.app.android.mandaring.activity.SettingsFragment;

/**
 * 首页: holds the tabs of the bottom menu (0 course cover, 1 course list, 2 appointments, 3 user
 * info) and shows one at a time. Each tab's fragment is added once and then shown or hidden, so it
 * stays attached for the life of the activity. Each tab's layout carries its own HomeMenuView,
 * which calls setTab. The int extra "Navi" picks the tab to open; the older string extra "NAVI" is read too.
 */
public class HomeActivity extends BaseFragmentActivity {

	private static HomeActivity sharedInstance = null;

	private Fragment[] mFragments;
	private boolean[] mAdded = new boolean[4];
	private int mCurrent = -1;
	private long lastBackPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		sharedInstance = this;
		mFragments = new Fragment[] { new CourseNavigationFragment_2_0(), new CourseListFragment(),
				new OrderlistFragment(), new SettingsFragment() };
		if (savedInstanceState != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < mFragments.length; i++) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
				if (restored != null) {
					mFragments[i] = restored;
					mAdded[i] = true;
					transaction.hide(restored);
				}
			}
			transaction.commitAllowingStateLoss();
		}
		setTab(getNavi(getIntent()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		setTab(getNavi(intent));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sharedInstance == this) {
			sharedInstance = null;
		}
	}

	private int getNavi(Intent intent) {
		int navi = intent.getIntExtra("Navi", -1);
		if (navi == -1 && intent.getStringExtra("NAVI") != null) {
			navi = Integer.parseInt(intent.getStringExtra("NAVI"));
		}
		return navi;
	}

	/**
	 * Switches the shown tab; an index out of 0–3 opens tab 0.
	 */
	public static void setTab(int index) {
		HomeActivity activity = sharedInstance;
		if (activity == null) {
			return;
		}
		if (index < 0 || index >= activity.mFragments.length) {
			index = 0;
		}
		if (index == activity.mCurrent) {
			return;
		}
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		if (activity.mCurrent >= 0) {
			transaction.hide(activity.mFragments[activity.mCurrent]);
		}
		if (activity.mAdded[index]) {
			transaction.show(activity.mFragments[index]);
		} else {
			transaction.add(R.id.fragment_container, activity.mFragments[index], "tab" + index);
			activity.mAdded[index] = true;
		}
		transaction.commitAllowingStateLoss();
		activity.mCurrent = index;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2000 ms exits; the first only shows the toast.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
