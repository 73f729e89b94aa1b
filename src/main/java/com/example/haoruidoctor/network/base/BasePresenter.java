package com.example.haoruidoctor.network.base;

/**
 * 封装presenter基类
 */
public interface BasePresenter {
}
