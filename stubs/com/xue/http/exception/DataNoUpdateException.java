// Stand-in for com.xue.http (an outside HTTP library no registry serves): a failure to read an answer's content.
package com.xue.http.exception;

public class DataNoUpdateException extends Exception {

    public DataNoUpdateException(String message) {
        super(message);
    }
}
