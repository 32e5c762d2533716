package app.imageapi;

import nc.c_2;

/**
 * 图片加载 相关接口
 */
public interface ImageLoaderApi extends c_2 {
}
