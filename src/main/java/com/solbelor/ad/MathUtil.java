/*
 * Random helpers: a bounded random integer, and a callback that runs in() with probability prob,
 * otherwise out().
 */
package com.solbelor.ad;

import java.util.Random;

public class MathUtil
{
	public static int getRandom(int max)
	{
		final Random random = new Random();

		// The remainder lies between -(max-1) and max-1, so abs yields 0 to max-1; a max of 0
		// throws ArithmeticException.
		return Math.abs(random.nextInt() % max);
	}

	public static void probabilityEvent(final float prob, final ProbabilityEvent event)
	{
		final double seed = Math.random();
		// Math.random returns a value in [0,1), so prob 0.25 calls in() about a quarter of the
		// time, and prob 1 or more always does.
		if (seed >= 0 && seed < prob)
		{
			if (event != null)
			{
				event.in();
			}
		}
		else
		{
			if (event != null)
			{
				event.out();
			}
		}
	}
}
