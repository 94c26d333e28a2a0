/*
 * Seek-bar listener in chapter or percent mode, fixed at construction. Dragging rewrites the
 * header text, touching shows the progress panel, and release jumps to the chosen point.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

import java.math.BigDecimal;

final class ReaderSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener
{
   final TextReader reader;
   
   ReaderSeekBarListener(TextReader reader, boolean byChapter) {
	   this.reader = reader;
	   this.byChapter = byChapter;
   }
   private final boolean byChapter;
   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
   {
      if (this.byChapter == true) {
    	  // Zero-based progress is shown one-based, so progress 0 with max 99 reads '1/100章'.
    	  this.reader.setHeaderText( String.format("%d/%d章", new Object[] { Integer.valueOf(1 + progress), Integer.valueOf(1 + seekBar.getMax()) }));
      } else {
    	  // Progress counts hundredths of a percent: 1234 becomes 12.34, scaled to two places with
    	  // rounding mode 4 (ROUND_HALF_UP), shown as '12.34%'.
    	  BigDecimal valtmp = new BigDecimal(1.0D * progress / 100.0D);
    	  BigDecimal val = valtmp.setScale(2, 4);
    	  this.reader.setHeaderText( String.format("%s%%", new Object[] { val.toString() }));
      }
   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar)
   {
	   this.reader.setProgressPanelVisible(true);
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar)
   {
      if (this.byChapter == true) {
    	  // The zero-based progress becomes currentBookIndex before that chapter opens.
    	  this.reader.currentBookIndex = seekBar.getProgress();
    	  TextReader.openOnlineChapter(this.reader, reader.currentBookIndex);
      } else {
    	  // On release the same scale gives a fraction, so 1234 / 10000 = 0.1234.
    	  TextReader.jumpToProgress(this.reader, 1.0D * seekBar.getProgress() / 10000.0D);
      }
      TextReader.resetLastVisibleIndex(this.reader);
   }
}
