package com.jaltaren.util;

/**
 * Told which goods a row's compare button asks similar goods for.
 */
public interface OnClickBiListener {
	void OnClick(String num_iid);
}
