// Stand-in for Kalle (com.yanzhenjie.kalle): receives a request's outcome on the main thread:
// onStart, then onResponse, onException or onCancel, then onEnd.
package com.yanzhenjie.kalle.simple;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class SimpleCallback<S> {

    /** The type argument S of the subclass, which the converter should produce. */
    public Type getSucceed() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) return ((ParameterizedType) type).getActualTypeArguments()[0];
        return Object.class;
    }

    public void onStart() {
    }

    public abstract void onResponse(SimpleResponse<S, String> response);

    public void onException(Exception e) {
    }

    public void onCancel() {
    }

    public void onEnd() {
    }
}
