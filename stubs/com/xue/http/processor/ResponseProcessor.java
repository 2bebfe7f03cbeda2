// Stand-in for com.xue.http (an outside HTTP library no registry serves): what turns the body of an answer
// into a result (the parser role of a request).
package com.xue.http.processor;

import com.xue.http.model.HttpResult;

public interface ResponseProcessor<B, D> {

    HttpResult<B> process(String body);
}
