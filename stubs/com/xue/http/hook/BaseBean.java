// Stand-in for com.xue.http (an outside HTTP library no registry serves): the interface of every bean that
// an answer is parsed into. The data key names the bean in a cache or a list. Beans travel in Intent extras
// (putExtra(String, bean) / getSerializableExtra), so a bean is Serializable.
package com.xue.http.hook;

import java.io.Serializable;

public interface BaseBean extends Serializable {

    String getDataKey();

    void setDataKey(String key);
}
