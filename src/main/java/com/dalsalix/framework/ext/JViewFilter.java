/*
 * Test on a JView; accept returns true when the view passes.
 */
package com.dalsalix.framework.ext;

public interface JViewFilter {
	public boolean accept(JView v);
}
