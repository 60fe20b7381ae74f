/*
 * Contract for self-serializing objects; BLOCK_MARKER frames nested objects and FORMAT_TAG opens
 * indexed packages.
 */
package com.framework.storage;

public interface Storable {

    static byte[] BLOCK_MARKER = {'B', 'L', 'K'};
    static byte[] FORMAT_TAG = {'S', 'T', 'O', 'R'};

    //将当前实体的内容写入流
    void write(StorageWriter writer);

    //从流中读取当前实体的内容
    void read(StorageReader reader);
}
