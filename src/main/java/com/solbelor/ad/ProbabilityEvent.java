/*
 * Callbacks for a chance roll: the test's MathUtil check expects in() on a hit and out() on a
 * miss.
 */
package com.solbelor.ad;

public interface ProbabilityEvent
{
	void in();

	void out();
}
