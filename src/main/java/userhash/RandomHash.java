/*
 * Builds random strings of a fixed length, each character drawn by a SecureRandom from 62 letters
 * and digits.
 */
package userhash;

import java.security.SecureRandom;

/**
 * Random strings of letters and digits of a fixed length.
 */
public class RandomHash {

	private static final char[] SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
	private final SecureRandom random = new SecureRandom();
	private final char[] buffer;

	public RandomHash(int length) {
		buffer = new char[length];
	}

	/**
	 * Refills the whole buffer on each call, and new String copies it, so earlier results stay
	 * unchanged. A length of 0 gives an empty string.
	 */
	public String nextString() {
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = SYMBOLS[random.nextInt(SYMBOLS.length)];
		}
		return new String(buffer);
	}
}
