// Stand-in for com.xue.http (an outside HTTP library no registry serves): a failure to read an answer's content.
package com.xue.http.exception;

public class DataIsNullException extends Exception {

    public DataIsNullException(String message) {
        super(message);
    }
}
