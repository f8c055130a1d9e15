/*
 * Shared state for the transform: the offset keyLength, which must be in 1..256, a 256-byte ring
 * and the current position in it.
 */
package crypto;

abstract class Rc4State
{
	final int keyLength;
	final byte[] sbox = new byte[256];
	int index = 0;
	
	Rc4State(final int keyLength)
	{
		if (keyLength < 1 || keyLength > 256)
		{
			throw new IllegalArgumentException();
		}
		this.keyLength = keyLength;
	}
	
}
