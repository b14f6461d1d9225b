// Stand-in for Kalle (com.yanzhenjie.kalle): turns a raw response into the callback's result type.
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Response;

import java.lang.reflect.Type;

public interface Converter {

    /**
     * @param succeed the type the callback asks for on success (SimpleCallback's type argument)
     * @param failed  the type of the failure value (String)
     */
    <S, F> SimpleResponse<S, F> convert(Type succeed, Type failed, Response response) throws Exception;
}
