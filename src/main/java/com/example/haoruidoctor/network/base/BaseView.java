package com.example.haoruidoctor.network.base;

/**
 * 封装view基类的
 * @param <T>
 */
public interface BaseView<T> {
}
