// Stand-in for the feedback SDK's sync manager listener type (com.umeng.fb.listener.ReplyCallback): it carries no calls.
package com.umeng.fb.listener;

public interface ReplyCallback
{
}
