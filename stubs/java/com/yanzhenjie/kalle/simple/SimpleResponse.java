// Stand-in for Kalle (com.yanzhenjie.kalle): a converted response, holding either the success value or
// the failure value.
package com.yanzhenjie.kalle.simple;

import java.util.List;
import java.util.Map;

public final class SimpleResponse<S, F> {

    private final int code;
    private final S succeed;
    private final F failed;

    public SimpleResponse(int code, Map<String, List<String>> headers, S succeed, F failed) {
        this.code = code;
        this.succeed = succeed;
        this.failed = failed;
    }

    /** The HTTP status code. */
    public int code() {
        return code;
    }

    /** True when the converter produced a success value. */
    public boolean isSucceed() {
        return failed == null && succeed != null;
    }

    public S succeed() {
        return succeed;
    }
}
