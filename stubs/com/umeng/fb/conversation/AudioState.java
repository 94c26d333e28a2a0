// Stand-in for the feedback SDK's recording hints (com.umeng.fb.conversation.AudioState): which hint the record dialog shows.
package com.umeng.fb.conversation;

public enum AudioState
{
	/** Sliding up will cancel. */
	SlideUpCancel,
	/** Letting go will cancel. */
	ReleaseCancel,
	/** Too short to keep. */
	TimeShort,
	/** The app may not record. */
	NoRecordPermission,
	/** The recorder failed. */
	AudioRecordErr,
	/** The last seconds of a recording are counted down. */
	CuntDown
}
