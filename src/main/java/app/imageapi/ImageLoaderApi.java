package app.imageapi;

/**
 * 图片加载 相关接口
 */
public interface ImageLoaderApi {
}
