/*
 * Describes a banner or category entry: a jump type, the jump target in info, an other_id, a name
 * and an Image. The Image has a setter but no getter; callers read its URLs through
 * getDefaultImage and getOriginImage. The data key is always null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

/**
 * 广告位/分类入口: 图片 + 跳转
 */
public class Banner implements BaseBean {

    private int jumpType;
    private String info;
    private String other_id;
    private String name;
    private Image image;

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * 跳转目标
     */
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getOther_id() {
        return other_id;
    }

    public void setOther_id(String other_id) {
        this.other_id = other_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Null-safe: when no image was set this and getOriginImage return null instead of throwing.
     */
    public String getDefaultImage() {
        return image == null ? null : image.getDefaultImage();
    }

    public String getOriginImage() {
        return image == null ? null : image.getOrigin();
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
