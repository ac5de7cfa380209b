/*
 * Describes how a prompt is shown, as either a dialog (type 0, with title, text and modal flag) or
 * a colour (type 1). The parse method builds either kind from a JSON object.
 */
package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.uzcore.uzmodule.util.NumberParser;

import org.json.JSONObject;

public class PromptConfig {

	public String title;
	public String text;
	public boolean modal;
	public int color;

	/**
	 * 0 selects the dialog fields and 1 selects the color field; any other value only arises
	 * through the constructor.
	 */
	public int type;

	public PromptConfig(int type) {
		this.type = type;
	}

	public boolean isDialog() {
		return type == 0;
	}

	public static PromptConfig createDialog() {
		return new PromptConfig(0);
	}

	public static PromptConfig createColor() {
		return new PromptConfig(1);
	}

	public static PromptConfig parse(boolean dialogWhenNull, JSONObject json) {

		if (json != null) {
			// The type is read as a string and parsed, with 0 as the fallback, so a missing "type"
			// key yields a dialog.
			int type = NumberParser.parseInt(json.optString("type"), 0);
			if (type == 0) {
				PromptConfig dialog = new PromptConfig(type);
				dialog.title = json.optString("title", null);
				dialog.text = json.optString("text", null);
				// A dialog is modal unless the JSON explicitly sets "modal" to false.
				dialog.modal = json.optBoolean("modal", true);
				return dialog;
			} else if (type == 1) {
				PromptConfig clr = new PromptConfig(type);
				String color = json.optString("color", "#33B5E5");
				clr.color = UZCoreUtil.parseColor(color);
				return clr;
			}
		} else if (dialogWhenNull) {
			return createDialog();
		}

		// Reached for a non-null JSON object whose type is neither 0 nor 1, or for null JSON when
		// dialogWhenNull is false.
		return null;
	}
}
