/*
 * Mutable holder for a storage area's total and free size; reset zeroes both.
 */
package com.alterel.base.util.io;

/**
 * @brief 外置、内置存储空间信息
 */
public class StorageInfo {
    public long allSize = 0;  // 总空间大小
    public long freeSize = 0;	// 空闲空间大小

    public void reset() {
        allSize = 0;
        freeSize = 0;
    }
}
