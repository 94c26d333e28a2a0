/*
 * Handles clicks in the reader settings panel by decoding each view's Integer tag: 60 and up picks
 * read mode tag minus 60, 50 opens the settings screen, other tags from 10 pick a gesture type or
 * page animation, and tags below 10 a page-move action. Each option's tag sits on a LinearLayout
 * whose first child is the selectable TextView, so the old choice is found by its tag and
 * deselected before the new one is selected and animated.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.config.Config;

final class ReadModeClickListener implements View.OnClickListener {
    final ReaderSettingsPanel panel;
    /**
     * Raw tag of the last click, not the offset value.
     */
    int tag;
    
    ReadModeClickListener(ReaderSettingsPanel panel)
    {
    	this.panel = panel;
    }
    
	@Override
	public final void onClick( final View view ) {
		tag = (Integer)view.getTag();
		// Example: tag 61 selects mode 1; clicking the current mode does nothing.
		if( tag >= 60 ) {
			final int mode = tag - 60;
			if( mode == Config.ReaderSec.iReadMode )
				return;
			((LinearLayout )panel.rootView.findViewWithTag(60 + Config.ReaderSec.iReadMode)).getChildAt( 0 ).setSelected( false );
			final TextView tv = (TextView )((LinearLayout )panel.rootView.findViewWithTag(tag)).getChildAt( 0 );
			tv.setSelected( true );
			tv.startAnimation( AnimationUtils.loadAnimation(panel.context, R.anim.scale_anim) );			
			TextReader.applyStyleOf(panel.reader, mode);
		} else if( tag == 50 ) {
			panel.reader.hideMenu();
			// Settings open 250 ms after the menu hides, through a runnable posted on the book
			// view.
			panel.reader.bookView.postDelayed( new OpenSettingsRunnable( this ), 250);
		} else if( tag >= 10 ) {
			final int type = tag - 10;
			// In read mode 0 only types 0 to 2 (tags 10 to 12) are allowed; higher ones show a
			// toast saying they are unavailable in gesture page-turn mode.
			if( Config.ReaderSec.iReadMode == 0 ) {
				if( type > 2 ) {
					Toast.makeText(panel.context, "手势翻页模式下不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				if( type != Config.ReaderSec.iGestureType ) {
					((LinearLayout )panel.rootView.findViewWithTag(10 + Config.ReaderSec.iGestureType)).getChildAt( 0 ).setSelected( false );
					final TextView tv = (TextView )((LinearLayout )panel.rootView.findViewWithTag(tag)).getChildAt( 0 );
					tv.setSelected( true );
					tv.startAnimation( AnimationUtils.loadAnimation(panel.context, R.anim.scale_anim2) );
					panel.reader.setGestureType(type);
				}
			} else {
				// In other read modes the same tags choose the page animation type.
				if( type != Config.ReaderSec.iPageAnimType ) {
					((LinearLayout )panel.rootView.findViewWithTag(10 + Config.ReaderSec.iPageAnimType)).getChildAt( 0 ).setSelected( false );
					final TextView tv = (TextView )((LinearLayout )panel.rootView.findViewWithTag(tag)).getChildAt( 0 );
					tv.setSelected( true );
					tv.startAnimation( AnimationUtils.loadAnimation(panel.context, R.anim.scale_anim2) );
					TextReader.setPageAnimType(type);
				}
			}
		} else if( tag != Config.ReaderSec.iMovePageAction ) {
			((LinearLayout )panel.rootView.findViewWithTag(Config.ReaderSec.iMovePageAction)).getChildAt( 0 ).setSelected( false );
			final TextView tv = (TextView )((LinearLayout )panel.rootView.findViewWithTag(tag)).getChildAt( 0 );
			tv.setSelected( true );
			tv.startAnimation( AnimationUtils.loadAnimation(panel.context, R.anim.scale_anim2) );
			TextReader.setMovePageAction(tag);			
		}
	}
}
