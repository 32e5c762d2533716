/*
 * A full-screen, transparent dialog for editing one line of text. Factory packs the initial text,
 * color and size into the arguments bundle. onViewCreated reads them back and applies them to the
 * input field. The listener is supplied through show(manager, listener). Tapping clearIcon hides
 * the keyboard, hands the text and color to onDone, then dismisses. Cancelling the dialog reports
 * onDismiss instead.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.ui.databinding.SearchBarBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.core.AppFont;
import app.core.AppUtils;
import app.core.KeyboardUtils;

import sc.LayoutIds;

/**
 * Dialog for entering text with a given color and text size.
 */
public final class TextEditorDialogFragment extends DialogFragment {
    /**
     * Assigned in onViewCreated; onSubmitClick dereferences it, so it relies on the view already
     * existing.
     */
    private SearchBarBinding binding;
    /**
     * Stays null when the dialog is shown through the base show(manager, tag), and then both
     * callbacks are skipped.
     */
    private Listener listener;
    /**
     * Read from the arguments and returned unchanged in onDone; nothing in this dialog alters it.
     */
    private int colorCode;

    public static final Factory Companion = new Factory(null);

    public static final class Factory {
        /**
         * Creates an instance of {@link TextEditorDialogFragment}.
         *
         * @param inputText initial text
         * @param colorCode initial text colorCode
         * @param thickness initial text size
         */
        public final TextEditorDialogFragment newInstanceWithText(String inputText, int colorCode, float thickness) {
            // Intrinsics throws if inputText is null, so callers must pass a string, even an empty
            // one.
            Intrinsics.checkNotNullParameter(inputText, "inputText");
            Bundle args = new Bundle();
            args.putString("extra_input_text", inputText);
            args.putInt("extra_color_code", colorCode);
            args.putFloat("extra_thickness", thickness);
            TextEditorDialogFragment fragment = new TextEditorDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * No text key is stored, so getString returns null in onViewCreated and the initial-text
         * step is skipped.
         */
        public final TextEditorDialogFragment newInstance(int colorCode, float thickness) {
            Bundle args = new Bundle();
            args.putInt("extra_color_code", colorCode);
            args.putFloat("extra_thickness", thickness);
            TextEditorDialogFragment fragment = new TextEditorDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        private Factory() {
        }

        /**
         * Delegates to the private constructor; Companion is built through this with a null
         * marker.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(LayoutIds.TEXT_EDITOR_DIALOG, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard call repeats when the user comes back to the
        // dialog.
        AppUtils.toggleKeyboard(requireActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can be null when the fragment is not showing as a dialog, hence the guards.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Matching the parent on both axes with a transparent background lets the layout
                // fill the screen without the default dialog frame.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        SearchBarBinding bind = SearchBarBinding.bind(view);
        Intrinsics.checkNotNullExpressionValue(bind, "bind(view)");
        binding = bind;
        Bundle args = requireArguments();
        // getInt yields 0 if the key is absent.
        colorCode = args.getInt("extra_color_code");
        String initialText = args.getString("extra_input_text");
        if (initialText != null) {
            binding.searchInput.setText(initialText);
            // Puts the cursor after the last character, e.g. index 3 for "abc".
            binding.searchInput.setSelection(initialText.length());
        }
        float thickness = args.getFloat("extra_thickness");
        // The value goes straight to the Paint as a pixel size, without the sp conversion that
        // TextView.setTextSize would apply.
        binding.searchInput.getPaint().setTextSize(thickness);
        binding.searchInput.setTextColor(colorCode);
        TextView tv = binding.searchInput;
        Context ctx = requireContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "requireContext()");
        tv.setTypeface(AppFont.getTypeface(ctx));
        // clearIcon acts as the submit control.
        binding.clearIcon.setOnClickListener(v -> {
            onSubmitClick(TextEditorDialogFragment.this, v);
        });
    }

    public final void show(FragmentManager manager, Listener listener) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // The tag names the dialog in the manager. The listener is only read at submit or cancel
        // time.
        show(manager, "TextEditorDialogFragment");
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface Listener {
        void onDismiss();
        void onDone(Editable inputText, int colorCode);
    }

    /**
     * Hides the keyboard while the activity is still attached, reports the text, and only then
     * dismisses. getActivity can be null once detached, so that step is guarded.
     */
    private static final void onSubmitClick(TextEditorDialogFragment fragment, View view) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity);
        }

        fragment.binding.searchInput.clearFocus();
        Listener currentListener = fragment.listener;
        if (currentListener != null) {
            // getText's Editable is passed as is, not copied into a String.
            currentListener.onDone(fragment.binding.searchInput.getText(), fragment.colorCode);
        }

        fragment.dismiss();
    }
}
