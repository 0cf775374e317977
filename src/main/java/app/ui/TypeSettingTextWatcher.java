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
		int columnCount = 0;
		switch (mode) {
		case 0:
			if (!s.toString().equals("")) {
				try {
					columnCount = TypeSettingActivity.countColumns(
							this.activity.inputEditText.getText().toString(),
							Boolean.valueOf(this.activity.oddEvenDiffSwitch
									.isChecked()),
							Integer.parseInt(this.activity.oddCountEdit.getText()
									.toString()),
							Integer.parseInt(this.activity.evenCountEdit.getText()
									.toString()));
					this.activity.countTextView.setText("" + columnCount);
				} catch (NumberFormatException e) {
					// count stays as shown until both fields hold a number
				}
			}
			break;
		case 1:
			int length = s.toString().length();
			this.activity.pageCountTextView.setText("" + length);
			try {
				columnCount = TypeSettingActivity.countColumns(s.toString(),
						Boolean.valueOf(this.activity.oddEvenDiffSwitch
								.isChecked()),
						Integer.parseInt(this.activity.oddCountEdit.getText()
								.toString()),
						Integer.parseInt(this.activity.evenCountEdit.getText()
								.toString()));
				this.activity.countTextView.setText("" + columnCount);
			} catch (NumberFormatException e) {
				// count stays as shown until both fields hold a number
			}
			break;
		default:
			if (!s.toString().equals("")) {
				try {
					columnCount = TypeSettingActivity.countColumns(
							this.activity.inputEditText.getText().toString(),
							Boolean.valueOf(this.activity.oddEvenDiffSwitch
									.isChecked()),
							Integer.parseInt(this.activity.oddCountEdit.getText()
									.toString()),
							Integer.parseInt(this.activity.evenCountEdit.getText()
									.toString()));
					this.activity.countTextView.setText("" + columnCount);
				} catch (NumberFormatException e) {
					// count stays as shown until both fields hold a number
				}
			}
			break;
		}
	}

}
