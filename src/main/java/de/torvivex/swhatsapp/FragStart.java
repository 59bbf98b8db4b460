/*
 * Entry screen that resets the action bar to a white background, black text, no title, no back
 * button and no icon. Its two buttons ask MainActivity to open the decrypt or encrypt screen.
 */
package de.torvivex.swhatsapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import de.torvivex.nsafirewall.R;
import de.alrera.andihelperclasses.views.ViewHelper;

/**
 * Start Fragment with the two buttons
 */
@SuppressLint("NewApi")
public class FragStart extends Fragment
{
	private View 				_root;
	private ImageButton 		_ibDecrypt;
	private ImageButton 		_ibEncrypt;

	public FragStart()
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		_root = inflater.inflate(R.layout.frag_start, container, false);

		// Resets the green or red bar, white text and back button that FragCrypt sets.
		ViewHelper.setActionBarBackground(getActivity(), getResources().getString(R.string.white));
		ViewHelper.setTitle(getActivity(), "");
		ViewHelper.setBackBButtonActionbar(getActivity(), false);
		ViewHelper.setActionBarIconEnabled(getActivity(), false);
		ViewHelper.setActionBarTextColor(getActivity(), "#000000");

		// Link UI elements
		_ibDecrypt = (ImageButton)_root.findViewById(R.id.start_ib_decrypt);
		_ibEncrypt = (ImageButton)_root.findViewById(R.id.start_ib_encrypt);

		// The host activity must be MainActivity for this cast to succeed.
		_ibDecrypt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).showDecryptFrag();
			}});

		_ibEncrypt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).showEncryptFrag();
			}});

		return _root;
	}
}
