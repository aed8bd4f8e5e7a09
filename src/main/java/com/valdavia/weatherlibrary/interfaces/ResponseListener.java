/*
 * Java callback that carries only whether an operation succeeded.
 */
package com.valdavia.weatherlibrary.interfaces;

public interface ResponseListener {
    void onResponse(boolean isSuccess);
}
