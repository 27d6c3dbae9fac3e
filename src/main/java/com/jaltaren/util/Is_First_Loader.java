package com.jaltaren.util;

/**
 * Told once, when the home page's first load has finished.
 */
public interface Is_First_Loader {
	void isfinished();
}
