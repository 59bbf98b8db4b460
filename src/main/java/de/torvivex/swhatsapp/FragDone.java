/*
 * Shows the final result of a run: the input text, the processed text and mode-dependent actions.
 * newInstance packs original, crypted, pw and type into the arguments, onCreate copies them into
 * fields, and onCreateView shows the two texts and then sets up the mode. In encrypt mode, copy
 * and share send the shown cipher text with ADDELIMITER and the ad message appended, which
 * FragCrypt's removeAdMessage strips again before decoding. Reply switches MainActivity to the
 * opposite mode.
 */
package de.torvivex.swhatsapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.torvivex.nsafirewall.R;
import de.torvivex.swhatsapp.helper.MyClipboardManager;
import de.torvivex.swhatsapp.views.MyTextView;

/**
 * Fragment for showing all messages in the last step of encryption/decryption
 */
@SuppressLint( { "ValidFragment", "NewApi" })
public class FragDone extends Fragment
{
	private View 				_root;
	private MyTextView 			_tvEncrypted;
	private MyTextView 			_tvOriginal;
	private ImageButton 		_ibCopyText;
	private ImageButton 		_ibSendText;
	private MyTextView  		_tvReply;
	private MyTextView 			_tvCryptHeader;
	private LinearLayout 		_llShare;
	private LinearLayout 		_llCopy;
	private ImageButton 		_ibReply;

	// Members
	String 						_original;
	String 						_crypted;
	String 						_pw;
	private MyClipboardManager  _clipBoard;
	String 						_type;

	// Needed so the framework can re-create the fragment; the data arrives only through the
	// arguments.
	public FragDone()
	{
	}


	/**
	 * Creating the Fragment with arguments
	 * @param original original Text
	 * @param crypted cyperText
	 * @param pw password
	 * @param type "decrypt", otherwise encryption
	 * @return Fragment
	 */
	public static FragDone newInstance(String original, String crypted, String pw, String type)
	{
		// The keys must match the ones read back in onCreate.
		FragDone f = new FragDone();
		Bundle args = new Bundle();
		args.putString("original",  original);
		args.putString("crypted",   crypted);
		args.putString("pw", 		 pw);
		args.putString("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

	    Bundle args = getArguments();

	    if(args != null)
	    {
	    	if(args.containsKey("original"))
	    		_original = args.getString("original");

	    	if(args.containsKey("crypted"))
	    		_crypted = args.getString("crypted");

	    	if(args.containsKey("pw"))
	    		_pw = args.getString("pw");

	    	if(args.containsKey("type"))
	    		_type = args.getString("type");
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		_root = inflater.inflate(R.layout.frag_done, container, false);

		// Init clipboard
		_clipBoard = new MyClipboardManager();

		// Initialize the ui elements
		_tvEncrypted 	    = (MyTextView)_root.findViewById(R.id.done_mtv_done);
		_tvOriginal 	    = (MyTextView)_root.findViewById(R.id.done_mtv_original);
		_ibCopyText 	    = (ImageButton)_root.findViewById(R.id.done_iv_copy);
		_ibSendText 	    = (ImageButton)_root.findViewById(R.id.done_iv_share);
		_ibReply		    = (ImageButton)_root.findViewById(R.id.done_iv_reply);
		_tvReply 			= (MyTextView)_root.findViewById(R.id.done_mtv_reply);
		_tvCryptHeader 	    = (MyTextView)_root.findViewById(R.id.done_mtv_label_crypt_message);

		// Both texts are set from the arguments before the mode is chosen, so they show in either
		// mode.
		_tvOriginal.setText(_original);
		_tvEncrypted.setText(_crypted);
		_llShare = (LinearLayout)_root.findViewById(R.id.done_ll_share);
		_llCopy = (LinearLayout)_root.findViewById(R.id.done_ll_copy);

		// Set on click listener
		_ibReply.setOnClickListener(clickListener);

		// Only "decrypt" selects decrypt mode; any other type is treated as encryption.
		if(_type.equals("decrypt"))
		{
			initDecryptMode();
		}
		else
		{
			initEncryptMode();
		}

		return _root;
	}

	/**
	 * Switch for decrypt mode
	 */
	private void initDecryptMode()
	{
		_tvReply.setText(getResources().getString(R.string.reply));
		_tvCryptHeader.setText(getResources().getString(R.string.decryptet_message));
		// INVISIBLE hides copy and share but keeps their layout space, so the rest of the screen
		// does not shift.
		_llShare.setVisibility(View.INVISIBLE);
		_llCopy.setVisibility(View.INVISIBLE);
	}

	/**
	 * Switch for the encrypt mode
	 */
	private void initEncryptMode()
	{
		_tvReply.setText(getResources().getString(R.string.decrypt));
		_llShare.setVisibility(View.VISIBLE);
		_llCopy.setVisibility(View.VISIBLE);
		_ibCopyText.setOnClickListener(clickListener);
		_ibSendText.setOnClickListener(clickListener);
		_tvCryptHeader.setText(getResources().getString(R.string.encrypted_message));
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.done_iv_reply:
					// Reply opens the opposite mode: after decrypting it opens encryption, and
					// after encrypting it opens decryption.
					if(_type.equals("decrypt"))
						((MainActivity)getActivity()).showEncryptFrag();
					else
						((MainActivity)getActivity()).showDecryptFrag();
					break;

				case R.id.done_iv_share:
					shareText(getCryptedTextWithAd());
					break;

				case R.id.done_iv_copy:
					// The confirmation toast appears only when copyToClipboard reports success.
					if(_clipBoard.copyToClipboard(getActivity(), getCryptedTextWithAd()))
					{
						Toast.makeText(getActivity(), getResources().getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
					}
					break;


			}
		}
	};

	/**
	 * Text with ad
	 */
	private String getCryptedTextWithAd()
	{
		// For shown text T, the result is T + ADDELIMITER + the ad string. Splitting on the same
		// delimiter gives T back.
		return _tvEncrypted.getText().toString() + Settings.ADDELIMITER + getString(R.string.ad_message);
	}

	private void shareText(String text)
	{
		// ACTION_SEND with a plain-text extra lets the chooser offer any app that accepts shared
		// text.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_with)));
	}
}
