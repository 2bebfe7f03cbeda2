/*
 * Helpers for text views. watchInputs ties a form's inputs to its submit button and clear buttons
 * through one shared update that runs on every text change. fitTextSize picks a pixel text size
 * for a string so it fits a width.
 */
package com.zenterix.tools;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class TextViewUtil {

	private TextViewUtil() {
	}

	/**
	 * Enables submit only while every input has text; clearButtons[i] (may be null, or hold nulls) shows while
	 * inputs[i] has text and empties it when clicked.
	 */
	public static void watchInputs(final View submit, final EditText[] inputs, final View[] clearButtons) {
		final Runnable update = new Runnable() {
			@Override
			public void run() {
				boolean allFilled = true;
				for (int i = 0; i < inputs.length; i++) {
					// isEmpty only checks the length, so a field holding a single space counts as
					// filled.
					boolean filled = !TextUtils.isEmpty(inputs[i].getText());
					allFilled &= filled;
					View clear = clearButton(clearButtons, i);
					if (clear != null) {
						clear.setVisibility(filled ? View.VISIBLE : View.GONE);
					}
				}
				submit.setEnabled(allFilled);
			}
		};
		for (int i = 0; i < inputs.length; i++) {
			final EditText input = inputs[i];
			input.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every change rechecks all inputs, since one edit can decide whether submit
					// is enabled.
					update.run();
				}
			});
			View clear = clearButton(clearButtons, i);
			if (clear != null) {
				clear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing goes through setText, so the watcher then hides this button and
						// disables submit.
						input.setText("");
					}
				});
			}
		}
		// Sets the starting state from any text already present, before the user types.
		update.run();
	}

	private static View clearButton(View[] clearButtons, int i) {
		return clearButtons != null && i < clearButtons.length ? clearButtons[i] : null;
	}

	/** Shrinks the text size of textView until text fits in maxWidth pixels. */
	public static void fitTextSize(TextView textView, String text, int maxWidth) {
		// Measuring happens on a copy of the paint, so the view keeps its size until the final one
		// is set.
		Paint paint = new Paint(textView.getPaint());
		float size = paint.getTextSize();
		// Steps down one pixel at a time and stops at 1. For example, 40 px text measuring 300
		// against a maxWidth of 250 is tried at 39, 38 and so on until it fits.
		while (size > 1 && paint.measureText(text) > maxWidth) {
			size -= 1;
			paint.setTextSize(size);
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
