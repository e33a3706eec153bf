/**
 * Builds a 32-bit int from four bytes, most significant first: any negative signed byte is lifted
 * into 0..255 by adding 256, then shifted into place and summed. readBigEndianInt reads four
 * consecutive array bytes starting at index and keeps them in the instance fields, while packInt
 * does the same with four given values; for example 0, 0, 1, -1 gives 256 + 255 = 511.
 */
class ByteConverter
{
	int byte0;
	int byte1;
	int byte2;
	int byte3;


	public int readBigEndianInt(byte[] data, int index)
	{
		byte0 = data[index];
		byte1 = data[index + 1];
		byte2 = data[index + 2];
		byte3 = data[index + 3];

		if (byte0 < 0)
			byte0 += 256;

		if (byte1 < 0)
			byte1 += 256;

		if (byte2 < 0)
			byte2 += 256;

		if (byte3 < 0)
			byte3 += 256;

		byte0 = byte0 << 24;
		byte1 = byte1 << 16;
		byte2 = byte2 << 8;

		return (byte0 + byte1 + byte2 + byte3);
	}


	public int packInt(int b0, int b1, int b2, int b3)
	{
		if (b0 < 0)
			b0 += 256;

		if	(b1 < 0)
			b1 += 256;

		if	(b2 < 0)
			b2 += 256;

		if	(b3 < 0)
			b3 += 256;

		b0 = b0 << 24;
		b1 = b1 << 16;
		b2 = b2 << 8;

		return b0 + b1 + b2 + b3;
	}
}
