/*
 * Compares File entries by name, extension, length or last-modified time with no directory
 * grouping. Its constructor fixes the settings at name ascending through a Locale.CHINA Collator,
 * so only the name branch runs.
 */
package com.fenneLin.filebrowser;

import com.fenneLin.util.PathUtils;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class SimpleFileComparator
  implements Comparator
{
  private Collator collator;
  private int sortType;
  private boolean ascending;

  /**
   * The later assignments win: sortType 0 and ascending true.
   */
  SimpleFileComparator()
  {
    sortType = 0;
    ascending = false;

    sortType = 0;
    ascending = true;
    collator = Collator.getInstance(Locale.CHINA);
  }

  @Override
  public final int compare(Object a, Object b)
  {
    File f = (File)a;
    File s = (File)b;
    // Name order follows the collator's locale rules rather than raw character codes.
    if (sortType == 0)
    {
      if (ascending) return collator.compare(f.getName(), s.getName());
      else return collator.compare(s.getName(), f.getName());
    }
    else if (sortType == 1)
    {
      String nameF = PathUtils.getExtension(f.getName());
      String nameS = PathUtils.getExtension(s.getName());
      if (ascending) return nameF.compareToIgnoreCase(nameS);
      return nameS.compareToIgnoreCase(nameF);
    }
    else
    {
      if (sortType == 2)
      {
        long sizeF = f.length();
        long sizeS = s.length();
        // The sign of the long difference is tested so that large size gaps cannot overflow an int
        // result; equal sizes give 0.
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
        long dateF = f.lastModified();
        long dateS = s.lastModified();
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
    // Ties return 0, so a stable sort keeps those entries in their listing order.
    return 0;
  }
}
