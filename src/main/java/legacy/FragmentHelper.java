/*
 * Static helpers that cast a Context to an Activity or FragmentActivity to set the title, show or
 * hide the action bar home button, and swap fragments into a container view. Each replace path
 * tags the fragment so hasFragment or findFragmentByTag can find it again. The tag-based replace
 * paths fade both when entering and when popping back. Callers must pass an Activity context, or
 * the casts throw ClassCastException.
 */
package legacy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import de.torvivex.android.lochmannprojects.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentHelper {
	
	private static String currentFragment = "";
	
	public static void setTitle(Context context, int title){
		setTitle(context, context.getString(title));
	}
	
	public static void setTitle(Context context, String title){
		// Below Honeycomb there is no framework action bar, so the title falls back to the
		// activity's own title.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			((Activity)context).getActionBar().setTitle(title);
		} else {
			((Activity)context).setTitle(title);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void enableHomeButton(Context context){
		// Configure ActionBar
		// Show home button in actionbar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			((Activity)context).getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// Make home button active
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			((Activity)context).getActionBar().setHomeButtonEnabled(true);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void disableHomeButton(Context context){
		// Configure ActionBar
		// Hide home button in actionbar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			((Activity)context).getActionBar().setDisplayHomeAsUpEnabled(false);
		}
		
		// Make home button inactive
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			((Activity)context).getActionBar().setHomeButtonEnabled(false);
		}
	}
	
	public static boolean hasFragment(Context context, String tag){
		return ((Activity)context).getFragmentManager().findFragmentByTag(tag)!=null;
	}
	
	/**
	 * The tag is the class name. With no saved state, it creates a new instance and commits it.
	 * After recreation, it instead returns the instance the FragmentManager restored under that
	 * tag, which is null if none was ever added.
	 */
	public static <T> Fragment replaceFragment(Context context, Class<T> fragment, int rootLayout, boolean backStack, Bundle savedInstance) {
	    final FragmentManager fman = ((Activity)context).getFragmentManager();
	    final String tag = fragment.getName();
	    
	    Fragment newFragment = null;
	    
	    if (savedInstance == null) {
	        // savedInstance is null on this path, so the new fragment gets no arguments.
	        newFragment = Fragment.instantiate(context, tag, savedInstance);
	
	        FragmentTransaction ftrans = fman.beginTransaction();
	        if (backStack) {
	            // Naming the back-stack entry after the tag lets it be popped by that name later.
	            ftrans.addToBackStack(tag);
	        }
	        ftrans.replace(rootLayout, newFragment, tag);
	
	        ftrans.commit();
	    } else {
	        newFragment = fman.findFragmentByTag(tag);
	    }
	    
	    return newFragment;
	}
	
	public static void replaceSupportFragment(Context context, android.support.v4.app.Fragment newFragment, int rootLayout, boolean backStack, String tag) {
	    final android.support.v4.app.FragmentManager fman = ((FragmentActivity)context).getSupportFragmentManager();
	    
	    android.support.v4.app.FragmentTransaction ftrans = fman.beginTransaction();
        // Enter, exit, pop-enter and pop-exit all fade, so going back looks the same as going
        // forward.
        ftrans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        if (backStack) {
            ftrans.addToBackStack(tag);
        }
        ftrans.replace(rootLayout, newFragment, tag);
        // commitAllowingStateLoss does not throw when called after the activity has saved its
        // state, but the change can then be lost if the activity is restored.
        ftrans.commitAllowingStateLoss();
	}
	
	public static void replaceSupportFragmentInFragment(android.support.v4.app.Fragment active, android.support.v4.app.Fragment newFragment, int rootLayout, boolean backStack, String tag) {
	    // Uses the active fragment's child manager, so rootLayout must be a container inside that
	    // fragment's views.
	    final android.support.v4.app.FragmentManager fman = active.getChildFragmentManager();
	    
	    android.support.v4.app.FragmentTransaction ftrans = fman.beginTransaction();
        ftrans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        if (backStack) {
            ftrans.addToBackStack(tag);
        }
        ftrans.replace(rootLayout, newFragment, tag);
        ftrans.commitAllowingStateLoss();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static void replaceFragment(Context context, Fragment newFragment, int rootLayout, boolean backStack, String tag) {
	    final FragmentManager fman = ((Activity)context).getFragmentManager();
	    
	    FragmentTransaction ftrans = fman.beginTransaction();
        ftrans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        if (backStack) {
            ftrans.addToBackStack(tag);
        }
        ftrans.replace(rootLayout, newFragment, tag);
        ftrans.commitAllowingStateLoss();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static void popBackStack(Context context) {
	    final FragmentManager fman = ((Activity)context).getFragmentManager();
	    
	    FragmentTransaction ftrans = fman.beginTransaction();
        ftrans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        // popBackStack is asynchronous and reverses the top back-stack entry, which plays the pop
        // animations recorded with that entry.
        fman.popBackStack();
        ftrans.commitAllowingStateLoss();
	}
}
