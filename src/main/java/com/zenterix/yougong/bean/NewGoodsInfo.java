/*
 * Plain holder for a new-product request: name, status string and status description, with no
 * BaseBean or validation; fields stay null until set.
 */
package com.zenterix.yougong.bean;

/**
 * 新品需求
 */
public class NewGoodsInfo {

    private String name;
    private String status;
    private String statusDes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }
}
