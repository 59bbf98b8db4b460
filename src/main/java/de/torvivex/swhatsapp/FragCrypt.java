/*
 * Runs one screen that either encrypts or decrypts a typed message with a password, with the mode
 * taken from the "type" argument. newInstance stores the arguments, onCreate reads them back, and
 * onCreateView builds the views, fills in a saved password and sets up decrypt or encrypt mode.
 * Pressing start checks the password, runs MyCrypter, stores or clears the saved password and
 * hands the password, the input and the result to MainActivity. The tags "true" and "false" on the
 * two toggle images hold the hide-password and save-password states between clicks.
 */
package de.torvivex.swhatsapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.torvivex.nsafirewall.R;
import de.torvivex.swhatsapp.helper.MyClipboardManager;
import de.torvivex.swhatsapp.helper.MyCrypter;
import de.torvivex.swhatsapp.views.MyTextView;
import de.alrera.andihelperclasses.views.ViewHelper;
import startcounter.StartCounter;

/**
 * Fragment for decryption or encryption
 */
public class FragCrypt extends Fragment
{
	/**
	 * These views are bound in onCreateView and stay null until that has run.
	 */
	private View 				_root;
	private ImageButton 		_ibStart;
	private MyTextView			_tvMessage;
	private MyTextView 			_tvStart;
	private EditText 			_etPassword;
	private EditText 			_etMessage;
	private LinearLayout		_llHidePw;
	private LinearLayout 		_llCopyText;
	private LinearLayout 		_llClearText;
	private ImageView 			_ivSavePW;
	private ImageView 			_ivHidePW;
	private LinearLayout 		_llSavePW;

	// Member:

	private String 					_type;
	private String 					_pw;
	/**
	 * Both helpers are created again on each onCreateView, so the click handlers only work once
	 * the view exists.
	 */
	private MyClipboardManager 	 	_clipBoardManager;
	private MyCrypter 				_crypter;


	/**
	 * The framework re-creates fragments through this empty constructor, so all input has to come
	 * through the arguments Bundle that newInstance sets.
	 */
	public FragCrypt()
	{

	}

	/**
	 * Creating the Fragment with all arguments
	 * @param type "encrypt" or "decrypt"
	 * @param pw Password for decryption or encryption
	 * @return Fragment
	 */
	public static FragCrypt newInstance(String type, String pw)
	{
		// The keys "type" and "pw" must match the ones onCreate reads, because the Bundle is the
		// only way these values reach a re-created fragment.
		FragCrypt f = new FragCrypt();
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("pw", pw);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

	    Bundle args = getArguments();
	    if (args != null)
	    {
	    	// A missing key leaves the field null.
	    	if(args.containsKey("type"))
	    		_type = args.getString("type");
	    	if(args.containsKey("pw"))
	    		_pw = args.getString("pw");
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		_root = inflater.inflate(R.layout.frag_crypt, container, false);

		_clipBoardManager = new MyClipboardManager();
		_crypter = new MyCrypter();

		// Link the UI components
		_ibStart 		= (ImageButton)_root.findViewById(R.id.decrypt_ib_start);
		_etPassword 	= (EditText)_root.findViewById(R.id.decrypt_et_password);
		_etMessage 		= (EditText)_root.findViewById(R.id.decrypt_et_message);
		_llHidePw		= (LinearLayout)_root.findViewById(R.id.decrypt_ll_hide_password);
		_llCopyText 	= (LinearLayout)_root.findViewById(R.id.decrypt_ll_insert_text);
		_llClearText 	= (LinearLayout)_root.findViewById(R.id.decrypt_ll_delete_text);
		_ivHidePW		= (ImageView)_root.findViewById(R.id.decrypt_iv_hide_password);
		// "true" means the password is masked; changePWField compares against this string to
		// decide which way to toggle.
		_ivHidePW.setTag("true");
		_tvMessage		= (MyTextView)_root.findViewById(R.id.decrypt_tv_message);
		_ivSavePW		= (ImageView)_root.findViewById(R.id.decrypt_iv_save_password);
		_llSavePW		= (LinearLayout)_root.findViewById(R.id.decrypt_ll_save_password);

		// Saved Password?
		if(Settings.isSavePW(getActivity()) == true)
		{
			_ivSavePW.setTag("true");
			ViewHelper.setImageSource(getActivity(), _ivSavePW, R.drawable.btn_bool_true);
			_etPassword.setText(Settings.getSavedPw(getActivity()));
		}
		else
		{
			_ivSavePW.setTag("false");
			ViewHelper.setImageSource(getActivity(), _ivSavePW, R.drawable.btn_bool_false);
		}
		_llSavePW.setOnClickListener(savePWListener);

		ViewHelper.setImageSource(getActivity(), _ivHidePW, R.drawable.btn_bool_true);
		_etMessage.setTypeface(Settings.getTypeface(getActivity()));
		_etPassword.setTypeface(Settings.getTypeface(getActivity()));

		_tvStart		= (MyTextView)_root.findViewById(R.id.decrypt_mtv_start);

		// Set OnClick listener
		_llCopyText.setOnClickListener(interActionListener);
		_llClearText.setOnClickListener(interActionListener);
		_llHidePw.setOnClickListener(interActionListener);
		_ibStart.setOnClickListener(interActionListener);

		_etPassword.setTypeface(Settings.getTypeface(getActivity()));

		ViewHelper.setBackBButtonActionbar(getActivity(), true);
		ViewHelper.setActionBarTextColor(getActivity(), "#FFFFFF");

		// Only the exact string "decrypt" selects decrypt mode; any other value sets up
		// encryption.
		if(_type.equals("decrypt"))
		{
			initDecryptMode();
		}
		else
		{
			initEncryptMode();
		}

		// Counts every view creation; decryptMessage and encryptMessage show an interstitial when
		// this count is a multiple of 5 (5, 10, 15 and so on).
		StartCounter.incStarts(getActivity());
		Log.e("STARTS", "STARTS: " + StartCounter.starts(getActivity()));

		return _root;
	}

	/**
	 * Switch for the decryption mode
	 */
	private void initDecryptMode()
	{
		ViewHelper.setTitle(getActivity(), getResources().getString(R.string.decryption));
		ViewHelper.setActionBarBackground(getActivity(), getResources().getString(R.string.green));
		ViewHelper.setActionBarIconEnabled(getActivity(), false);
		ViewHelper.setImageSource(getActivity(), _ibStart, R.drawable.button_decrypt);
		_tvMessage.setText(getResources().getString(R.string.encrypted_message));
		_tvStart.setText(getResources().getString(R.string.start_decrypt));
	}

	/**
	 * Switch for encryption mode
	 */
	private void initEncryptMode()
	{
		_tvMessage.setText(getResources().getString(R.string.decryptet_message));
		ViewHelper.setTitle(getActivity(), getResources().getString(R.string.encryption));
		ViewHelper.setActionBarBackground(getActivity(), getResources().getString(R.string.red));
		ViewHelper.setActionBarIconEnabled(getActivity(), false);
		ViewHelper.setImageSource(getActivity(), _ibStart, R.drawable.button_encrypt);
		_tvStart.setText(getResources().getString(R.string.start_encrypt));
	}

	/**
	 * Removing the ad text appended to other encrypted messages
	 */
	private String removeAdMessage(String text)
	{
		// The result is the part before the first match of ADDELIMITER, which split reads as a
		// regular expression. For example, "abc" + ADDELIMITER + "ad" gives "abc". Text without
		// the delimiter comes back unchanged. Any exception, including the one a null text raises
		// at contains, is swallowed and the input is returned.
		String returner = text;

		try
		{
			if(text.contains(Settings.ADDELIMITER) == true)
			{
				String[] newText = text.split(Settings.ADDELIMITER);

				// split drops trailing empty strings, so "abc" + ADDELIMITER gives length 1 and
				// the whole text, delimiter included, is kept.
				if(newText.length > 1)
				{
					returner = newText[0];
				}
			}
		}
		catch(Exception ex)
		{

		}

		return returner;
	}

	private void decryptMessage()
	{
		String pw = getPW(_etPassword);
		// isPasswordCorrect shows its own toasts, so a false result here just ends the method with
		// no further message.
		boolean passwordCorrect = isPasswordCorrect(pw);

		try
		{
			if(passwordCorrect == true)
			{
				// The ad suffix is removed before decoding, and the same stripped text is passed
				// on to startDecrypting below.
				String decryptedtext = _crypter.decode(getActivity(), pw, removeAdMessage(_etMessage.getText().toString()));

				// This runs on every password that passes the checks, even if decoding then fails.
				// With saving off, the stored password is overwritten with an empty string.
				if(Settings.isSavePW(getActivity()))
				{
					Settings.savePw(getActivity(), pw);
				}
				else
				{
					Settings.savePw(getActivity(), "");
				}

				// Text incorrect
				if(decryptedtext == null || decryptedtext.length() == 0)
				{
					Toast.makeText(getActivity(), getResources().getString(R.string.wrong_pw), Toast.LENGTH_SHORT).show();
				}
				else
				{
					try
					{
						// Any failure in showing the interstitial is swallowed, so the hand-off to
						// startDecrypting still happens.
						if((StartCounter.starts(getActivity()) % 5 == 0))
						{
							 ((MainActivity)getActivity()).showInterstitial();
						}
					}
					catch(Exception ex)
					{

					}

					((MainActivity)getActivity()).startDecrypting(pw, removeAdMessage(_etMessage.getText().toString()), decryptedtext);
				}
			}
		}
		catch(MyCrypter.NoPassGivenException ex)
		{
			// The message resource is formatted with 5, the same minimum length that
			// isPasswordCorrect checks.
			Toast.makeText(getActivity(), getResources().getString(R.string.to_short_pw, 5), Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
		catch(MyCrypter.NoTextGivenException ex)
		{
			Toast.makeText(getActivity(), getResources().getString(R.string.no_text_given), Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
	}

	/**
	 * Follows the same steps as decryptMessage, but shows the result without checking it for
	 * emptiness.
	 */
	private void encryptMessage()
	{
		String pw = getPW(_etPassword);
		boolean passwordCorrect = isPasswordCorrect(pw);

		try
		{
			if(passwordCorrect == true)
			{
				// Unlike decryption, the typed message is used as is, with no ad suffix removed.
				String encryptedtext = _crypter.encode(getActivity(), pw, _etMessage.getText().toString());

				if(Settings.isSavePW(getActivity()))
				{
					Settings.savePw(getActivity(), pw);
				}
				else
				{
					Settings.savePw(getActivity(), "");
				}

				try
				{
					if((StartCounter.starts(getActivity()) % 5 == 0))
					{
						((MainActivity)getActivity()).showInterstitial();
					}
				}
				catch(Exception ex)
				{

				}

				((MainActivity)getActivity()).startEncrypting(pw, _etMessage.getText().toString(), encryptedtext);
			}
		}
		catch(MyCrypter.NoPassGivenException ex)
		{
			Toast.makeText(getActivity(), getResources().getString(R.string.to_short_pw, 5), Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
		catch(MyCrypter.NoTextGivenException ex)
		{
			Toast.makeText(getActivity(), getResources().getString(R.string.no_text_given), Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
	}

	/**
	 * Change the password field hidden
	 */
	private void changePWField()
	{
		boolean isChecked = _ivHidePW.getTag().equals("true");

		if(isChecked == true)
		{
			_ivHidePW.setTag("false");
			ViewHelper.setImageSource(getActivity(), _ivHidePW, R.drawable.btn_bool_false);
			// TYPE_CLASS_TEXT alone shows the password in clear text; adding
			// TYPE_TEXT_VARIATION_PASSWORD masks it again.
			_etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else
		{
			ViewHelper.setImageSource(getActivity(), _ivHidePW, R.drawable.btn_bool_true);
			_ivHidePW.setTag("true");
			_etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	private String getPW(EditText et)
	{
		return et.getText().toString();
	}

	/**
	 * Both checks always run, so one password can trigger two toasts. For example, "ab c" has a
	 * space and only 4 characters, so it gets both messages. Only spaces and newlines are
	 * rejected, so a tab passes.
	 */
	private boolean isPasswordCorrect(String pw)
	{
		boolean returner = true;

		if(pw.contains(" ") || pw.contains("\n"))
		{
			returner = false;
			Toast.makeText(getActivity(), getResources().getString(R.string.pw_with_space, 5), Toast.LENGTH_SHORT).show();
		}

		if(pw.length() < 5)
		{
			returner = false;
			Toast.makeText(getActivity(), getResources().getString(R.string.to_short_pw, 5), Toast.LENGTH_SHORT).show();
		}

		return returner;
	}

	View.OnClickListener savePWListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The boolean that Settings.changeSavePW returns decides the new tag and image. The
			// stored password itself only changes on the next start press.
			if(Settings.changeSavePW(getActivity()) == true)
			{
				_ivSavePW.setTag("true");
				ViewHelper.setImageSource(getActivity(), _ivSavePW, R.drawable.btn_bool_true);
			}
			else
			{
				_ivSavePW.setTag("false");
				ViewHelper.setImageSource(getActivity(), _ivSavePW, R.drawable.btn_bool_false);
			}
		}
	};

	View.OnClickListener interActionListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.decrypt_ll_hide_password:
					changePWField();
					// Changing the input type can replace the field's typeface, so the app
					// typeface is applied again after each toggle.
					_etPassword.setTypeface(Settings.getTypeface(getActivity()));
					break;

				case R.id.decrypt_ll_insert_text:
					// Pasted text has any ad suffix stripped before it is shown, so only the
					// cipher part goes to decoding.
					_etMessage.setText(removeAdMessage(_clipBoardManager.readFromClipboard(getActivity())));
					break;

				case R.id.decrypt_ll_delete_text:
					_etMessage.setText("");
					break;

				case R.id.decrypt_ib_start:
					if(_type.equals("decrypt"))
						decryptMessage();
					else
						encryptMessage();
					break;
			}
		}
	};
}
