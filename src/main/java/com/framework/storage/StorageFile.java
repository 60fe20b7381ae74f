/*
 * Keeps keyed, serialized objects in two files in one directory: a data file with each entry's
 * bytes packed back to back in index order, and a head file that starts with two longs, the end of
 * the index at offset 0 and the end of data at offset 8, then an int entry count at 16 and the
 * index records from 20. loadIndex rebuilds the in-memory list and key map from the head file once
 * at construction; after that the list order must match the record order in both files, because
 * update and delete can shift every later entry. put and remove serialize or look up on the
 * caller's thread but submit the disk rewrite as a FileUtils task to TaskManager, while get and
 * contains read the in-memory state directly.
 */
package com.framework.storage;

import app.task.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageFile {

    /**
     * 数据：存储具体的对象数据
     * <p>
     * 索引： indexOffset 索引结束位置
     * dataEnd 数据结束位置
     * Int：索引个数
     */

    private String name;
    private String headPath;
    private String dataPath;

    private RecordWriter headWriter;
    private RecordReader headReader;

    /**
     * entries keeps file order and drives offset shifting, while entryMap only gives lookup by
     * name; both must hold the same entries.
     */
    private List<IndexEntry> entries;
    private Map<String, IndexEntry> entryMap;

    private RecordWriter dataWriter;
    private RecordReader dataReader;

    //索引结束位置
    private long indexOffset = 0;
    //数据结束位置
    private long dataEnd = 0;

    protected StorageFile(String path, String name) {

        this.name = name;
        headPath = path + "/" + this.name + "_head.meta";
        dataPath = path + "/" + this.name + ".meta";

        // Building the writers creates both files if missing, so loadIndex normally finds a head
        // file even on first use.
        headWriter = new RecordWriter(headPath);
        headReader = new RecordReader(headPath);

        entries = new ArrayList<>();
        entryMap = new HashMap<>();

        dataWriter = new RecordWriter(dataPath);
        dataReader = new RecordReader(dataPath);

        loadIndex();
    }

    private void loadIndex() {

        File file = new File(headPath);
        if (!file.exists()) {
            //文件不存在索引为空
            return;
        }

        // On a freshly created empty head file the reads hit end of file with their buffers still
        // zero, so indexOffset, dataEnd and the count all come back 0 and nothing loads; -1 means
        // the reader could not open the file.
        long indexPos = headReader.readLong();
        if (-1 == indexPos) {
            //File.open失败
            return;
        }

        this.indexOffset = indexPos;
        this.dataEnd = headReader.readLong();

        int entryCount = headReader.readInt();
        // Records are read back to back, so entries ends up in the same order as the payloads in
        // the data file.
        for (int i = 0; i < entryCount; i++) {
            IndexEntry entry = new IndexEntry();
            entry.readFrom(headReader);
            entries.add(entry);
            entryMap.put(entry.getName(), entry);
        }
    }

    private void append(IndexEntry entry) {
        if (entry == null) {
            return;
        }
        // A name already in the map is not appended again; its new bytes go through update
        // instead.
        IndexEntry existing = entryMap.get(entry.getName());
        if (existing != null) {
            existing.setEncodedData(entry.getEncodedData());
            update(existing);
            return;
        }
        int entryCount = entries.size() + 1;

        //尚无索引，写入第一条记录
        if (indexOffset == 0) {
            // With no index yet, the entry takes offset 0 and its record is written at 20, right
            // after the count at 16; e.g. a first 10-byte payload sets dataEnd to 10 and
            // indexOffset to 20 plus the record's length.
            entry.setOffset(0);

            dataWriter.seek(0);
            dataWriter.write(entry.getData());
            dataEnd = dataWriter.getPosition();

            //索引个数位于偏移16处，其后为索引
            headWriter.seek(16);
            headWriter.writeInt(entryCount);
            entry.writeTo(headWriter);
            indexOffset = headWriter.getPosition();
            // The header longs are written only after the record so that indexOffset can be taken
            // from the writer's position.
            headWriter.seek(0);
            headWriter.writeLong(indexOffset);
            headWriter.writeLong(dataEnd);
        } else {
            // Later entries go at the current ends, payload at dataEnd and index record at
            // indexOffset, and then both ends and the incremented count are rewritten in the
            // header.
            entry.setOffset(dataEnd);

            dataWriter.seek(dataEnd);
            dataWriter.write(entry.getData());
            dataEnd = dataWriter.getPosition();

            headWriter.seek(indexOffset);
            entry.writeTo(headWriter);

            indexOffset = headWriter.getPosition();
            headWriter.seek(0);
            headWriter.writeLong(indexOffset);
            headWriter.writeLong(dataEnd);
            headWriter.seek(16);
            headWriter.writeInt(entryCount);
        }

        // The entry joins the list and map only here, inside the task, so contains reports a new
        // key only after its append has run.
        entries.add(entry);
        entryMap.put(entry.getName(), entry);
    }

    public void remove(String key) {
        IndexEntry entry = entryMap.get(key);
        if (entry == null) {
            return;
        }

        // Deletion runs later as a task in this store's group rather than on the caller's thread.
        FileUtils fileUtil = new FileUtils(name) {
            @Override
            public void run() {
                delete(entry);
            }
        };
        TaskManager.getInstance().submit(fileUtil);
    }

    public <T extends Storable> void put(String key, T value) {
        if (value == null) {
            return;
        }

        // Serialization runs on the caller's thread; only the file write is deferred to the task.
        StorageWriter writer = new StorageWriter();
        value.write(writer);

        byte[] buf = writer.finish();

        // An existing entry is reused so its offset and index position stay valid, and its new
        // bytes are set before the task is submitted.
        IndexEntry entry = entryMap.get(key);
        if (entry == null) {
            entry = new IndexEntry(key);
        }

        entry.setEncodedData(buf);

        final IndexEntry target = entry;
        FileUtils fileUtil = new FileUtils(name) {
            @Override
            public void run() {
                // The entry's isNew flag chooses between appending it and rewriting it where it
                // already is.
                if (target.isNew()) {
                    append(target);
                } else {
                    update(target);
                }
            }
        };
        TaskManager.getInstance().submit(fileUtil);
    }

    public boolean contains(String key) {
        return entryMap.containsKey(key);
    }

    private void update(IndexEntry entry) {
        if (entry == null) {
            return;
        }

        // Comparing the recorded size with the new payload length picks one of three paths:
        // overwrite in place, rewrite the last entry and move dataEnd, or shift every later entry.
        int old_size = entry.getSize();
        byte[] data = entry.getEncodedData();
        int new_size = (data == null ? 0 : data.length);

        int entryIndex = entries.indexOf(entry);
        boolean isLastEntry = entryIndex == (entries.size() - 1);

        // Same size: the bytes are overwritten at the existing offset and neither the header nor
        // the index changes.
        if (old_size == new_size) {
            //大小不变，直接覆盖之前的数据
            entry.setData(data);
            long offset = entry.getOffset();

            dataWriter.seek(offset);
            dataWriter.write(data);
        } else {
            if (isLastEntry) {
                //最后一个Entry，可直接覆盖之前的数据
                entry.setData(data);
                long offset = entry.getOffset();

                dataWriter.seek(offset);
                dataWriter.write(data);

                dataEnd = dataWriter.getPosition();

                // getVersion serves as the head-file position of this entry's index record, so
                // only that record and dataEnd at offset 8 are rewritten while indexOffset is left
                // as it was.
                headWriter.seek(entry.getVersion());
                entry.writeTo(headWriter);

                //dataEnd位于偏移8处
                headWriter.seek(8);
                headWriter.writeLong(dataEnd);
            } else {
                //非最后一个Entry，数据长度变化，需重新覆盖文件
                IndexEntry nextEntry = entries.get(entryIndex + 1);
                long nextOffset = nextEntry.getOffset();
                // Everything from the next entry to dataEnd is buffered and written back after the
                // new payload; e.g. with A at 0 (10 bytes), B at 10 (5 bytes) and dataEnd 15,
                // growing A to 12 bytes buffers 5 bytes, writes A at 0 and B at 12, and sets
                // dataEnd to 17.
                int moveLen = (int) (dataEnd - nextOffset);
                byte[] buf = new byte[moveLen];

                dataWriter.seek(nextOffset);
                dataWriter.readRange(buf, 0, moveLen);

                entry.setData(data);

                //更新当前Entry
                dataWriter.seek(entry.getOffset());
                dataWriter.write(data);
                //写回之后的数据
                dataWriter.write(buf);
                dataEnd += (new_size - old_size);

                // Rewriting starts at this entry's record and continues through the later records
                // in list order, each offset moved by the size change; the writer's final position
                // becomes indexOffset.
                headWriter.seek(entry.getVersion());
                entry.writeTo(headWriter);
                //更新之后所有Entry的Offset
                for (int i = entryIndex + 1; i < entries.size(); i++) {
                    IndexEntry e = entries.get(i);
                    e.setOffset(e.getOffset() + (new_size - old_size));
                    e.writeTo(headWriter);
                }
                indexOffset = headWriter.getPosition();
                headWriter.seek(0);
                headWriter.writeLong(indexOffset);
                headWriter.writeLong(dataEnd);
            }
        }
    }

    public <T extends Storable> void get(String key, T value) {
        if (value == null) {
            return;
        }

        IndexEntry entry = entryMap.get(key);
        if (entry == null) {
            return;
        }
        //如果存在Data，直接反序列化，否则先读数据，再反序列化
        byte[] data = entry.getData();
        // Bytes already held by the entry are used directly; otherwise getSize bytes are read from
        // the data file at the entry's offset.
        if (data == null || data.length < 1) {
            long offset = entry.getOffset();
            dataReader.seek(offset);
            data = new byte[entry.getSize()];
            dataReader.read(data, 0, data.length);
        }
        // The caller's object is filled in place from the bytes; a missing key or a null value
        // leaves it untouched.
        BufferStream bufferStream = new BufferStream(data);
        StorageReader reader = new StorageReader(bufferStream);
        value.read(reader);
    }

    private void delete(IndexEntry entry) {
        if (entry == null) {
            return;
        }

        // An entry no longer in the list, such as one already removed by an earlier task for the
        // same key, is ignored.
        int entryIndex = entries.indexOf(entry);
        if (entryIndex < 0) {
            return;
        }
        boolean isLastEntry = entryIndex == (entries.size() - 1);

        if (isLastEntry) {
            //删除的是最后一条记录
            dataEnd = entry.getOffset();
            // Dropping the last entry only pulls both ends back to where its payload and its index
            // record began; no bytes are moved.
            long version = entry.getVersion();
            indexOffset = version;
        } else {
            int size = entry.getSize();
            IndexEntry nextEntry = entries.get(entryIndex + 1);
            long nextOffset = nextEntry.getOffset();
            // Later payloads are moved down over the deleted one; e.g. A at 0 (10 bytes), B at 10
            // (5), C at 15 (3) and dataEnd 18: deleting B copies C's 3 bytes to 10, sets dataEnd
            // to 13 and C's offset to 10.
            int moveLen = (int) (dataEnd - nextOffset);
            byte[] buf = new byte[moveLen];
            dataWriter.seek(nextOffset);
            //将之后的数据读取出来，覆盖[Offset,nextOffset]区间，然后更新对应Entry的Offset
            dataWriter.readRange(buf, 0, moveLen);

            dataWriter.seek(entry.getOffset());
            dataWriter.write(buf);
            dataEnd = dataWriter.getPosition();

            // Later records are rewritten starting where the deleted record began, which drops it
            // from the index.
            headWriter.seek(entry.getVersion());
            for (int i = entryIndex + 1; i < entries.size(); i++) {
                IndexEntry e = entries.get(i);
                e.setOffset(e.getOffset() - size);
                e.writeTo(headWriter);
            }
            indexOffset = headWriter.getPosition();
        }
        entries.remove(entry);
        entryMap.remove(entry.getName());

        // The two longs fill offsets 0 to 15, so the count lands at 16 and reflects the list after
        // removal.
        headWriter.seek(0);
        headWriter.writeLong(indexOffset);
        headWriter.writeLong(dataEnd);
        headWriter.writeInt(entries.size());
    }


}
