/*
 * Builds Glide image requests step by step and either binds them to an image view or blocks on a
 * worker thread for the decoded result. A Companion factory picks bitmap or drawable output and
 * whether a view is attached. The returned RequestBuilder records the source and the options into
 * one RequestHolder, which pairs the Glide builder with a lazily created RequestOptions and an
 * optional view. build() merges the collected options into the Glide builder and hands the holder
 * on. preload then calls into() only when a view is present, while loadBitmap and loadDrawable
 * submit the request and wait for it.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Glide 图片加载库
 */
public final class ImageFetcher {

    /**
     * Single shared instance; the constructor is private, so every load goes through this object.
     */
    public static final ImageFetcher INSTANCE = new ImageFetcher();

    private ImageFetcher() {}

    public interface Callback {
    }

    public static final class CallbackListener implements RequestListener {
        CallbackListener(Callback callback) {
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            throw null;
        }

        /**
         * Glide hands over the resource as Object; it is narrowed to Drawable before being passed
         * to onDrawableReady.
         */
        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
        }

        public boolean onDrawableReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            throw null;
        }
    }

    public static final class RequestBuilder {

        public static final class Companion {
            public final RequestBuilder asBitmapInto(Context context, AppCompatImageView view) {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(view, "view");
                // asBitmap fixes the result type to Bitmap, which is the type loadBitmap casts the
                // blocking result to.
                final com.bumptech.glide.RequestBuilder<Bitmap> builder = com.bumptech.glide.Glide.with(context).asBitmap();
                Intrinsics.checkNotNullExpressionValue(builder, "with(context).asBitmap()");
                // The trailing null fills the marker slot; the forwarding constructor builds a
                // holder that keeps the view, so preload will call into() on it.
                return new RequestBuilder(view, builder, null);
            }

            public final RequestBuilder asDrawable(Context context) {
                Intrinsics.checkNotNullParameter(context, "context");
                final com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).asDrawable();
                Intrinsics.checkNotNullExpressionValue(builder, "with(context).asDrawable()");
                // The single-argument constructor builds its holder with mask 2, so this request
                // has no view and can only be preloaded or fetched.
                return new RequestBuilder(builder);
            }

            /**
             * 可以通过 RequestBuilder.build() 获得一个 RequestHolder，此 Holder 可以用于手动 get 的方式来加载图片
             *
             * 使用的是 get() 的阻塞方式，所以不能在主线程使用
             */
            public final RequestBuilder asDrawableInto(Context context, AppCompatImageView view) {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(view, "view");
                final com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).asDrawable();
                Intrinsics.checkNotNullExpressionValue(builder, "with(context).asDrawable()");
                return new RequestBuilder(view, builder, null);
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            private Companion() {
            }
        }

        /**
         * The only Companion instance; the static methods below forward to it.
         */
        public static final Companion Companion = new Companion(null);

        /** The companion's builders as statics, so Kotlin callers reach them through the class. */
        public static RequestBuilder asBitmapInto(Context context, AppCompatImageView view) {
            return Companion.asBitmapInto(context, view);
        }

        public static RequestBuilder asDrawableInto(Context context, AppCompatImageView view) {
            return Companion.asDrawableInto(context, view);
        }

        /**
         * One holder is shared by every chained call, so the source and options build up here
         * until build() returns it.
         */
        private final RequestHolder request;

        private RequestBuilder(final AppCompatImageView imageView, com.bumptech.glide.RequestBuilder requestBuilder) {
            request = new RequestHolder(requestBuilder, imageView);
        }

        public RequestBuilder(final AppCompatImageView imageView, com.bumptech.glide.RequestBuilder requestBuilder, DefaultConstructorMarker marker) {
            this(imageView, requestBuilder);
        }

        private RequestBuilder(com.bumptech.glide.RequestBuilder requestBuilder) {
            request = new RequestHolder(requestBuilder, null, 2, null);
        }

        public RequestBuilder(com.bumptech.glide.RequestBuilder requestBuilder, DefaultConstructorMarker marker) {
            this(requestBuilder);
        }

        /**
         * 仅在 build 之后使用
         */
        public final RequestHolder build() {
            // The Glide builder sees the collected options only through this apply call, so option
            // calls belong before build().
            request.getRequestBuilder().apply(request.getOptions());
            return request;
        }

        /**
         * 图片占位符的资源 id
         */
        public final RequestBuilder placeholder(int resId) {
            // The resource id is shown in the view while the load is in progress.
            request.getOptions().placeholder(resId);
            return this;
        }

        public final RequestBuilder error(int resId) {
            request.getOptions().transform(new RoundedCorners(resId));
            return this;
        }

        public final RequestBuilder clear() {
            request.getOptions().dontTransform();
            return this;
        }

        public final RequestBuilder overrideSize (final int size) {
            // A single size gives a square target; for example, 200 asks Glide for a 200 × 200
            // pixel result.
            request.getOptions().override(size);
            return this;
        }

        public final RequestBuilder centerCrop() {
            request.getOptions().centerCrop();
            return this;
        }

        public final RequestBuilder loadUri(final Uri uri) {
            // Each load call sets the model on the same Glide builder, so the last load before
            // build() decides the source.
            request.getRequestBuilder().load(uri);
            return this;
        }

        public final RequestBuilder loadFile(final File file) {
            request.getRequestBuilder().load(file);
            return this;
        }

        public final RequestBuilder loadUrl(final String url) {
            // Passes a null token, so a plain URL always takes the header-free branch.
            loadUrlWithToken(url, null);
            return this;
        }

        /**
         * 添加 token Header
         */
        public final RequestBuilder loadUrlWithToken(final String url, final String token) {
            // A null token and an empty token are handled the same way; for example, token ""
            // produces the same request as loadUrl.
            if (token == null || token.length() == 0) {
                request.getRequestBuilder().load(url);
            } else {
                // With a non-empty token, the URL is wrapped in a GlideUrl whose headers carry it
                // under the name "token" for the network fetch.
                GlideUrl mGlideUrl = new GlideUrl(url,
                    new LazyHeaders.Builder().addHeader("token", token).build());
                request.getRequestBuilder().load(mGlideUrl);
            }
            return this;
        }
    }

    public static final class RequestHolder {

        /**
         * The type parameter is Object, so bitmap and drawable builders fit the same holder type.
         */
        private final com.bumptech.glide.RequestBuilder<Object> requestBuilder;

        /**
         * getOptions() reads its value from this delegate. OptionsInitializer supplies a new RequestOptions
         * for it.
         */
        private final Lazy optionsDelegate = LazyKt.lazy(OptionsInitializer.INSTANCE);

        /**
         * Null for holders made through asDrawable; preload attaches the request to a view only
         * when this is non-null.
         */
        private final AppCompatImageView view;

        @SuppressWarnings("unchecked")
        public RequestHolder(com.bumptech.glide.RequestBuilder glideBuilder, AppCompatImageView view) {
            Intrinsics.checkNotNullParameter(glideBuilder, "glideBuilder");
            this.requestBuilder = glideBuilder;
            this.view = view;
        }

        public RequestHolder(com.bumptech.glide.RequestBuilder glideBuilder, AppCompatImageView view, int mask, DefaultConstructorMarker marker) {
            // Bit 2 of mask drops the given view. asDrawable passes mask 2, so its holder has no
            // view and applyRequest never calls into() for it.
            this(glideBuilder, (mask & 2) != 0 ? null : view);
        }

        public final com.bumptech.glide.RequestBuilder getRequestBuilder() {
            return requestBuilder;
        }

        public final RequestOptions getOptions() {
            // The first call runs OptionsInitializer, and later calls return that same object, so
            // chained option calls accumulate on one RequestOptions.
            return (RequestOptions) optionsDelegate.getValue();
        }

        public final AppCompatImageView getView() {
            return view;
        }

        /**
         * The initializer handed to LazyKt.lazy; it takes no arguments and yields an empty
         * RequestOptions with Glide's defaults.
         */
        static final class OptionsInitializer extends Lambda implements kotlin.jvm.functions.Function0 {
            public static final OptionsInitializer INSTANCE = new OptionsInitializer();

            OptionsInitializer() {
                super(0);
            }

            @Override
            public final RequestOptions invoke() {
                return new RequestOptions();
            }
        }
    }

    public final void preload(RequestHolder data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // A null callback skips listener registration, so the request starts only if the holder
        // carries a view.
        applyRequest(data, null);
    }

    /**
     * 当需要在工作线程中加载图片时，使用 this#get() 阻塞获取
     *
     * 在 asBitmapInto() 下可使用
     */
    public final Bitmap loadBitmap(RequestHolder data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Blocking is refused by thread name: only a thread named "main" throws here, and a thread
        // with any other name proceeds.
        if (Intrinsics.areEqual("main", Thread.currentThread().getName())) {
            throw new IllegalStateException("must be called on a background thread.");
        }
        try {
            // submit() starts the load and get() blocks until it finishes; the cast expects a
            // holder from asBitmapInto, and a recycled bitmap is reported as null.
            final Bitmap bitmap = (Bitmap) data.getRequestBuilder().submit().get();
            return (bitmap.isRecycled()) ? null : bitmap;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 当需要在工作线程中加载图片时，使用 this#get() 阻塞获取
     *
     * 在 asDrawableInto() 下可使用
     */
    public final Drawable loadDrawable(RequestHolder data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (Intrinsics.areEqual("main", Thread.currentThread().getName())) {
            throw new IllegalStateException("must be called on a background thread.");
        }
        Drawable drawable = null;
        try {
            // This is the same blocking fetch as loadBitmap but without a recycled check; any
            // exception leaves drawable null.
            drawable = (Drawable) data.getRequestBuilder().submit().get();
        } catch (Exception ignored) {}
        return drawable;
    }

    private final void applyRequest(RequestHolder holder, Callback callback) {
        if (callback != null) {
            // The listener is attached before into(), so it is in place when this load starts.
            holder.getRequestBuilder().listener(new CallbackListener(callback));
        }
        final AppCompatImageView view = holder.getView();
        if (view != null) {
            // into() starts the request and shows the result in the view; Glide also clears any
            // earlier request tied to that view.
            holder.getRequestBuilder().into(view);
        }
    }
}
