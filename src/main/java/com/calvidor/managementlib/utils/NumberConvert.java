/*
 * Converts short, int and long values to fixed-length byte arrays and back, in big- or
 * little-endian order, and builds a debug string for byte arrays. Each overload taking a ByteOrder
 * treats null as big-endian, and each one-argument overload calls it with BIG. The reverse methods
 * check the array length through legal first, so a convert result can be passed straight back,
 * e.g. reverseInt(convert(x)) equals x for any int.
 */
package com.calvidor.managementlib.utils;

import java.nio.ByteOrder;

/**
 * 数值转换工具
 * 
 * */
public class NumberConvert
{
	public static final Class<Short> SHORT = short.class;
	public static final Class<Integer> INT = int.class;
	public static final Class<Long> LONG = long.class;
	public static final Class<Double> DOUBLE = double.class;
	public static final Class<Float> FLOUT = float.class;
	public static final ByteOrder BIG = ByteOrder.BIG_ENDIAN;
	public static final ByteOrder LITTLE = ByteOrder.LITTLE_ENDIAN;

	/**
	 * 私有构造函数
	 * */
	private NumberConvert()
	{

	}

	/**
	 * 整型数值转byte数组
	 * 
	 * @param in
	 * @param order
	 * @return
	 * */
	public static final byte[] convert(int in, ByteOrder order)
	{
		if (order == null) order = BIG;
		if (BIG.equals(order))
		{
			// Big-endian puts the high byte first: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}; the
			// byte cast keeps only the low 8 bits, so the first element needs no mask.
			return new byte[]
				{ (byte) (in >> 24), (byte) ((in >> 16) & 0xFF), (byte) ((in >> 8) & 0xFF),
						(byte) (in & 0xFF) };
		} else
		{
			// Mirror order: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
			return new byte[]
				{ (byte) (in & 0xFF), (byte) ((in >> 8) & 0xFF), (byte) ((in >> 16) & 0xFF),
						(byte) (in >> 24) };
		}
	}

	/**
	 * 整型数值转byte数组
	 * 
	 * @param in
	 * @return
	 * */
	public static final byte[] convert(int in)
	{
		return convert(in, BIG);
	}

	/**
	 * 短整型数值转byte数组
	 * 
	 * @param in
	 * @param order
	 * @return
	 * */
	public static final byte[] convert(short in, ByteOrder order)
	{
		if (order == null) order = BIG;
		if (BIG.equals(order))
		{
			// in is widened to int with its sign, so (short) -2 gives {0xFF, 0xFE}.
			return new byte[]
				{ (byte) (in >> 8), (byte) (in & 0xFF) };
		} else
		{
			return new byte[]
				{ (byte) (in & 0xFF), (byte) (in >> 8) };
		}
	}

	/**
	 * 短整型数值转byte数组
	 * 
	 * @param in
	 * @return
	 * */
	public static final byte[] convert(short in)
	{
		return convert(in, BIG);
	}

	/**
	 * 长整型数值转byte数组
	 * 
	 * @param in
	 * @param order
	 * @return
	 * */
	public static final byte[] convert(long in, ByteOrder order)
	{
		if (order == null) order = BIG;
		if (BIG.equals(order))
		{
			return new byte[]
				{ (byte) (in >> 56), (byte) ((in >> 48) & 0xFF), (byte) ((in >> 40) & 0xFF),
						(byte) ((in >> 32) & 0xFF), (byte) ((in >> 24) & 0xFF),
						(byte) ((in >> 16) & 0xFF), (byte) ((in >> 8) & 0xFF),
						(byte) (in & 0xFF) };
		} else
		{
			return new byte[]
				{ (byte) (in & 0xFF), (byte) ((in >> 8) & 0xFF), (byte) ((in >> 16) & 0xFF),
						(byte) ((in >> 24) & 0xFF), (byte) ((in >> 32) & 0xFF),
						(byte) ((in >> 40) & 0xFF), (byte) ((in >> 48) & 0xFF),
						(byte) ((in >> 56) & 0xFF) };
		}
	}

	/**
	 * byte 数组合法性验证
	 * 
	 * @param b
	 * @param length
	 * */
	private static final void legal(byte b[], int length)
	{
		// A null array or a wrong length throws IllegalArgumentException, e.g. a 3-byte array
		// passed to reverseInt.
		if (b == null || b.length != length) throw new IllegalArgumentException(
				"the length of array should be " + length);
	}

	/**
	 * byte 数组转换为整型数值
	 * 
	 * @param b
	 * @param order
	 * @return
	 * */
	public static final int reverseInt(byte b[], ByteOrder order)
	{
		legal(b, 4);
		if (order == null) order = ByteOrder.BIG_ENDIAN;
		int res = 0;
		if (BIG.equals(order))
		{
			for (int i = 0; i < 4; i++)
			{
				// The & 0xFF stops sign extension: without it byte 0x80 would become 0xFFFFFF80
				// and set every higher bit. {0, 0, 1, 0} gives 256 big-endian and 65536
				// little-endian.
				res |= (b[i] & 0xFF) << ((3 - i) * 8);
			}
		} else
		{
			for (int i = 0; i < 4; i++)
				res |= (b[i] & 0xFF) << (i * 8);
		}

		return res;
	}

	/**
	 * byte 数组转换为整型数值
	 * 
	 * @param b
	 * @return
	 * */
	public static final int reverseInt(byte b[])
	{
		return reverseInt(b, BIG);
	}

	/**
	 * byte 数组转换为短整型数值
	 * 
	 * @param b
	 * @param order
	 * @return
	 * */
	public static final short reverseShort(byte b[], ByteOrder order)
	{
		legal(b, 2);
		if (order == null) order = ByteOrder.BIG_ENDIAN;
		short res = 0;
		if (BIG.equals(order))
		{
			// The sum is cast back to short, so {0xFF, 0xFE} wraps to -2, undoing convert(short).
			res = (short) (((b[0] & 0xFF) << 8) + (b[1] & 0xFF));
		} else
		{
			res = (short) ((b[0] & 0xFF) + (((b[1] & 0xFF) << 8)));
		}
		return res;
	}

	/**
	 * byte 数组转换为短整型数值
	 * 
	 * @param b
	 * @return
	 * */
	public static final short reverseShort(byte b[])
	{
		return reverseShort(b, BIG);
	}

	/**
	 * byte 数组转换为长整型数值
	 * 
	 * @param b
	 * @param order
	 * @return
	 * */
	public static final long reverseLong(byte b[], ByteOrder order)
	{
		legal(b, 8);
		long res = 0;
		if (order == null) order = ByteOrder.BIG_ENDIAN;
		if (BIG.equals(order))
		{
			// The long cast before the shift is required: an int shift by 56 would use only 56 mod
			// 32, that is 24.
			for (int i = 0; i < 8; i++)
				res |= ((long) (b[i] & 0xFF)) << ((7 - i) * 8);
		} else
		{
			for (int i = 0; i < 8; i++)
				res |= ((long) (b[i] & 0xFF)) << (i * 8);
		}
		return res;
	}

	/**
	 * byte 数组转换为长整型数值
	 * 
	 * @param b
	 * @return
	 * */
	public static final long reverseLong(byte b[])
	{
		return reverseLong(b, BIG);
	}

	/**
	 * 数组转换信息
	 * 
	 * @param b
	 * @return
	 * */
	public static final String toArrayString(byte b[])
	{
		// A null or empty array gives an empty string instead of throwing.
		if (b == null || b.length == 0) return "";
		int length = b.length;
		StringBuilder sb = new StringBuilder(2 * length);
		// Bytes print as signed decimals, each followed by a space, so {1, -1} becomes "1 -1 "
		// with a trailing space.
		for (int i = 0; i < length; i++)
			sb.append(b[i]).append(" ");
		return sb.toString();
	}
}
