/*
 * Plain mutable holder for a toast's text, gravity, duration and colours; the constructor sets
 * only the text.
 */
package com.uzmap.pkg.uzcore.external;

public class ToastMessage {

	public String text;

	public int gravity;

	public int duration;

	public int bgColor;
	public int textColor;

	public ToastMessage(String s) {
		text = s;
	}

}
