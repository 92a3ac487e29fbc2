package mlib;

import java.util.Random;

/** Encrypts bytes with a key stream made from a seed. An encrypter with the same seed, fed the same buffers in turn,
 * gives the plain bytes back. */
public class MEncrypter
{
	private long iSeed = 0;
	private Random iStream = null;

	public MEncrypter(long seed) {iSeed = seed; iStream = new Random(seed);}

	public long getSeed() {return iSeed;}

	/** @return The bytes combined with the next bytes of the key stream. */
	public byte[] xor(byte[] bytes)
	{
		byte[] key = new byte[bytes.length];
		iStream.nextBytes(key);
		for (int i = 0; i < bytes.length; i++) key[i] ^= bytes[i];
		return key;
	}
}
