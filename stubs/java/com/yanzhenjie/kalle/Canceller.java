// Stand-in for Kalle (com.yanzhenjie.kalle): handle of a pending request.
package com.yanzhenjie.kalle;

public interface Canceller {

    /** Stops the request; the callback then gets onCancel and onEnd instead of a result. */
    void cancel();
}
