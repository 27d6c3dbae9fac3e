package com.jaltaren.util;

/**
 * Told which home page is shown: 0 for today, 1 for tomorrow.
 */
public interface IfisTodayPageListener {
	void current(int pageindex);
}
