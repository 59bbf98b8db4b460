package de.torvivex.swhatsapp.helper;

import android.content.Context;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password based, authenticated encryption: AES-GCM with a key derived from the password by
 * PBKDF2 over a random salt, and a random IV. The text is Base64 of salt, IV and cipher text,
 * without line breaks.
 */
public class MyCrypter
{
	private static final int SALT_LENGTH 	= 16;
	private static final int IV_LENGTH 		= 12;
	private static final int TAG_BITS 		= 128;
	private static final int KEY_BITS 		= 256;
	private static final int ITERATIONS 	= 10000;

	private final SecureRandom _random = new SecureRandom();

	public static class NoPassGivenException extends Exception
	{
		public NoPassGivenException()
		{
			super("No password given");
		}
	}

	public static class NoTextGivenException extends Exception
	{
		public NoTextGivenException()
		{
			super("No text given");
		}
	}

	public String encode(Context ctx, String pw, String text) throws NoPassGivenException, NoTextGivenException
	{
		check(pw, text);
		byte[] salt = new byte[SALT_LENGTH];
		byte[] iv = new byte[IV_LENGTH];
		_random.nextBytes(salt);
		_random.nextBytes(iv);
		try
		{
			byte[] crypted = cipher(Cipher.ENCRYPT_MODE, pw, salt, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
			ByteBuffer out = ByteBuffer.allocate(SALT_LENGTH + IV_LENGTH + crypted.length);
			out.put(salt).put(iv).put(crypted);
			return Base64.encodeToString(out.array(), Base64.NO_WRAP);
		}
		catch(GeneralSecurityException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * @return the plain text, or null when the password is wrong or the text is no encrypted text
	 */
	public String decode(Context ctx, String pw, String text) throws NoPassGivenException, NoTextGivenException
	{
		check(pw, text);
		try
		{
			byte[] data = Base64.decode(text.trim(), Base64.NO_WRAP);
			if(data.length <= SALT_LENGTH + IV_LENGTH)
				return null;
			byte[] salt = new byte[SALT_LENGTH];
			byte[] iv = new byte[IV_LENGTH];
			ByteBuffer in = ByteBuffer.wrap(data);
			in.get(salt).get(iv);
			byte[] plain = cipher(Cipher.DECRYPT_MODE, pw, salt, iv).doFinal(data, SALT_LENGTH + IV_LENGTH, in.remaining());
			return new String(plain, StandardCharsets.UTF_8);
		}
		catch(GeneralSecurityException | IllegalArgumentException ex)
		{
			// A wrong password fails the authentication tag; bad Base64 fails before.
			return null;
		}
	}

	private void check(String pw, String text) throws NoPassGivenException, NoTextGivenException
	{
		if(pw == null || pw.length() == 0)
			throw new NoPassGivenException();
		if(text == null || text.length() == 0)
			throw new NoTextGivenException();
	}

	private Cipher cipher(int mode, String pw, byte[] salt, byte[] iv) throws GeneralSecurityException
	{
		PBEKeySpec spec = new PBEKeySpec(pw.toCharArray(), salt, ITERATIONS, KEY_BITS);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
		return cipher;
	}
}
