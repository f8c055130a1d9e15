/*
 * Transforms bytes in place, adding to each the output produced keyLength bytes earlier in the
 * 256-byte ring; index and ring carry over from one call to the next.
 */
package crypto;

public class Rc4Encoder
	extends Rc4State
{
	
	public Rc4Encoder(final int keyLength)
	{
		super(keyLength);
	}
	
	
	public void transform(final byte[] bytes, int start, final int nbytes)
	{
		final int end = (start + nbytes);
		while (start < end)
		{
			bytes[start] += sbox[(keyLength + index) & 0xFF];
			sbox[index-- & 0xFF] = bytes[start++];
		}
	}
	
	
}
