package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.appcompat.widget.r_2;

import d2.h_2;

import eb.s_2;

import java.io.File;

import l1.a_2;

import n1.q_2;

import qa.k_2;
import qa.l_2;

import r1.g_2;

import u1.f0_2;

/**
 * Glide 图片加载库
 */
public final class ImageFetcher {

    public static final ImageFetcher INSTANCE = new ImageFetcher();

    private ImageFetcher() {}

    public interface Callback {
    }

    public static final class CallbackListener implements d2.g_2 {
        CallbackListener(Callback callback) {
        }

        @Override
        public boolean c(q_2 e, Object model, e2.h_2 target, boolean isFirstResource) {
            throw null;
        }

        @Override
        public boolean d(Object resource, Object model, e2.h_2 target, a_2 dataSource, boolean isFirstResource) {
            // A resource that is not a Drawable makes this cast throw ClassCastException.
            return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
        }

        public boolean onDrawableReady(Drawable resource, Object model, e2.h_2 target, a_2 dataSource, boolean isFirstResource) {
            throw null;
        }
    }

    public static final class RequestBuilder {

        public static final class Companion {
            public final RequestBuilder asBitmapInto(Context context, r_2 view) {
                s_2.e(context, "context");
                s_2.e(view, "view");
                final app.imageloader.RequestBuilder<Bitmap> builder = com.bumptech.glide.Glide.with(context).asBitmap();
                s_2.d(builder, "with(context).asBitmap()");
                return new RequestBuilder(view, builder, null);
            }

            public final RequestBuilder asDrawable2(Context context) {
                s_2.e(context, "context");
                final app.imageloader.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).asDrawable();
                s_2.d(builder, "with(context).asDrawable()");
                return new RequestBuilder(builder);
            }

            /**
             * 可以通过 RequestBuilder.build() 获得一个 RequestHolder，此 Holder 可以用于手动 get 的方式来加载图片
             *
             * 使用的是 get() 的阻塞方式，所以不能在主线程使用
             */
            public final RequestBuilder asDrawableInto(Context context, r_2 view) {
                s_2.e(context, "context");
                s_2.e(view, "view");
                final app.imageloader.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).asDrawable();
                s_2.d(builder, "with(context).asDrawable()");
                return new RequestBuilder(view, builder, null);
            }

            /**
             * The marker argument is ignored; only the no-argument constructor runs.
             */
            public Companion(eb.j_2 marker) {
                this();
            }

            private Companion() {
            }
        }

        public static final Companion Companion = new Companion(null);

        private final RequestHolder request;

        private RequestBuilder(final r_2 imageView, app.imageloader.RequestBuilder requestBuilder) {
            request = new RequestHolder(requestBuilder, imageView);
        }

        /**
         * The marker argument is ignored; it only selects this overload.
         */
        public RequestBuilder(final r_2 imageView, app.imageloader.RequestBuilder requestBuilder, eb.j_2 marker) {
            this(imageView, requestBuilder);
        }

        private RequestBuilder(app.imageloader.RequestBuilder requestBuilder) {
            request = new RequestHolder(requestBuilder, null, 2, null);
        }

        public RequestBuilder(app.imageloader.RequestBuilder requestBuilder, eb.j_2 marker) {
            this(requestBuilder);
        }

        /**
         * 仅在 build 之后使用
         */
        public final RequestHolder build() {
            // Setters such as placeholder and error only change the holder's option object. They
            // reach the request only through this apply call, so call build() after them.
            request.getRequestBuilder().apply(request.getOptions());
            return request;
        }

        /**
         * 图片占位符的资源 id
         */
        public final RequestBuilder placeholder(int resId) {
            request.getOptions().Q(resId);
            return this;
        }

        public final RequestBuilder error(int resId) {
            request.getOptions().d0(new f0_2(resId));
            return this;
        }

        public final RequestBuilder clear() {
            request.getOptions().g();
            return this;
        }

        public final RequestBuilder overrideSize (final int size) {
            request.getOptions().S(size);
            return this;
        }

        public final RequestBuilder loadUri(final Uri uri) {
            request.getRequestBuilder().load(uri);
            return this;
        }

        public final RequestBuilder loadFile(final File file) {
            request.getRequestBuilder().load(file);
            return this;
        }

        public final RequestBuilder loadUrl(final String url) {
            // A null token takes the no-header branch of loadUrlWithToken.
            loadUrlWithToken(url, null);
            return this;
        }

        /**
         * 添加 token Header
         */
        public final RequestBuilder loadUrlWithToken(final String url, final String token) {
            // A null or empty token loads the plain URL. Otherwise the URL is wrapped with a
            // "token" header.
            if (token == null || token.length() == 0) {
                request.getRequestBuilder().load(url);
            } else {
                g_2 mGlideUrl = new g_2(url,
                    new r1.j_2.a_2().a("token", token).c());
                request.getRequestBuilder().load(mGlideUrl);
            }
            return this;
        }
    }

    public static final class RequestHolder {

        private final app.imageloader.RequestBuilder<Object> requestBuilder;

        /**
         * getOptions() reads its value from this delegate. OptionsInitializer supplies a new h_2
         * for it.
         */
        private final k_2 options$delegate = l_2.a(OptionsInitializer.INSTANCE);

        private final r_2 view;

        @SuppressWarnings("unchecked")
        public RequestHolder(app.imageloader.RequestBuilder glideBuilder, r_2 view) {
            s_2.e(glideBuilder, "glideBuilder");
            this.requestBuilder = glideBuilder;
            this.view = view;
        }

        public RequestHolder(app.imageloader.RequestBuilder glideBuilder, r_2 view, int mask, eb.j_2 marker) {
            // Bit 2 of mask drops the given view. asDrawable2 passes mask 2, so its holder has no
            // view and applyRequest never calls into() for it.
            this(glideBuilder, (mask & 2) != 0 ? null : view);
        }

        public final app.imageloader.RequestBuilder getRequestBuilder() {
            return requestBuilder;
        }

        public final h_2 getOptions() {
            return (h_2) options$delegate.getValue();
        }

        public final r_2 getView() {
            return view;
        }

        static final class OptionsInitializer extends eb.t_2 implements db.a_2 {
            public static final OptionsInitializer INSTANCE = new OptionsInitializer();

            OptionsInitializer() {
                super(0);
            }

            @Override
            public final h_2 invoke() {
                return new h_2();
            }
        }
    }

    public final void preload(RequestHolder data) {
        s_2.e(data, "data");
        applyRequest(data, null);
    }

    /**
     * 当需要在工作线程中加载图片时，使用 this#get() 阻塞获取
     *
     * 在 asBitmapInto() 下可使用
     */
    public final Bitmap loadBitmap(RequestHolder data) {
        s_2.e(data, "data");
        // The blocking submit().get() below must not run on the thread named "main", so such a
        // call throws instead of waiting.
        if (s_2.a("main", Thread.currentThread().getName())) {
            throw new IllegalStateException("must be called on a background thread.");
        }
        try {
            final Bitmap bitmap = (Bitmap) data.getRequestBuilder().submit().get();
            // A recycled bitmap is returned as null, the same as a load that threw, so callers
            // only need a null check.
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
        s_2.e(data, "data");
        if (s_2.a("main", Thread.currentThread().getName())) {
            throw new IllegalStateException("must be called on a background thread.");
        }
        Drawable drawable = null;
        try {
            // Any exception from the load, including interruption of get(), leaves drawable null.
            drawable = (Drawable) data.getRequestBuilder().submit().get();
        } catch (Exception ignored) {}
        return drawable;
    }

    private final void applyRequest(RequestHolder holder, Callback callback) {
        if (callback != null) {
            // A listener is attached only when a callback is given; preload passes null, so it
            // never attaches one.
            holder.getRequestBuilder().u0(new CallbackListener(callback));
        }
        final r_2 view = holder.getView();
        // Without a view nothing is started here, so preload on a holder without a view only
        // leaves it configured.
        if (view != null) {
            holder.getRequestBuilder().into(view);
        }
    }
}
