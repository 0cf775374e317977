/*
 * Updates the type-setting activity's counters as its text changes, and only onTextChanged does
 * any work. Mode 1 writes the length of the new text to pageCountTextView and passes that text to
 * showColumnCount. Any other mode passes inputEditText's current content to showColumnCount,
 * skipping the call when the changed text is empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenvevan.buyanshufa.TypeSettingActivity;

public final class TypeSettingTextWatcher implements TextWatcher {
	public final int mode;
	public final TypeSettingActivity activity;

	public TypeSettingTextWatcher(TypeSettingActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	private final void onEditableChecked(Editable s) {

	}

	private final void onTextInserted(int start, int before, int count,
			CharSequence s) {

	}

	private final void onTextReplaced(int start, int before, int count,
			CharSequence s) {

	}

	private final void onTextDeleted(int start, int before, int count,
			CharSequence s) {

	}

	private final void updateCharCount(Editable s) {

	}

	private final void refreshPreview(Editable s) {

	}

	@Override
	public final void afterTextChanged(Editable s) {
		switch (mode) {
		case 0:
			break;
		default:
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		switch (mode) {
		case 0:
			break;
		default:
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		switch (mode) {
		case 1:
			// The length counts UTF-16 units, so a character outside the Basic Multilingual Plane
			// counts as 2.
			int length = s.toString().length();
			this.activity.pageCountTextView.setText("" + length);
			this.activity.showColumnCount(s.toString());
			break;
		default:
			// The text is read from inputEditText rather than from s. When s becomes empty the
			// update is skipped, so clearing the field leaves the last column count on screen.
			if (!s.toString().equals("")) {
				this.activity.showColumnCount(this.activity.inputEditText.getText().toString());
			}
			break;
		}
	}

}
