package com.dalsalix.framework.util;

import com.dalsalix.framework.ui.JComponent;

public interface JFilter {
	/** True keeps the component. */
	boolean accept(JComponent c);
}
