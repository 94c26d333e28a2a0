/*
 * Holds the item maps a LocalBookImporter supplies and turns them into a FileList index.
 * buildFileIndex must run before fileIndex is read, because the constructor leaves it null.
 */
package com.fenneLin.filebrowser;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Vector;

final class BookFileList
{
    FileList fileIndex;
    final LocalBookImporter owner;
    Vector<File> files;
    Vector<Integer> fileIds;
    List<Map<String,Object>> items;

    BookFileList( LocalBookImporter localbookimporter, List list)
    {
        super();
        owner = localbookimporter;
        files = new Vector();
        fileIds = new Vector();
        items = list;
    }

    // 从items中收集文件及其id，并据此建立fileIndex
    static void buildFileIndex( BookFileList list)
    {
        // files and fileIds stay parallel, since position i in both comes from items.get(i). The
        // vectors are not cleared, so a second call appends every item again before the new
        // FileList is built.
        int size = list.items.size();
        for( int i = 0; i < size; i++)
        {
            Map<String,Object> map = list.items.get(i);
            list.files.add((File) map.get("file"));
            list.fileIds.add((Integer) map.get("file_unique_id"));
        }
        list.fileIndex = new FileList(list.files);
    }
}
