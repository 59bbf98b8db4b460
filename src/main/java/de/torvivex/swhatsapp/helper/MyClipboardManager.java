package de.torvivex.swhatsapp.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts plain text on the system clipboard and reads it back.
 */
public class MyClipboardManager
{
	/**
	 * @return true once the clip is set
	 */
	public boolean copyToClipboard(Context ctx, String text)
	{
		ClipboardManager clipboard = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
		return true;
	}

	/**
	 * @return the clip's text, or an empty string when the clipboard holds none
	 */
	public String readFromClipboard(Context ctx)
	{
		ClipboardManager clipboard = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if(clip == null || clip.getItemCount() == 0)
			return "";
		CharSequence text = clip.getItemAt(0).coerceToText(ctx);
		return text == null ? "" : text.toString();
	}
}
