/*
 * Orders File entries using the sort settings read from the owning FileList at each comparison.
 * sortType 0 orders by name through a Collator for Locale.CHINA, 1 by extension ignoring case, 2
 * by length and 3 by last-modified time. In each case folderOrder first groups directories, and
 * ascending flips the direction. Any other sortType makes every pair equal.
 */
package com.fenneLin.filebrowser;

import com.fenneLin.util.PathUtils;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class FileListComparator
  implements Comparator
{
  private Collator collator;
  /**
   * Read on every call, so new settings stored in the FileList take effect without a new
   * comparator.
   */
  final FileList owner;

  FileListComparator(FileList a)
  {
    owner = a;
    collator = Collator.getInstance(Locale.CHINA);
  }

  // folderOrder 0 puts directories first, 1 puts them last
  @Override
  public final int compare(Object a, Object b)
  {
    File f = (File)a;
    File s = (File)b;
    if (owner.sortType == 0)
    {
      // The grouping returns only when exactly one of the pair is a directory; two directories or
      // two files fall through to the key comparison.
      if (owner.folderOrder == 0)
      {
        if (f.isDirectory() && !s.isDirectory()) return -1;
        if (f.isFile() && s.isDirectory()) return 1;
      }
      else if (owner.folderOrder == 1)
      {
        if (f.isDirectory() && !s.isDirectory()) return 1;
        if (f.isFile() && s.isDirectory()) return -1;
      }
      if (owner.ascending) return collator.compare(f.getName(), s.getName());
      return collator.compare(s.getName(), f.getName());
    }
    else if (owner.sortType == 1)
    {
      if (owner.folderOrder == 0)
      {
        if (f.isDirectory() && !s.isDirectory()) return -1;
        if (f.isFile() && s.isDirectory()) return 1;
      }
      else if (owner.folderOrder == 1)
      {
        if (f.isDirectory() && !s.isDirectory()) return 1;
        if (f.isFile() && s.isDirectory()) return -1;
      }
      // Compared by extension only, so files sharing an extension compare equal and keep their
      // relative order in the stable Collections.sort.
      String nameF = PathUtils.getExtension(f.getName());
      String nameS = PathUtils.getExtension(s.getName());
      if (owner.ascending) return nameF.compareToIgnoreCase(nameS);
      return nameS.compareToIgnoreCase(nameF);
    }
    else
    {
      if (owner.sortType == 2)
      {
        if (owner.folderOrder == 0)
        {
          if (f.isDirectory() && !s.isDirectory()) return -1;
          if (f.isFile() && s.isDirectory()) return 1;
        }
        else if (owner.folderOrder == 1)
        {
          if (f.isDirectory() && !s.isDirectory()) return 1;
          if (f.isFile() && s.isDirectory()) return -1;
        }
        long sizeF = f.length();
        long sizeS = s.length();
        // The sign of the long difference is tested instead of casting it to int, which would lose
        // the sign for gaps beyond the int range, such as 5 GB against 1 byte. Equal sizes fall
        // through to 0.
        long diff = sizeF - sizeS;
        if (owner.ascending)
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
      else if (owner.sortType == 3)
      {
        if (owner.folderOrder == 0)
        {
          if (f.isDirectory() && !s.isDirectory()) return -1;
          if (f.isFile() && s.isDirectory()) return 1;
        }
        else if (owner.folderOrder == 1)
        {
          if (f.isDirectory() && !s.isDirectory()) return 1;
          if (f.isFile() && s.isDirectory()) return -1;
        }
        long dateF = f.lastModified();
        long dateS = s.lastModified();
        // Same sign test as for size. Equal timestamps fall through to 0.
        long diff = dateF - dateS;
        if (owner.ascending)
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
    // Reached for ties and for unknown sortType values; Collections.sort keeps tied entries in
    // their existing order.
    return 0;
  }
}
