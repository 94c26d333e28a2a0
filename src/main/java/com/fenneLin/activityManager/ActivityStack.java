/*
 * Keeps a static, app-wide stack of the live activities, and starts or finishes activities
 * relative to it. The base activity classes push themselves in onCreate and remove themselves in
 * onDestroy, so the bottom of the stack is the oldest live activity and the top is the newest.
 * Launch helpers start the target from the top activity, or from its parent when it is embedded in
 * a group. They set SINGLE_TOP and REORDER_TO_FRONT, so a running instance of the target is
 * brought forward instead of a second one being made. Removing the last activity clears the stack
 * and the singleton and asks the application to exit; the next push builds a new stack.
 */
package com.fenneLin.activityManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.DebugLog;

import java.util.Iterator;
import java.util.Stack;

public final class ActivityStack
{
	/**
	 * Holds no data of its own: it only marks liveness for isReleased, and it is set to null
	 * together with stack.
	 */
	private static ActivityStack instance;
    /**
     * The bottom element is the oldest activity. Every method except pushActivity reads this
     * field, so each one needs at least one push since the last release.
     */
    private static Stack<Activity> stack;
    private ActivityStack()
    {
    	
    }
    /**
     * Scans from the top down and returns the newest activity whose exact class equals cls, or
     * null; subclasses do not match. If the loop ends without a match, i is -1 and the last
     * element examined is dropped. Example: for the stack [A, B, A2] where A2 is of class A, cls A
     * returns A2.
     */
    public static Activity findActivity(Class<?> cls)
    {
        if(!stack.isEmpty()){
        	int i=stack.size()-1;
        	Activity acv=null;
            for (; i >= 0; i--) {
            	acv=stack.get(i);
                if (acv.getClass().equals(cls)) {
                    break;
                }
            }
            if(i<0)
            	acv=null;
            return acv;
        }
        return null;
    }
    
    /**
     * An activity that is not in the stack is ignored by remove, but the emptiness check still
     * runs.
     */
    public static void removeActivity(Activity act)
    {
    	if(act!=null)
    	{
    		stack.remove(act);
    		// When the last activity goes, the stack and the singleton are dropped before exitApp
    		// is called. isReleased then reports true, and the next pushActivity starts a fresh
    		// stack.
    		if(stack.size()<=0)
    		{
    			stack=null;
    			instance=null;
    			MyApplication.getInstance().exitApp();
    		}
    	}
    }
    
    /**
     * 启动一个Activity
     * 
     * @param act
     *            前一个Activity
     * @param cls
     *            目标新Activity的Class
     * @param bundle
     *            要传递的数据
     */
    public static void launchActivity(Activity act, Class<?> cls, int request, Bundle bundle) {
        // A null act means start from the current top activity; with an empty stack nothing is
        // launched.
        if (act == null) {
            if (stack.size() <= 0)
                return;
            act = stack.lastElement();
        }
        Intent intent = new Intent(act, cls);
        // setFlags replaces all flags on the intent. The pair brings an existing instance of cls
        // to the front instead of creating another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
        				Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (bundle != null)
            intent.putExtras(bundle);
        act.startActivityForResult(intent, request);
        // For an embedded activity the configured open animation is applied on its parent. A
        // top-level BaseActivity gets the animation from its own startActivityForResult override.
        if (act.getParent() != null && Config.SystemSec.iActivityAnimStyle != 0)
            act.getParent().overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim, Config.SystemSec.iActivityOpenExitAnim);
    }

    /**
     * The caller's intent has its existing flags overwritten. An embedded top activity starts
     * through its parent, and nothing happens on an empty stack.
     */
    public static void startTopActivity(Intent intent) {
        if (stack.size() > 0) {
            Activity top = stack.lastElement();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
            				Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if (top.getParent() != null)
                top.getParent().startActivity(intent);
            else
                top.startActivity(intent);
        }
    }

    /**
     * The result is delivered to the top activity itself, not to its parent, because that activity
     * makes the call.
     */
    public static void startTopActivityForResult(Intent intent, int request) {
        if (stack.size() > 0) {
            Activity top = stack.lastElement();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
    				Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            top.startActivityForResult(intent, request);
            if (top.getParent() != null && Config.SystemSec.iActivityAnimStyle != 0)
                top.getParent().overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim, Config.SystemSec.iActivityOpenExitAnim);
        }
    }
    
    public static void startTopActivityOfClass(Class<?> cls, Bundle bundle) {
        if (stack.size() > 0) {
            Activity top = stack.lastElement();
            Intent it = new Intent(top, cls);
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
		    		   Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            it.putExtras(bundle);
            if (top.getParent()!=null) {
                top.getParent().startActivity(it);
            } else {
                top.startActivity(it);
            }
        }
    }

    /**
     * True before the first getInstance call, and again after the last activity has been removed.
     */
    public static boolean isReleased()
    {
        return instance == null;
    }

    public static ActivityStack getInstance()
    {
        if (instance == null)
            instance = new ActivityStack();
        return instance;
    }
	/**
	 * Creates the stack lazily, so pushing also recovers after removeActivity has released it.
	 * Duplicate pushes are not checked.
	 */
	public static void pushActivity(Activity act)
    { 
    	if(stack == null)
    		stack=new Stack<Activity>();
    	stack.push(act);
    }
    /**
     * 关闭Activity直到Class出现（该Class及其以上的Activity全部关闭）
     * 
     * @param cls
     */
    public static void finishUntilClass(Class<?> cls) {
        // Walks from the top down and finishes each top-level activity, up to and including the
        // first one of class cls. Entries are not removed here; each one leaves the stack when its
        // onDestroy calls removeActivity. Example: [A, B, C] with cls B finishes C, then B, and
        // keeps A. Embedded activities are skipped, and if cls is absent every top-level activity
        // is finished.
        for (int i = stack.size(); i > 0; i--) {
            Activity acv = stack.get(i - 1);
            if (acv == null) {
                return;
            }
            if (acv.getParent() == null)
                acv.finish();
            if (acv.getClass().equals(cls)) {
                break;
            }
        }
    }
    public static void startTopActivityNoAnim(Class<?> cls, Bundle bundle) {
        if (stack.size() > 0) {
            Activity top = stack.lastElement();
            Intent it = new Intent(top, cls);
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
		    		   Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            it.putExtras(bundle);
            if (top.getParent() != null) {
                top.getParent().startActivity(it);
                // The (0, 0) pair turns off the transition, replacing any animation the start
                // override has just set.
                top.getParent().overridePendingTransition(0, 0);
            } else {
                top.startActivity(it);
                top.overridePendingTransition(0, 0);
            }
        }
    }
    public static int getStackSize() {
        return stack.size();
    }
    /**
     * 关闭Activity至Class出现（也就是说，该Class以上的Activity全部关闭）
     * 
     * @param cls
     */
    public static void finishAboveClass(Class<?> cls) {
        // Like finishUntilClass, but it stops before the match, so [A, B, C] with cls B finishes
        // only C. It also stops at an embedded activity whose parent is of class cls, which leaves
        // that activity and everything below it running.
        for (int i = stack.size(); i > 0; i--) {
            Activity acv = stack.get(i - 1);
            if (acv == null)
                return;
            if (acv.getClass().equals(cls))
                break;
            Activity pr = acv.getParent();
            if (pr != null) {
            	DebugLog.logWithCaller("2 name = " + pr.getClass().getSimpleName());
                if (pr.getClass().equals(cls))
                    break;
            }
            if (pr == null)
                acv.finish();
        }
    }

    /**
     * Starts cls from the top activity and returns that top activity, the one doing the starting,
     * or null on an empty stack.
     */
    public static Activity restartTopActivity(Class<?> cls) {
        Activity top = null;
        if (stack.size() > 0) {
            top = stack.lastElement();
            Intent it = new Intent(top, cls);
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
            			Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if (top.getParent()!=null) {
                top.getParent().startActivity(it);
            } else {
                top.startActivity(it);
            }
        }
        return top;
    }

    public static Iterator<Activity> getActivityIterator() {
        // Iterates from the bottom (oldest) to the top.
        return stack.iterator();
    }

    public static void finishTopActivity() {
        int size = stack.size();
        if (size > 0) {
            Activity act = stack.lastElement();
            // The top is popped before it is finished, so the later removeActivity call from its
            // onDestroy has nothing left to remove.
            stack.remove(size - 1);
            act.finish();
        }
    }

    public static void finishActivityOfClass(Class<?> cls) {
        // Brings cls forward on top of the current top activity, then finishes that old top.
        // Example: with top X and cls Y, Y is started or reordered and X is finished.
        Activity acv = restartTopActivity(cls);
        if (acv != null)
            acv.finish();
    }

    public static Activity getTopActivity() {
        return stack.size() > 0 ? stack.lastElement() : null;
    }
    
    public static Activity getLastActivity()
    {
    	int size = stack.size(); 
    	// Gives the same result as getTopActivity.
    	return size <= 0 ? null : stack.get(size-1);
    }

    public static Activity getPreviousActivity()
    {
    	int size = stack.size(); 
    	// Second from the top, or null when fewer than two activities are registered.
    	return size < 2 ? null : stack.get(size-2);
    }
}
