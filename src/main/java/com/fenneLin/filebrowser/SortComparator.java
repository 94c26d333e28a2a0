/*
 * Compares File entries like FileListComparator, but with its own fixed settings: name ascending
 * through a Locale.CHINA Collator, with directories placed last (folderOrder 1).
 * FileList.sortFiles relies on this order so that buildFileList adds a directory's own files
 * before walking its subdirectories. Extension, size and date branches follow the same grouping
 * rule, but these fixed settings never reach them.
 */
package com.fenneLin.filebrowser;

import com.fenneLin.util.PathUtils;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class SortComparator
  implements Comparator
{
  private Collator collator;
  private int sortType;
  private boolean ascending;
  private int folderOrder;

  /**
   * The second assignments win, and folderOrder 1 sends directories after files.
   */
  SortComparator()
  {
    sortType = 0;
    ascending = false;

    sortType = 0;
    ascending = true;
    folderOrder = 1;

    collator = Collator.getInstance(Locale.CHINA);
  }

  // folderOrder 0 puts directories first, 1 puts them last
  @Override
  public final int compare(Object a, Object b)
  {
    File f = (File)a;
    File s = (File)b;
    if (sortType == 0)
    {
      if (folderOrder == 0)
      {
        if (f.isDirectory() && !s.isDirectory()) return -1;
        if (f.isFile() && s.isDirectory()) return 1;
      }
      else if (folderOrder == 1)
      {
        // Example with folderOrder 1: comparing a directory to a file returns 1, so the directory
        // sorts after the file.
        if (f.isDirectory() && !s.isDirectory()) return 1;
        if (f.isFile() && s.isDirectory()) return -1;
      }
      if (ascending) return collator.compare(f.getName(), s.getName());
      return collator.compare(s.getName(), f.getName());
    }
    else if (sortType == 1)
    {
      if (folderOrder == 0)
      {
        if (f.isDirectory() && !s.isDirectory()) return -1;
        if (f.isFile() && s.isDirectory()) return 1;
      }
      else if (folderOrder == 1)
      {
        if (f.isDirectory() && !s.isDirectory()) return 1;
        if (f.isFile() && s.isDirectory()) return -1;
      }
      // Extensions are compared ignoring case, so ".TXT" and ".txt" tie.
      String nameF = PathUtils.getExtension(f.getName());
      String nameS = PathUtils.getExtension(s.getName());
      if (ascending) return nameF.compareToIgnoreCase(nameS);
      return nameS.compareToIgnoreCase(nameF);
    }
    else
    {
      if (sortType == 2)
      {
        if (folderOrder == 0)
        {
          if (f.isDirectory() && !s.isDirectory()) return -1;
          if (f.isFile() && s.isDirectory()) return 1;
        }
        else if (folderOrder == 1)
        {
          if (f.isDirectory() && !s.isDirectory()) return 1;
          if (f.isFile() && s.isDirectory()) return -1;
        }
        long sizeF = f.length();
        long sizeS = s.length();
        // The sign of the long difference is tested instead of casting to int, so the result
        // cannot overflow; equal lengths fall through to 0.
        long diff = sizeF - sizeS;
        if (ascending)
        {
          if (diff > 0L) return 1;
          if (diff != 0L) {
            return -1;
          }
        }
        else
        {
          if (diff > 0L) return -1;
          if (diff != 0L) {
            return 1;
          }
        }
      }
      else if (sortType == 3)
      {
        if (folderOrder == 0)
        {
          if (f.isDirectory() && !s.isDirectory()) return -1;
          if (f.isFile() && s.isDirectory()) return 1;
        }
        else if (folderOrder == 1)
        {
          if (f.isDirectory() && !s.isDirectory()) return 1;
          if (f.isFile() && s.isDirectory()) return -1;
        }
        long dateF = f.lastModified();
        long dateS = s.lastModified();
        // Same sign test as for size; equal timestamps fall through.
        long diff = dateF - dateS;
        if (ascending)
        {
          if (diff > 0L) return 1;
          if (diff != 0L) {
            return -1;
          }
        }
        else
        {
          if (diff > 0L) return -1;
          if (diff != 0L) {
            return 1;
          }
        }
      }
    }
    // Ties return 0, so the stable sort keeps those entries in the order listFiles gave them.
    return 0;
  }
}
