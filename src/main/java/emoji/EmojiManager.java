/*
 * Turns emoji sequences in text into EmojiImageSpans backed by bitmaps that are decoded only when
 * needed. A static initializer indexes every string in EmojiData.emojiGroups by group and
 * position. replaceEmojiSpans scans the text, resolves each sequence through that index or
 * EmojiData.aliases, and wraps an EmojiDrawable in a span. Drawing a drawable whose bitmap slot is
 * empty queues a decode on the executor. The decode fills the shared static bitmap table and posts
 * the listener with the view, and later draws paint the bitmap.
 */
package emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.AppUtils;
import org.cyvoza.mediamanager.util.asset.AssetManager;

public abstract class EmojiManager {

	/**
	 * Where an emoji's bitmap lives: group picks the row of the bitmap table and index the slot.
	 * The static initializer sets order equal to index.
	 */
	private static class EmojiLocation {

		public EmojiLocation(byte group, short index, int order) {
			this.group = group;
			this.index = index;
			this.order = order;
		}

		public byte group;
		public short index;
		public int order;

	}

	/**
	 * Until its slot in the shared bitmap table is filled, each draw queues a load and paints a
	 * transparent rect over the bounds. The listener passed here is notified once a decode
	 * succeeds.
	 */
	public static class EmojiDrawable extends Drawable {

		/**
		 * Shared by all instances; the filter flag smooths bitmaps scaled to fit the bounds.
		 */
		private static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		private EmojiLocation key;
		public OnEmojiLoadedListener listener;
		private View view;
		private Context context;

		public EmojiDrawable(Context context,EmojiLocation key, View view, OnEmojiLoadedListener listener) {
			this.key = key;
			this.view = view;
			this.listener = listener;
			this.context = context;
		}

		public boolean isLoaded() {
			return getBitmaps()[key.group][key.index] != null;
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			if (!this.isLoaded()) {
				load(context, key.group, key.index, view, listener);
				canvas.drawRect(getBounds(), getPaint());
			} else {
				Rect bounds = getBounds();
				canvas.drawBitmap(getBitmaps()[key.group][key.index], null, bounds, paint);
			}
		}

		/**
		 * Alpha and color filter are ignored; bitmaps are drawn with the shared paint.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSPARENT;
		}

	}

	private static HashMap<CharSequence, EmojiLocation> emojiMap = new HashMap<>();

	/**
	 * The static initializer replaces each row with bitmapCounts[i] slots, so bitmapCounts needs
	 * one entry per row. Every group in EmojiData must also fit within its row's count, or
	 * isLoaded indexes past the array.
	 */
	private static Bitmap[][] bitmaps = new Bitmap[1][4];
	/**
	 * Set while a decode for the slot is queued or running, so draws arriving in the meantime do
	 * not queue it again.
	 */
	private static boolean[][] loading = new boolean[1][4];
	/**
	 * One worker per available processor; all emoji decodes run here.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

	private static int[] bitmapCounts = {
			1620,
	};
	/**
	 * Initial bounds for new drawables; EmojiImageSpan.getSize resizes them when it has font
	 * metrics.
	 */
	private static int size = AppUtils.dpToPx(20.0F);

	private static Paint paint;

	static Bitmap[][] getBitmaps() {
		return bitmaps;
	}

	static Paint getPaint() {
		return paint;
	}

	static {
		for (int i = 0; i < bitmaps.length; i++) {
			bitmaps[i] = new Bitmap[bitmapCounts[i]];
			loading[i] = new boolean[bitmapCounts[i]];
		}
		// A string that repeats in a later group overwrites the earlier entry, since HashMap.put
		// keeps the last value.
		for (int i = 0; i < EmojiData.emojiGroups.length; i++) {
			for (int c = 0; c < EmojiData.emojiGroups[i].length; c++) {
				emojiMap.put(EmojiData.emojiGroups[i][c], new EmojiLocation((byte) i, (short) c, c));
			}
		}

		// Transparent placeholder paint that EmojiDrawable uses while a bitmap is missing.
		paint = new Paint();
		paint.setColor(Color.TRANSPARENT);
	}

	static void load(Context context, byte group, short num, View view, OnEmojiLoadedListener listener) {
		queueLoad(context, group, num, view, listener);
	}

	/**
	 * Tries an exact match first, then one alias hop: an alias must map straight to a key in
	 * emojiMap, and chains of aliases are not followed.
	 */
	private static EmojiLocation findEmoji(CharSequence code) {
		EmojiLocation location = emojiMap.get(code);
		if (location == null) {
			CharSequence c = EmojiData.aliases.get(code);
			if (c != null) {
				location = emojiMap.get(c);
			}
		}
		return location;
	}

	/**
	 * Returns null for unknown codes; replaceEmojiSpans then leaves that range without a span.
	 */
	public static EmojiDrawable createDrawable(Context context, CharSequence code, View view, OnEmojiLoadedListener listener) {
		EmojiLocation location = findEmoji(code);
		if (location == null) {
			return null;
		}
		EmojiDrawable drawable = new EmojiDrawable(context,location, view, listener);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}

	private static void loadEmojiTask(Context context, byte group, short num, View view, OnEmojiLoadedListener listener) {
		decodeEmoji(context, group, num, view, listener);
		// Cleared whether or not the decode succeeded, so a failed slot is retried on the next
		// draw.
		loading[group][num] = false;
	}

	private static void notifyLoaded(OnEmojiLoadedListener listener, View view) {
		if (listener != null) {
			listener.onLoaded(view);
		}
	}

	private static void queueLoad(Context context, byte group, short num, View view, OnEmojiLoadedListener listener) {
		if (bitmaps[group][num] != null || loading[group][num]) {
			return;
		}
		loading[group][num] = true;
		executor.execute(() -> loadEmojiTask(context, group, num, view, listener));
	}

	private static void decodeEmoji(Context context, byte group, short num, View view, OnEmojiLoadedListener listener) {
		try {
			// On screens with density at most 1, a sample size of 2 halves both width and height.
			int sampleSize = AppUtils.density <= 1f ? 2 : 1;

			// Delete emoji files left by older versions
			for (int a = 13; a < 16; a++) {
				try {
					String resName = String.format(Locale.US, "v%d_emoji%.01fx_%d.png", a, 2f, group);
					File file = context.getApplicationContext().getFileStreamPath(resName);
					if (file.exists()) {
						file.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Stops probing at the first error instead of trying the remaining names.
					break;
				}
			}

			Bitmap bitmap = null;
			try {
				// Assets are named group_index.png; for example, group 0 and index 12 read
				// 0_12.png.
				InputStream inputStream = AssetManager.Companion.getInstance(context).openEmojiStream(String.format(Locale.US, "%d_%d.png", group, num));
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = sampleSize;
				bitmap = BitmapFactory.decodeStream(inputStream, null, opts);

				inputStream.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// When the decode fails, the slot stays empty and the listener is not called.
			if (bitmap == null) {
				return;
			}

			bitmaps[group][num] = bitmap;
			// The listener runs through AppUtils.post rather than directly on the worker thread.
			AppUtils.post(() -> notifyLoaded(listener, view));
		} catch (Throwable x) {
			x.printStackTrace();
		}
	}

	public interface OnEmojiLoadedListener {

		void onLoaded(View view);

	}

	/**
	 * Same as replaceEmojiSpans, without counting for emoji-only text.
	 */
	public static EmojiResult replaceEmoji(Context context, View view, CharSequence cs, Paint paint, boolean createNew, OnEmojiLoadedListener listener) {
		return replaceEmojiSpans(context, view, cs, paint, createNew, null, listener);
	}

	/**
	 * Walks the text one UTF-16 unit at a time, collecting the current sequence in code together
	 * with its start and length in the text, and sets an EmojiImageSpan over that range when the
	 * code is known. searchAfter marks the sequence as complete. oldCount packs recent units at 16
	 * bits each. When emojiOnly is given, emojiOnly[0] counts the emitted sequences and drops to 0
	 * as soon as any other character appears.
	 */
	public static EmojiResult replaceEmojiSpans(Context context, View view, CharSequence originalCharSequence, Paint paint, boolean createNew, int[] emojiOnly, OnEmojiLoadedListener listener) {
		CharSequence cs = originalCharSequence;
		if (cs == null || cs.length() == 0) {
			return new EmojiResult("", 0);
		}

		// Reuses the caller's Spannable unless createNew is set; otherwise it copies toString(),
		// which drops any existing spans.
		Spannable s = cs instanceof Spannable && !createNew ? (Spannable) cs : Spannable.Factory.getInstance().newSpannable(cs.toString());
		int emojiCount = 0;
		int length = cs.length();
		char emoji;
		int previousGoodIndex = 0;
		StringBuilder code = new StringBuilder(16);
		int startIndex = -1;
		int startLength = 0;
		boolean searchAfter = false;
		long oldCount = 0;
		char currentChar;
		for (int a = 0; a < length; a++) {
			try {
				currentChar = cs.charAt(a);
				// Units D83C to D83E start or extend a sequence. A regional indicator unit, DDE6
				// to DDFF, is also taken here when oldCount holds at most two units and ends in
				// D83C. For the flag D83C DDFA D83C DDF8, the first three units append here. The
				// last one fails because oldCount now holds three units, so the next branch
				// appends it and completes the flag.
				if (currentChar >= 0xD83C && currentChar <= 0xD83E || oldCount != 0 && (oldCount & 0xFFFFFFFF00000000L) == 0 && (oldCount & 0xFFFFL) == 0xD83C && currentChar >= 0xDDE6 && currentChar <= 0xDDFF) {
					if (startIndex == -1) {
						startIndex = a;
					}
					code.append(currentChar);
					startLength++;
					oldCount <<= 16;
					oldCount |= currentChar;
				} else if (code.length() > 0 && (currentChar == 0x2640 || currentChar == 0x2642 || currentChar == 0x2695) || oldCount > 0 && (currentChar & 0xF000) == 0xD000) {
					code.append(currentChar);
					startLength++;
					oldCount = 0;
					searchAfter = true;
				} else if (currentChar == 0x20E3) {
					if (a > 0) {
						char ch0 = cs.charAt(previousGoodIndex);
						if ((ch0 >= '0' && ch0 <= '9') || ch0 == '#' || ch0 == '*') {
							startLength = a - previousGoodIndex + 1;
							code.append(ch0);
							code.append(currentChar);
							startIndex = previousGoodIndex;
							searchAfter = true;
						}
					}
				} else if ((currentChar == 0x00A9 || currentChar == 0x00AE || currentChar >= 0x203C && currentChar <= 0x3299) && EmojiData.emojiChars.containsKey(currentChar)) {
					if (startIndex == -1) {
						startIndex = a;
					}
					code.append(currentChar);
					startLength++;
					searchAfter = true;
				} else {
					// Any other char abandons a partial sequence. With nothing pending, a char
					// other than FE0F means the text is not emoji-only, so the count is zeroed and
					// no longer updated.
					if (startIndex != -1) {
						code.setLength(0);
						startIndex = -1;
						startLength = 0;
						searchAfter = false;
					} else if (currentChar != 0xFE0F) {
						if (emojiOnly != null) {
							emojiOnly[0] = 0;
							emojiOnly = null;
						}
					}
				}

				if (searchAfter) {
					// previousGoodIndex becomes the index to resume from. It is a + 2 when a skin
					// tone modifier pair is absorbed: for D83D DC4D D83C DFFB, the sequence
					// completes at a = 1, takes in indexes 2 and 3, and resumes at 3.
					previousGoodIndex = a + 2;
					if (a < length - 2) {
						int next = a + 1;
						emoji = cs.charAt(next);
						if (emoji == 0xD83C) {
							// skin tone modifier
							emoji = cs.charAt(a + 2);
							if (emoji >= 0xDFFB && emoji <= 0xDFFF) {
								code.append(cs.subSequence(next, a + 3));
								startLength += 2;
							} else {
								previousGoodIndex = a;
							}
						} else {
							// tag sequence following a black flag
							if (code.length() >= 2 && code.charAt(0) == 0xD83C && code.charAt(1) == 0xDFF4 && emoji == 0xDB40) {
								// Each pass copies one two-unit tag character. The loop stops at
								// the end of the text or when the next unit is not DB40, and a
								// then points at the last copied unit.
								while (true) {
									int tagEnd = next + 2;
									code.append(cs.subSequence(next, tagEnd));
									startLength += 2;
									if (tagEnd >= cs.length() || cs.charAt(tagEnd) != 0xDB40) {
										break;
									}
									next = tagEnd;
								}
								a = next + 1;
							}
							previousGoodIndex = a;
						}
					} else {
						previousGoodIndex = a;
					}
				} else {
					previousGoodIndex = a;
				}
				// previousGoodIndex also gives the keycap branch the index of the last base char.
				a = previousGoodIndex;

				// zero width joiner and variation selectors
				for (int i = 0; i < 3; i++) {
					// Passes 0 and 2 skip a variation selector and pass 1 takes a zero width
					// joiner, so base, FE0F, ZWJ and the next base chain into one sequence.
					// Selectors widen the span but stay out of code, so lookup keys lack them. A
					// ZWJ clears searchAfter so the sequence continues instead of being emitted.
					if (a + 1 < length) {
						emoji = cs.charAt(a + 1);

						if (i == 1) {
							if (emoji == 0x200D) {
								if (code.length() > 0) {
									code.append(emoji);
									startLength++;
									a++;
									searchAfter = false;
								}
							}
						} else {
							if (startIndex != -1 || currentChar == '*' || currentChar >= '1' && currentChar <= '9') {
								if (emoji >= 0xFE00 && emoji <= 0xFE0F) {
									a++;
									startLength++;
								}
							}
						}
					}
				}

				// A second skin tone check, for a modifier that comes after a variation selector.
				if (searchAfter) {
					if (a + 2 < length && cs.charAt(a + 1) == 0xD83C) {
						emoji = cs.charAt(a + 2);
						if (emoji >= 0xDFFB && emoji <= 0xDFFF) {
							code.append(cs.subSequence(a + 1, a + 3));
							a += 2;
							startLength += 2;
						}
					}
				}

				if (searchAfter) {
					if (emojiOnly != null) {
						// Counted even when no drawable exists for the code.
						emojiOnly[0]++;
					}
					EmojiDrawable d = createDrawable(context, code.subSequence(0, code.length()), view, listener);
					if (d != null) {
						EmojiImageSpan emojiImageSpan = new EmojiImageSpan(d, DynamicDrawableSpan.ALIGN_BOTTOM, paint.getFontMetricsInt());
						s.setSpan(emojiImageSpan, startIndex, startIndex + startLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						emojiCount++;
					}
					// State resets whether or not a span was set.
					code.setLength(0);
					startIndex = -1;
					startLength = 0;
					searchAfter = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception ends the scan; the input text is returned with the count reached
				// so far.
				return new EmojiResult(cs, emojiCount);
			}

			// On API levels below 23, or from 29 onward, scanning stops after 50 spans.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && emojiCount >= 50) {
				break;
			}
		}
		// An unfinished sequence at the end means the text is not emoji-only.
		if (emojiOnly != null && (code.length() != 0)) {
			emojiOnly[0] = 0;
		}

		return new EmojiResult(s, emojiCount);
	}

}
