// Stand-in for com.xue.http (an outside HTTP library no registry serves): one key/value parameter of a request.
// Parameters sort by key, as a signed request lists them.
package com.xue.http.hook;

public interface RequestParam extends Comparable<RequestParam> {

    String getKey();

    String getValue();
}
