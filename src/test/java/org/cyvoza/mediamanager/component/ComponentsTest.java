/*
 * Exercises the app's custom views with native graphics, so drawing yields real pixels that can be
 * read back. Each test inflates a binding and usually shows it with show. It then drives the view
 * with synthetic touches or setters and checks listener callbacks, child views or rendered pixels.
 * render turns a view's drawing into a bitmap, and count counts pixels in it.
 */
package org.cyvoza.mediamanager.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import app.core.ThemeColors;
import app.ui.databinding.CheckBoxGridBinding;
import app.ui.databinding.EmojiTextBinding;
import app.ui.databinding.ImageEditorBinding;
import app.ui.databinding.MainScreenBinding;
import app.ui.databinding.VideoEditorBinding;
import emoji.EmojiImageSpan;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The custom views, each inflated from a layout of the app, laid out in an activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentsTest {
    /**
     * setUp replaces the activity before each test.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void show(View root) {
        activity.setContentView(root);
        // Idling the main looper runs the pending layout pass, so the views have their sizes
        // before render reads them; createBitmap throws on a zero width or height.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event with down and event times of 0; it is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (color == 0 ? Color.alpha(bitmap.getPixel(x, y)) > 0 : bitmap.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void numericalCheckBoxShowsItsNumberOnlyWhenChecked() {
        // The box is never shown, so this test runs on a view that has not been laid out.
        CustomNumericalCheckBox box = CheckBoxGridBinding.inflate(activity.getLayoutInflater(), null, false).checkBox;
        // Child 2 is the number label, cast to CustomTextView below.
        View number = box.getChildAt(2);
        box.setNumberCustomNumericalCheckBox(3);
        box.setCheckedCustomNumericalCheckBox(true);
        assertEquals("3", ((CustomTextView) number).getText().toString());
        assertEquals(View.VISIBLE, number.getVisibility());
        box.toggleChecked();
        assertEquals(false, box.getCheckedCustomNumericalCheckBox());
        // Unchecking hides the number with INVISIBLE, so it still takes up its space, instead of
        // GONE.
        assertEquals(View.INVISIBLE, number.getVisibility());
    }

    @Test
    public void colourPickerReportsColourUnderThumbAndSizeFromLift() {
        ImageEditorBinding painter = ImageEditorBinding.inflate(activity.getLayoutInflater(), null, false);
        show(painter.getRoot());
        List<Integer> colours = new ArrayList<>();
        List<Integer> offsets = new ArrayList<>();
        // Both lists keep every value reported, in order, so the assertions read the latest from
        // the end.
        painter.colorSeekBar.setOnSeekBarChangeListener(new CustomColorPickerSeekBar.OnSeekBarChangeListener() {
            @Override public void onColorChanged(int color) { colours.add(color); }
            @Override public void onThumbOffsetChanged(int offset) { offsets.add(offset); }
        });
        CustomColorSeekBar bar = (CustomColorSeekBar) painter.colorSeekBar.getChildAt(0);
        // The last pixel column, where a touch must report Color.MAGENTA.
        float end = bar.getWidth() - 1;
        touch(bar, MotionEvent.ACTION_DOWN, end, 8);
        assertEquals(List.of(Color.MAGENTA), colours);
        // The offset reported while the finger rests on the bar, used as the baseline for the
        // lift.
        int resting = offsets.get(offsets.size() - 1);
        // Moving to y -40, above the bar, must raise the thumb offset while x stays at the end.
        touch(bar, MotionEvent.ACTION_MOVE, end, -40);
        assertTrue(offsets.get(offsets.size() - 1) > resting);
        // Lifting at x 40 must report the colour getColorAt gives for x 40 and bring the offset
        // back to its resting value.
        touch(bar, MotionEvent.ACTION_UP, 40, 8);
        assertEquals(bar.getColorAt(40), (int) colours.get(colours.size() - 1));
        assertEquals(resting, (int) offsets.get(offsets.size() - 1));
    }

    @Test
    public void progressCircularDrawsDeterminateAndIndeterminateArcs() {
        ImageEditorBinding painter = ImageEditorBinding.inflate(activity.getLayoutInflater(), null, false);
        show(painter.getRoot());
        ProgressCircular progress = painter.progressBar;
        // With animation off, the drawing taken straight after setProgress(25) shows that
        // progress.
        progress.setAnim(false);
        progress.setProgress(25);
        Bitmap quarter = render(progress);
        // centre 24,24, radius 22: lit at 50 degrees (clockwise from 3 o'clock), dark at 230
        assertTrue(Color.alpha(quarter.getPixel(38, 41)) > 0);
        assertEquals(0, Color.alpha(quarter.getPixel(10, 7)));

        progress.setIndeterminate(true);
        int first = count(render(progress), 0);
        for (int i = 0; i < 20; i++) render(progress);
        // The lit pixel count after twenty more renders must exceed the first by over 100, so the
        // test relies on drawing alone advancing the indeterminate sweep.
        assertTrue(count(render(progress), 0) > first + 100);
    }

    @Test
    public void squarelyAndSquarelyTextViewTintIconAndBackground() {
        ImageEditorBinding painter = ImageEditorBinding.inflate(activity.getLayoutInflater(), null, false);
        show(painter.getRoot());
        Squarely tool = painter.toolButton6;
        Bitmap plain = render(tool);
        // Untinted, the pixel at (2,20) near the left edge is the grey background 0xFF505050, and
        // no pixel is pure red.
        assertEquals(0xFF505050, plain.getPixel(2, 20));
        assertEquals(0, count(plain, Color.RED));
        tool.setIconTintSquarely(Color.RED);
        tool.setBackgroundTintSquarely(Color.BLUE);
        Bitmap tinted = render(tool);
        // After tinting, that pixel turns blue and more than ten icon pixels turn red.
        assertEquals(Color.BLUE, tinted.getPixel(2, 20));
        assertTrue(count(tinted, Color.RED) > 10);

        LayoutInflater themed = LayoutInflater.from(new ContextThemeWrapper(activity, app.R.style.AttachmentTheme));
        // The attachment layout is inflated with the AttachmentTheme inflater and bound; it is
        // never shown.
        MainScreenBinding picker = MainScreenBinding.bind(themed.inflate(app.resources.LayoutIds.attachment, null));
        SquarelyTextView label = picker.titleText;
        label.setTextSquarelyTextView("7");
        label.setBackgroundColorSquarelyTextView(Color.GREEN);
        // Child 2 holds the text and child 1 carries the coloured background.
        assertEquals("7", ((CustomTextView) label.getChildAt(2)).getText().toString());
        Drawable background = label.getChildAt(1).getBackground();
        // The label is never laid out, so the background gets bounds by hand and is drawn alone on
        // a 10×10 bitmap.
        background.setBounds(0, 0, 10, 10);
        Bitmap square = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(square));
        assertEquals(Color.GREEN, square.getPixel(5, 5));
    }

    @Test
    public void clickOnEmojiSpanReachesItsListener() {
        EmojiTextBinding cell = EmojiTextBinding.inflate(activity.getLayoutInflater(), null, false);
        boolean[] clicked = new boolean[1];
        // A surrogate pair, two UTF-16 chars for one code point, so the span covers indices 0 to
        // 2.
        SpannableString text = new SpannableString("\uD83D\uDE00");
        text.setSpan(new ClickableSpan() {
            @Override public void onClick(View widget) { clicked[0] = true; }
        }, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cell.textView.setEmojiText(text, true, null);
        show(cell.getRoot());
        Spanned shown = (Spanned) cell.textView.getText();
        // The shown text must carry one EmojiImageSpan over those two chars, while the
        // ClickableSpan still reacts to touch.
        assertEquals(1, shown.getSpans(0, 2, EmojiImageSpan.class).length);
        float y = cell.textView.getHeight() / 2f;
        // x 4 lies at the start of the line, where the emoji is drawn, at half the view's height;
        // a down and an up at the same point make a click.
        touch(cell.textView, MotionEvent.ACTION_DOWN, 4, y);
        touch(cell.textView, MotionEvent.ACTION_UP, 4, y);
        assertTrue(clicked[0]);
    }

    @Test
    public void timelineDragsReportHandlesCursorAndDragState() {
        VideoEditorBinding editor = VideoEditorBinding.bind(
                activity.getLayoutInflater().inflate(res.LayoutIds.videoEditor, null));
        show(editor.getRoot());
        VideoTimelinePlayView timeline = editor.timelineView;
        List<String> events = new ArrayList<>();
        // Each callback is logged as a short string: onStateChanged as "end" and onPlayingChanged
        // in the dragging state as "drag".
        timeline.setDelegate(new VideoTimelinePlayView.Delegate() {
            @Override public void onStateChanged(int state) { events.add("end"); }
            @Override public void onLeftChanged(float p) { events.add(String.format(Locale.US, "left %.2f", p)); }
            @Override public void onRightChanged(float p) { events.add(String.format(Locale.US, "right %.2f", p)); }
            @Override public void onPlayingChanged(int state) {
                events.add(state == VideoTimelinePlayView.STATE_DRAGGING ? "drag" : "?");
            }
            @Override public void onSeek(long position) { events.add("seek"); }
            @Override public void onProgress(float p) { events.add(String.format(Locale.US, "progress %.2f", p)); }
        });
        timeline.setValues(0f, 1f);
        timeline.setProgress(0.5f);
        // the handles in the theme's primary colour, seen on either theme's panel
        assertEquals(ThemeColors.getPrimaryColor(), render(timeline).getPixel(6, timeline.getHeight() / 2));
        // 304px wide, 12px handles: values run from x 12 to x 292
        float[][] drags = {{6, 82}, {152, 180}, {298, 264}};
        for (float[] drag : drags) {
            touch(timeline, MotionEvent.ACTION_DOWN, drag[0], 20);
            touch(timeline, MotionEvent.ACTION_MOVE, drag[1], 20);
            touch(timeline, MotionEvent.ACTION_UP, drag[1], 20);
        }
        // With the handles at most 0.5 apart, dragging the left handle (now centred at 76) to x 40
        // gives 28 / 280 = 0.10 and pulls the right from 0.90 to 0.10 + 0.5 = 0.60. No "end"
        // follows, since no up is sent.
        timeline.setMaxProgressDiff(0.5f);
        touch(timeline, MotionEvent.ACTION_DOWN, 76, 20);
        touch(timeline, MotionEvent.ACTION_MOVE, 40, 20);
        assertEquals(List.of("drag", "left 0.25", "end", "drag", "progress 0.60", "end",
                "drag", "right 0.90", "end", "drag", "left 0.10", "right 0.60"), events);
    }
}
