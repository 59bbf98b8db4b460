package id;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import userhash.UserHash;

/**
 * ID wraps the app version, package name and user hash.
 * 
 * It can serialize itself to JSON.
 * 
 * This class uses GSON. The lib is not part of legacy.
 */
public class ID {
	@Expose
	@SerializedName("version")
	private int version;
	
	@Expose
	@SerializedName("package")
	private String packageName;
	
	@Expose
	@SerializedName("hash")
	private String hash;
	
	public ID(){
	}
	
	public ID(Context ctx){
		try {
			// If the package manager cannot find this app's own package, the version falls back to
			// 1. In that case the field is never left at 0.
			version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			version = 1;
		}
		packageName = ctx.getPackageName();
		hash = new UserHash(ctx).get();
	}
	
	public String toJSON(){
		// Only fields marked @Expose are written. Their keys come from @SerializedName: version,
		// package and hash.
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}
}
