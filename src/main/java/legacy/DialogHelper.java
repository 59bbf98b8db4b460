package legacy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
	
	/**
	 * This method will build an AlertDialog.
	 * @param ctx
	 * @param title
	 * @param message
	 * @param positive
	 * @param negative
	 * @param isCancelable
	 * @param OnClick
	 * @return AlertDialog
	 */
	public static AlertDialog makeDialog(Context ctx, String title, String message, String positive, String negative, boolean isCancelable, DialogInterface.OnClickListener OnClick){
		
		// Title, message and both button labels are each optional. A null leaves that part out, so
		// two null labels give a dialog with no buttons.
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
		
		if(title!=null) ad.setTitle(title);
		if(message!=null) ad.setMessage(message);
		// Both buttons share one listener. It tells them apart by the which argument,
		// BUTTON_POSITIVE or BUTTON_NEGATIVE.
		if(positive!=null) ad.setPositiveButton(positive, OnClick);
		if(negative!=null) ad.setNegativeButton(negative, OnClick);
		
		ad.setCancelable(isCancelable);
		
		return ad.create();
	}
	
	/**
	 * This method will build an AlertDialog.
	 * @param ctx
	 * @param RString_title [Resouces.R.string.x]
	 * @param RString_message [Resouces.R.string.x]
	 * @param RString_positive [Resouces.R.string.x]
	 * @param RString_negative [Resouces.R.string.x]
	 * @param isCancelable
	 * @param OnClick
	 * @return AlertDialog
	 */
	public static AlertDialog makeDialog(Context ctx, int RString_title, int RString_message, int RString_positive, int RString_negative, boolean isCancelable, DialogInterface.OnClickListener OnClick){
		
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
		
		// A resource id of 0 means "leave this part out". Android never assigns 0 as a valid
		// resource id.
		if(RString_title!=0) ad.setTitle(RString_title);
		if(RString_message!=0) ad.setMessage(RString_message);
		if(RString_positive!=0) ad.setPositiveButton(RString_positive, OnClick);
		if(RString_negative!=0) ad.setNegativeButton(RString_negative, OnClick);
		
		ad.setCancelable(isCancelable);
		
		return ad.create();
	}
	
	/**
	 * This method will build an AlertDialog with a menu.
	 * @param ctx
	 * @param RString_title [Resouces.R.string.x]
	 * @param RArray
	 * @param isCancelable
	 * @param OnClick
	 * @return AlertDialog
	 */
	public static AlertDialog makeDialog(Context ctx, int RString_title, int RArray, boolean isCancelable, DialogInterface.OnClickListener OnClick){
		
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
		
		if(RString_title!=0) ad.setTitle(RString_title);
		
		// The listener receives the position of the tapped item as which.
		if(RArray!=0) ad.setItems(RArray, OnClick);
		
		ad.setCancelable(isCancelable);
		
		return ad.create();
	}
	
	/**
	 * This method will build an AlertDialog with a menu.
	 * @param ctx
	 * @param RString_title [Resouces.R.string.x]
	 * @param array
	 * @param isCancelable
	 * @param OnClick
	 * @return AlertDialog
	 */
	public static AlertDialog makeDialog(Context ctx, int RString_title, CharSequence[] array, boolean isCancelable, DialogInterface.OnClickListener OnClick){
		
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
		
		if(RString_title!=0) ad.setTitle(RString_title);
		
		if(array!=null) ad.setItems(array, OnClick);
		
		ad.setCancelable(isCancelable);
		
		return ad.create();
	}
	
	/**
	 * This method will build an ProgressDialog.
	 * @param ctx
	 * @param title
	 * @param message
	 * @param positive
	 * @param negative
	 * @param indeterminate
	 * @param isCancelable
	 * @param OnClick
	 * @return ProgressDialog
	 */
	public static ProgressDialog makeDialog(Context ctx, String title, String message, String positive, String negative, boolean indeterminate, boolean isCancelable, DialogInterface.OnClickListener OnClick){

		// Unlike the AlertDialog builders, this returns the dialog itself, not a built result.
		// Buttons are attached with setButton on the dialog.
		ProgressDialog progressDialog = new ProgressDialog(ctx);
		
		if(title!=null) progressDialog.setTitle(title);
		
		if(message!=null) progressDialog.setMessage(message);
		
		progressDialog.setIndeterminate(indeterminate);
		
		progressDialog.setCancelable(isCancelable);
		
		if(positive!=null) progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, positive, OnClick);
		
		if(negative!=null) progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, negative, OnClick);
		
		return progressDialog;
		
	}
	
}
