/*
 * Static integer and fixed-point helpers: clamping and min/max, random ints from one shared
 * Random, ratio scaling, gray levels and ARGB gradients, table-based sine, cosine and angle in
 * whole degrees, integer square root and distance, big-endian byte packing, and width-based text
 * wrapping. The trig methods read the SIN and TAN tables, where sin(90) and TAN's last entry are
 * both 1024. angle relies on the private atan lookup, and shade builds each gradient step through
 * percent. The shared Random is the only state.
 */
package com.dalsalix.framework.util;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class JMath
{
	/**
	 * Every random overload draws from this one sequence.
	 */
	private static final Random random = new Random();

	/**
	 * Wraps epoch milliseconds in a Calendar for the default time zone and locale.
	 */
	public static final Calendar getDate(long date)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(date));
		return calendar;
	}

	/**
	 * The test is inclusive: (3, 4) against a circle of radius 5 at the origin counts as
	 * colliding.
	 */
	public static final boolean cricleCollide(float x, float y, float cx, float cy, float r)
	{
		return Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) <= r;
	}

	public static String[] split(String text, int width)
	{
		// Wraps with a fresh text paint from JGraphics, so widths follow that paint's defaults.
		return split(text, width, JGraphics.createTextPaint());
	}

	public static String[] split(String text, int width, Paint paint)
	{
		ArrayList list = new ArrayList();
		int text_len = text.length();
		int line_width = 0;
		char[] text_char = text.toCharArray();
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < text_len; ++i)
		{
			char chr = text_char[i];
			// Widths are measured one char at a time and truncated to int. A new line starts when
			// the next char would make the running width reach or pass width, so with width 100
			// and 30-pixel chars the fourth char opens line two.
			int chr_width = (int) (paint.measureText(text_char, i, 1));
			switch (chr)
			{
				case '|':
					// "|r" forces a line break; the character after '|' is always skipped, and a
					// '|' at the end is dropped
					if (i + 1 < text_len && text.charAt(i + 1) == 'r')
					{
						line_width = 0;
						list.add(line.toString());
						line = new StringBuffer();
					}
					i += 1;
					break;
				default:
					if (line_width + chr_width >= width)
					{
						line_width = 0;
						list.add(line.toString());
						line = new StringBuffer();
					}
					line.append(chr);
					line_width += chr_width;
					break;
			}
		}
		// The last line is always added, so empty text gives one empty string.
		list.add(line.toString());
		String[] lines = new String[list.size()];
		for (int i = 0; i < lines.length; ++i)
		{
			lines[i] = ((String) list.get(i));
		}
		return lines;
	}

	/**
	 * Shrinks src when value is positive and grows it when value is negative. With up 100, value
	 * 50 turns 100 into 66 and value -50 turns it into 150. Value 0 returns src unchanged.
	 */
	public static final int bps(int src, int value, int up)
	{
		int bps = src;
		if (value != 0)
		{
			if (value > 0)
			{
				bps = bps * up / (value + up);
			}
			else
			{
				bps = bps * (-value + up) / up;
			}
		}
		return bps;
	}

	public static final long bps(long src, long value, long up)
	{
		long bps = src;
		if (value != 0)
		{
			if (value > 0)
			{
				bps = bps * up / (value + up);
			}
			else
			{
				bps = bps * (-value + up) / up;
			}
		}
		return bps;
	}

	/**
	 * Both ends are inclusive: random(3, 5) takes 0 to 2 from random(3), then adds 3.
	 */
	public static final int random(int begin, int end)
	{
		return random(end - begin + 1) + begin;
	}

	public static final int random(int limit)
	{
		// Java's % keeps the dividend's sign, so abs folds the result into 0 to |limit| - 1. Limit
		// 0 returns 0 instead of dividing by zero.
		return limit == 0 ? 0 : abs(random() % limit);
	}

	public static final int random()
	{
		return random.nextInt();
	}

	public static final boolean inside(int value, int min, int max)
	{
		if (min > max)
		{
			int i = max;
			max = min;
			min = i;
		}
		return value >= min && value <= max;
	}

	/**
	 * Reversed bounds are swapped first, so limit(15, 10, 0) clamps to 10.
	 */
	public static final int limit(int value, int min, int max)
	{
		if (min > max)
		{
			int i = max;
			max = min;
			min = i;
		}
		value = value > max ? max : value;
		return value < min ? min : value;
	}

	public static final long max(long a, long b)
	{
		return a >= b ? a : b;
	}

	public static final int max(int a, int b)
	{
		return a >= b ? a : b;
	}

	public static final long min(long a, long b)
	{
		return a >= b ? b : a;
	}

	public static final int min(int a, int b)
	{
		return a >= b ? b : a;
	}

	public static final long abs(long a)
	{
		return a < 0 ? -a : a;
	}

	public static final int abs(int a)
	{
		return a < 0 ? -a : a;
	}

	public static final long percent(long src, long value, long up)
	{
		// Gives the share of up that src is of value: percent(30, 120, 100) is 25. Any zero
		// argument gives 0, and src equal to value gives up directly.
		return value == 0 || src == 0 || up == 0 ? 0 : src == value ? up : (up * src / value);
	}

	public static final int percent(int src, int value, int up)
	{
		return value == 0 || src == 0 || up == 0 ? 0 : src == value ? up : (up * src / value);
	}

	public static final int gray(int r, int g, int b)
	{
		// The three weights add up to 65536, so the shift by 16 divides by their sum. Channels in
		// 0 to 255 give a level in 0 to 255, and white gives 255.
		return (r * 19595 + g * 38469 + b * 7472) >> 16;
	}

	public static final int gray(int rgb)
	{
		// Alpha is ignored; only the low 24 bits feed the three channels.
		int r = (rgb & 0x00ff0000) >> 16;
		int g = (rgb & 0x0000ff00) >> 8;
		int b = (rgb & 0x000000ff) >> 0;
		return gray(r, g, b);
	}

	public static int[] shade(long c1, long c2, int step)
	{
		int[] shade = new int[step];
		// Unpacking from longs lets the 0xff000000L mask read the top byte without sign extension.
		long a1 = (c1 & 0xff000000L) >> 24;
		long r1 = (c1 & 0x00ff0000) >> 16;
		long g1 = (c1 & 0x0000ff00) >> 8;
		long b1 = (c1 & 0x000000ff) >> 0;
		long a2 = (c2 & 0xff000000L) >> 24;
		long r2 = (c2 & 0x00ff0000) >> 16;
		long g2 = (c2 & 0x0000ff00) >> 8;
		long b2 = (c2 & 0x000000ff) >> 0;
		long cha = a2 - a1;
		long chr = r2 - r1;
		long chg = g2 - g1;
		long chb = b2 - b1;
		// Each channel moves by delta * i / step through percent, so entry 0 equals c1 and the
		// last entry stops one step short of c2. Black to white in 4 steps gives red 0, 63, 127,
		// 191.
		for (int i = 0; i < step; ++i)
		{
			long a = a1 + percent(i, step, cha);
			long r = r1 + percent(i, step, chr);
			long g = g1 + percent(i, step, chg);
			long b = b1 + percent(i, step, chb);
			shade[i] = (int) (((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | ((b & 0xff) << 0));
		}
		return (shade);
	}

	public static final int power(int base, int power)
	{
		// A non-positive base gives 0 even for power 0. Otherwise a non-positive power gives 1,
		// and the loop multiplies by base power times, so power(2, 10) is 1024.
		if (base <= 0)
			return 0;
		if (power <= 0)
			return 1;
		if (power == 1)
			return base;
		int result = base;
		for (int i = 1; i < power; ++i)
		{
			result *= base;
		}
		return result;
	}

	public static final int sin(int ang)
	{
		// Angles fold into 0 to 359, then into the 0 to 90 table by quadrant, so 200 reads
		// -SIN[20]. sin(90) is 1024 and sin(30) is 512.
		ang = loopAngle(ang);
		if (ang <= 90)
			return SIN[ang];
		if (ang <= 180)
			return SIN[180 - ang];
		if (ang <= 270)
			return -SIN[ang - 180];
		return -SIN[360 - ang];
	}

	public static final int cos(int ang)
	{
		// Shifting by 90 degrees reuses the sine table, so cos(0) reads sin(90).
		return sin(ang + 90);
	}

	// integer square root
	public static long sqrt(long n)
	{
		// b starts at the largest power of four in a positive long, and each pass settles one
		// result bit. The result is rounded down: sqrt(10) = 3. Negative n returns 0.
		long x = 0;
		long b = 0x4000000000000000L;
		while (b > 0L)
		{
			if (n >= x + b)
			{
				n -= x + b;
				x = (x >> 1) + b;
			}
			else
			{
				x >>= 1;
			}
			b >>= 2;
		}
		return x;
	}

	public static final long squ(long x)
	{
		return x * x;
	}

	public static final long distance(int x1, int y1, int x2, int y2)
	{
		int dx = x2 - x1;
		int dy = y2 - y1;
		// The integer sqrt rounds the distance down: (0, 0) to (3, 5) gives sqrt(34) = 5.
		return sqrt(dx * dx + dy * dy);
	}

	public static final int loopAngle(int angle)
	{
		// -30 % 360 stays -30 in Java, and the add below turns it into 330.
		angle = angle % 360;
		return (angle < 0) ? (angle + 360) : angle;
	}

	// angle in degrees from (x1, y1) to (x2, y2), looked up in the tangent table
	public static final int angle(int x1, int y1, int x2, int y2)
	{
		// Identical points match no branch and return 0.
		int ang = 0;
		int dx = x2 - x1;
		int dy = y2 - y1;
		// Each quadrant passes the smaller of |dx| and |dy| first so atan's ratio stays at most 1,
		// then offsets or mirrors the result. (0, 0) to (0, 5) gives 90 - atan(0, 5) = 90.
		if (dx >= 0 && dy > 0)
		{
			if (dx < dy)
			{
				ang = 90 - atan(dx, dy);
			}
			else if (dx > dy)
			{
				ang = atan(dy, dx);
			}
			else if (dx == dy)
			{
				ang = 45;
			}
			else
			{
				ang = 90;
			}
		}
		else if (dx < 0 && dy >= 0)
		{
			if (abs(dx) < dy)
			{
				ang = atan(dx, dy) + 90;
			}
			else if (abs(dx) > dy)
			{
				ang = 180 - atan(dy, dx);
			}
			else if (abs(dx) == dy)
			{
				ang = 135;
			}
			else
			{
				ang = 180;
			}
		}
		else if (dx <= 0 && dy < 0)
		{
			if (abs(dx) < abs(dy))
			{
				ang = 270 - atan(dx, dy);
			}
			else if (abs(dx) > abs(dy))
			{
				ang = atan(dy, dx) + 180;
			}
			else if (abs(dx) == abs(dy))
			{
				ang = 225;
			}
			else
			{
				ang = 270;
			}
		}
		else if (dx > 0 && dy < 0)
		{
			if (dx < abs(dy))
			{
				ang = atan(dx, dy) + 270;
			}
			else if (dx > abs(dy))
			{
				// When atan returns 0, the % 360 turns 360 into 0.
				ang = (360 - atan(dy, dx)) % 360;
			}
			else
			{
				ang = 315;
			}
		}
		return ang;
	}

	private static final int atan(int r1, int r2)
	{
		// The ratio is scaled by 1024 through the shift by 10. The scan returns the first index
		// whose TAN entry is not below it, a whole degree from 0 to 44; atan(1, 2) scans for 512.
		// A ratio above every entry returns 0.
		int stan = (abs(r1) << 10) / abs(r2);
		for (int i = 0; i < TAN.length; ++i)
		{
			if (stan <= TAN[i])
			{
				return i;
			}
		}
		return 0;
	}

	/**
	 * atan's shift by 10 multiplies by this same 1024.
	 */
	public static final long COEFFICIENT = 1024;
	public static final long PI = 3217; // Math.PI * COEFFICIENT
	// 正弦表
	private static final int[] SIN = new int[] { 0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248,
			265, 282, 299, 316, 333, 350, 367, 384, 400, 417, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587,
			602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849,
			859, 868, 878, 887, 896, 904, 912, 920, 928, 936, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998,
			1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024 };
	// 正切表
	public static final short[] TAN = new short[] { 17, 35, 53, 71, 89, 107, 125, 143, 162, 180, 199, 217, 236, 255, 274,
			293, 313, 332, 352, 372, 393, 413, 434, 455, 477, 499, 521, 544, 567, 591, 615, 639, 664, 690, 717, 743,
			771, 800, 829, 859, 890, 922, 954, 988, 1024 };

	/**
	 * Combine four bytes into an int, most significant byte first.
	 */
	public static int byteToInt(byte b1, byte b2, byte b3, byte b4)
	{
		int n = 0;
		// Bytes sign-extend when promoted to int, so each shifted byte is masked to its own 8
		// bits. Without the masks, a negative b4 would set every upper bit.
		n = n | ((b1 << 24) & 0xff000000);
		n = n | ((b2 << 16) & 0x00ff0000);
		n = n | ((b3 << 8) & 0x0000ff00);
		n = n | ((b4 << 0) & 0x000000ff);
		return n;
	}

	public static int byteArrayToInt(byte[] b, int offset)
	{
		// Arguments are evaluated left to right, so the post-increments read b[offset] through
		// b[offset + 3] in order.
		return byteToInt(b[offset++], b[offset++], b[offset++], b[offset++]);
	}

	public static int[] byteArrayToIntArray(byte[] b)
	{
		// Each group of four bytes becomes one int, most significant byte first.
		int[] is = new int[b.length / 4];
		for (int i = 0, j = 0; i < b.length; i += 4)
		{
			is[j++] = byteToInt(b[i + 0], b[i + 1], b[i + 2], b[i + 3]);
		}
		return is;
	}

	private JMath()
	{

	}
}
