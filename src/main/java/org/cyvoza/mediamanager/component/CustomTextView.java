/*
 * Text view that, during construction, sets the IME flag that keeps input methods from opening
 * their full-screen extract editor for it.
 */
package org.cyvoza.mediamanager.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Intrinsics;

public class CustomTextView extends AppCompatTextView {

    private void configureImeOptions() {
        // setImeOptions assigns the whole value, so it replaces any imeOptions given in XML.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    public CustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        Intrinsics.checkNotNull(context);
        configureImeOptions();
    }
}
