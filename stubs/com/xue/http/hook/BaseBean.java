// Stand-in for com.xue.http (an outside HTTP library no registry serves): the interface of every bean that
// an answer is parsed into. The data key names the bean in a cache or a list.
package com.xue.http.hook;

public interface BaseBean {

    String getDataKey();

    void setDataKey(String key);
}
