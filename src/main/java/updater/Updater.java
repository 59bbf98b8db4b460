/*
 * Runs a subclass's update hook once per newly installed version code. On construction it compares
 * the code stored in preferences with the installed one and, if the installed code is higher,
 * calls onUpdate. The new code is stored only when the hook returns true, so a hook that fails
 * runs again on the next construction.
 */
package updater;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class Updater {

  private final static String PREF_UPDATE = "updateVersionNumber";

  public Updater(Context ctx) {
    String packageName = ctx.getPackageName();
    SharedPreferences prefs = ctx.getSharedPreferences(packageName, Context.MODE_PRIVATE);
    int savedCode = prefs.getInt(PREF_UPDATE, 0);
    // A failed package lookup yields 0, which never exceeds the stored code, so the hook is
    // skipped.
    int versionCode = versionCode(ctx);
    if(savedCode < versionCode) {
      if(versionCode > 0) {
        boolean updated = onUpdate(versionCode);
        if(updated) {
          prefs.edit().putInt(PREF_UPDATE, versionCode).commit();
        }
      }
    }
  }

  private int versionCode(Context ctx) {
    String packageName = ctx.getPackageName();
    PackageManager manager = ctx.getPackageManager();
    PackageInfo info;
    int versionCode = 0;
    try {
      info = manager.getPackageInfo(packageName, 0);
      versionCode = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  /**
   * Called from the superclass constructor, before the subclass's own fields are initialised;
   * return true to mark versionCode as handled.
   */
  public abstract boolean onUpdate(int versionCode);
}
