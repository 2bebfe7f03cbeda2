/*
 * Carries a patch check result: an open switch, the patch file details and the raw JSON text,
 * which toString returns unchanged. The nested PatchFile groups the patch's size, file MD5,
 * download URL, version and upgrade type.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class PatchInfo implements BaseBean{

    /**
     * Stored as given and returned by toString; it stays null until setJsonData is called.
     */
    private String jsonData;
    private boolean isOpen;
    private PatchFile patch;

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getJsonData() {
        return jsonData;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public PatchFile getPatch() {
        return patch;
    }

    public void setPatch(PatchFile patch) {
        this.patch = patch;
    }

    /**
     * Plain holder for the downloadable patch's size, MD5, URL, version and type, reached from the
     * outer object through getPatch.
     */
    public static class PatchFile {
        private int patchSize;//大小
        private String fileMd5;//下载完成，有扩展文件名文件的md5
        private String fileUrl;//补丁下载地址
        private String fileVersion;//补丁版本
        private int patchType;//升级类型

        public int getPatchType() {
            return patchType;
        }

        public void setPatchType(int patchType) {
            this.patchType = patchType;
        }

        public void setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
        }

        public int getPatchSize() {
            return patchSize;
        }

        public void setPatchSize(int patchSize) {
            this.patchSize = patchSize;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getFileVersion() {
            return fileVersion;
        }

        public String getFileMd5() {
            return fileMd5;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }

    /**
     * Returns the raw JSON rather than a dump of the fields, or null if setJsonData was never
     * called.
     */
    @Override
    public String toString() {
        return jsonData;
    }
}
