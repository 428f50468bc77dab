package com.beldenex.nastv.widget.subscaleview.decoder;

import java.lang.reflect.InvocationTargetException;

/**
 * 解码器工厂
 *
 */
public interface DecoderFactory<T> {

    /**
     * 创建新的解码器
     */
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
