package com.example.haoruidoctor.network.base;

import lombok.Data;

/**
 * The backend's JSON envelope: success flag, message and the payload.
 */
@Data
public class BaseEntry<T> {
    private int code;
    private boolean success;
    private String msg;
    private T data;
}
