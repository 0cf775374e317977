package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class SizeTextWatcher implements TextWatcher {
    public final int field;
    public final JointPictureFragment host;

    public SizeTextWatcher(JointPictureFragment host, int field) {
        this.field = field;
        this.host = host;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.host.updateSizeText();
    }
}
