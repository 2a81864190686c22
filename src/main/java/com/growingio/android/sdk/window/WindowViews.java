/*
 * Finds the root views of the process's windows by reading the framework window manager singleton
 * through reflection, and gives each root a window-kind path segment. initReflection fills the
 * shared static fields: the views field, the manager instance and the two root-view classes. Until
 * it runs, getRootViews falls back to the current activity's decor view, and getWindowType's class
 * comparisons against null never match. getSortedRootViews copies the roots and orders them with
 * areaComparator, so the largest window comes first.
 */
package com.growingio.android.sdk.window;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.growingio.android.sdk.collection.AppState;
import com.growingio.android.sdk.collection.HViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class WindowViews{
	public static Comparator areaComparator = new AreaComparator();
	/**
	 * Set once initReflection finishes, even if some lookups failed, so the reflection is
	 * attempted only once.
	 */
	private static boolean initialized = false;
	private static Field viewsField;
	/**
	 * Stays null if any reflective lookup fails; a null value makes getRootViews fall back to the
	 * current activity.
	 */
	private static Object windowManager;
	private static Class decorViewClass;
	private static Class popupViewClass;

    /**
     * Returns the first child of the given root view if it is an HViewGroup, otherwise null.
     */
     public static HViewGroup getHViewGroupChild(View DecorView){
    	if(DecorView instanceof ViewGroup){
    		ViewGroup rootVG = (ViewGroup) DecorView;
    		if(rootVG.getChildCount() > 0){
    			View DecorViewChild = rootVG.getChildAt(0);
    			if(DecorViewChild instanceof HViewGroup){
    				return (HViewGroup) DecorViewChild;
    			}
    		}
    	}
    	return null;
    }    
	
	public static void initReflection() {
		if (!initialized) {
			// From API 17 the window list lives in WindowManagerGlobal; earlier levels keep it in
			// WindowManagerImpl.
			String wmClassName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "android.view.WindowManagerGlobal"
					: "android.view.WindowManagerImpl";
			try {
				Class wmClass = Class.forName(wmClassName);
				// The static field holding the manager singleton has a different name in each API
				// range; it is static, so instField.get(null) reads it without an instance.
				String instName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "sDefaultWindowManager"
						: Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ? "sWindowManager"
								: "mWindowManager";
				viewsField = wmClass.getDeclaredField("mViews");
				Field instField = wmClass.getDeclaredField(instName);
				// The declared fields need not be public, so setAccessible lets get read them.
				viewsField.setAccessible(true);
				instField.setAccessible(true);
				windowManager = instField.get(null);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			} catch (ClassNotFoundException e) {
			}

			try {
				// API 23 moved these classes and API 24 made the decor view a top-level class;
				// earlier levels use the older names.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					decorViewClass = Class.forName("com.android.internal.policy.DecorView");
				} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
					decorViewClass = Class.forName("com.android.internal.policy.PhoneWindow$DecorView");
				} else {
					decorViewClass = Class.forName("com.android.internal.policy.impl.PhoneWindow$DecorView");
				}
			} catch (ClassNotFoundException e) {
			}

			// From API 23 a popup's root is PopupDecorView; earlier levels use PopupViewContainer.
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					popupViewClass = Class.forName("android.widget.PopupWindow$PopupDecorView");
				} else {
					popupViewClass = Class.forName("android.widget.PopupWindow$PopupViewContainer");
				}
			} catch (ClassNotFoundException e) {
			}

			// Set after all three lookups, so a failed lookup is not retried on later calls.
			initialized = true;
		}
	}

    /**
     * The window type from the root's WindowManager.LayoutParams decides first; the root's class
     * decides only if no type range matched.
     */
    public static String getWindowType(View DecorView){
        String path = "";
        ViewGroup.LayoutParams LP =  DecorView.getLayoutParams();
        // instanceof is already false for null, so the null check adds nothing to the result.
        if(LP != null && LP instanceof WindowManager.LayoutParams){
            int type=((WindowManager.LayoutParams)LP).type;
            
            if(type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION){
                path = getMainWindowTag();
            }else if(type < WindowManager.LayoutParams.LAST_APPLICATION_WINDOW){
                path = "/DialogWindow";
            }else if(type < WindowManager.LayoutParams.LAST_SUB_WINDOW && DecorView.getClass() == popupViewClass){
                path = "/PopupWindow";
            }else if(type < WindowManager.LayoutParams.LAST_SYSTEM_WINDOW){
                path = "/CustomWindow";
            }
        }
        // Fall back to the root view's class when the window type gave no answer
        if (path.isEmpty()) {
        	// Reached when the layout params are missing or not window params, or when the type is
        	// at or above LAST_SYSTEM_WINDOW.
        	Class viewClass = DecorView.getClass();
    		if (viewClass == decorViewClass) {
    			path = "/DialogWindow";
    		} else if (viewClass == popupViewClass) {
    			path = "/PopupWindow";
    		} else {
    			path = "/CustomWindow";
    		}
        }
        return path;
    }
	
    /** 
     * get all of the root or top-level View
     * @return the root views of all windows
     */
	public static View [] getRootViews() {
		// Returned unchanged when reading the field throws, and whenever there is neither a
		// manager nor a current activity.
		View [] result = new View[0];
		if(windowManager==null){
            Activity activity = AppState.getInstance().getCurrentActivity();
            if (activity != null){
                return new View [] { activity.getWindow().getDecorView() };
            }
		}else {
            try {
                // From API 19 mViews holds an ArrayList; toArray with the empty array allocates a
                // View[] of the list's size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    result = (View[]) ((ArrayList)viewsField.get(windowManager)).toArray(result);
                } else {
                    // Below API 19 this is the field's own array object, so sorting it in place
                    // would reorder the manager's array.
                    result = (View[]) viewsField.get(windowManager);
                }
            } catch (IllegalAccessException e){
            }
		}
		return result;
	}

    /**
     * Returns the root views sorted by area, largest first.
     * The sort is done on a copy of the array.
     */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static View[] getSortedRootViews() {
        View[] rootviews = getRootViews();
        // Arrays of zero or one element are returned as they are, neither copied nor sorted.
        if (rootviews.length > 1) {
            rootviews = Arrays.copyOf(rootviews, rootviews.length);
            // For a 100x200 root (20000) and a 50x50 root (2500), compare gives 2500 - 20000 < 0,
            // so the larger root sorts first.
            Arrays.sort(rootviews, areaComparator);
        }
        return rootviews;
    }

	/**
	 * Path segment used for TYPE_BASE_APPLICATION windows.
	 */
	public static String getMainWindowTag() {
	    return "/MainWindow";
    }
}
