package com.quararex.woa;

public class Base64Util
{
	private static final String	base64Code	= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/" + " ";

	public static String encode(byte[] b, int len)
	{
		int i;
		StringBuffer sb = new StringBuffer("");
		char[] alphabet = base64Code.toCharArray();
		byte b1, b2, b3;
		String base64 = null;

		if (len == 0)
		{
			base64 = "";
		}
		else
		{
			for (i = 0; i < len; i += 3)
			{
				b1 = b[i];
				b2 = ((i + 1) >= len) ? 0 : b[i + 1];
				b3 = ((i + 2) >= len) ? 0 : b[i + 2];

				sb.append(alphabet[(b1 >> 2) & 0x3F]);
				sb.append(alphabet[(((b1 << 4) & 0x30) + ((b2 >> 4) & 0xF))]);
				if (i + 2 < len)
				{
					sb.append(alphabet[(((b2 << 2) & 0x3C) + ((b3 >> 6) & 0x03))]);
					sb.append(alphabet[b3 & 0x3F]);
				}
				else if (i + 1 < len)
				{
					sb.append(alphabet[(((b2 << 2) & 0x3C) + ((b3 >> 6) & 0x03))]);
					sb.append('=');
				}
				else
				{
					sb.append('=');
					sb.append('=');
				}
			}
			base64 = sb.toString();
		}
		return base64;
	}

	/**
	 * decoding block with 4 characters to block with 3 characters
	 */
	private static void decodeBlock(byte[] src, byte[] dst, int i)
	{
		dst[i] = (byte) ((src[0] << 2) | (src[1] >>> 4));
		if ((i + 1) < dst.length)
		{
			dst[i + 1] = (byte) ((src[1] & 0xF) << 4 | src[2] >>> 2);
		}
		if ((i + 2) < dst.length)
		{
			dst[i + 2] = (byte) ((src[2] & 0x03) << 6 | (src[3]));
		}
	}

	public static byte[] decode(String base64)
	{
		int i, j;

		if ((base64.length() % 4) != 0)
		{
			throw new RuntimeException("valid   Base64   codes   have   a   multiple   of   4   characters ");
		}
		else
		{
			byte[] b = new byte[(base64.length() / 4) * 3 - (base64.endsWith("==") ? 2 : base64.endsWith("=") ? 1 : 0)];
			byte[] src = new byte[4];
			for (i = 0; i < base64.length() / 4; i = i + 1)
			{
				for (j = 0; j < src.length; j = j + 1)
				{
					src[j] = (byte) Math.max(0, base64Code.indexOf(base64.charAt(i * 4 + j)));
				}
				decodeBlock(src, b, i * 3);
			}
			return b;
		}

	}

}
