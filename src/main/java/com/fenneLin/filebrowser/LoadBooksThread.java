/*
 * Background job that builds the dir-mode lists. It marks dirs as loaded and loading, then fills
 * the owner's lists from dirItemsSnapshot, dirNames and the given file list. After that it derives
 * and applies section counts, saves the dir record to Config, notifies any progress listener and
 * finally resets sorting.
 */
package com.fenneLin.filebrowser;

import com.fenneLin.config.Config;

import java.util.List;

/**
 * 当需要建立Dir模式的目录树时，会创建本线程进行
 *
 */
final class LoadBooksThread extends Thread
{
    
    final LocalBookImporter owner;
    private final List fileList;

    LoadBooksThread( LocalBookImporter localbookimporter, List list)
    {
        super();
        owner = localbookimporter;
        fileList = list;
    }

    public final void run()
    {
    	LocalBookImporter.dirsLoaded = 1;
    	LocalBookImporter.dirsLoading = 1;
    	LocalBookImporter localbookimporter = owner;
        List importedBooks = owner.dirItemsSnapshot;
        List dirItems = owner.dirNames;
        List fileNames = fileList;
        localbookimporter.buildDirList( importedBooks, dirItems, fileNames);
        owner.sectionMap = owner.getSectionInfo();
        owner.applySectionCounts();
        Config.InitLocalBookDirRecord( owner.dirItemsSnapshot);
        if( owner.progressListener != null){
            owner.sendUpdatedMessageAll();
        }
        
        LocalBookImporter.resetSorting(true);
    }
}
