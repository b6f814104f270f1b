/*
 * Holds one image folder from the local media store: its store ID, display name, path and a
 * running image count. Equality and hash code depend only on the bucket ID, so hash-based
 * collections treat two items with the same ID as one folder regardless of name, path or count.
 */
package com.peldelia.mobile.client.media;

/**
 * @describe 系统图片所在文件夹实体类
 */
public class PicFolderItem {

    /**
     * 文件夹路径
     */
    private String folderPath = "";

    /**
     * 该文件夹下的照片数量
     */
    private int picCount = 0;

    /**
     * 文件夹名称
     */
    private String bucketName = "";

    /**
     * 本地数据库中文件夹ID
     */
    private String bucketID = "";

    /**
     * 构造方法
     * 
     * @param bucketid
     *            本地数据库中文件夹ID
     * @param name
     *            文件夹名称
     */
    public PicFolderItem(String bucketid, String name) {
        this.bucketID = bucketid;
        this.bucketName = name;
    }

    public String getFolderPath() {
        return this.folderPath;
    }

    public void setFolderPath(String dir) {
        this.folderPath = dir;
    }

    public int getPicCount() {
        return this.picCount;
    }

    public void setPicCount(int count) {
        this.picCount = count;
    }

    public String getBucketName() {
        return this.bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketID() {
        return this.bucketID;
    }

    public void setBucketID(String bucketid) {
        this.bucketID = bucketid;
    }

    /**
     * Adds to the running total rather than replacing it; a negative base lowers it.
     */
    public void count(int base) {
        this.picCount += base;
    }

    @Override
    public int hashCode() {
        // A null ID hashes to 0, consistent with equals treating two null IDs as equal.
        return this.bucketID == null ? 0 : this.bucketID.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        // Rejects null and objects of other types, since isInstance is false for null.
        if (!PicFolderItem.class.isInstance(object)) {
            return false;
        }
        String otherID = ((PicFolderItem) object).bucketID;
        return this.bucketID == null ? otherID == null : this.bucketID.equals(otherID);
    }
}
