/*
 * Keeps one process-wide stack of live activities, which BaseActivity pushes in onCreate and pops
 * in onDestroy, and offers lookup and bulk finishing over it. Order is insertion order, so the
 * last element is the most recently created activity still registered.
 */
package com.ixvivio.pdf.base

import android.app.Activity
import java.util.Stack

/**
 * Activity Manger
 *
 */
object AppManager {

    /**
     * Activity 栈
     */
    private val activityStack: Stack<Activity> = Stack()

    /**
     * 添加 Activity 到堆栈
     */
    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * 移除 Activity 从堆栈
     */
    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * 获取当前 Activity（堆栈中最后一个压入的）
     */
    val lastActivity: Activity get() {
        // Throws EmptyStackException when no activity is registered.
        return activityStack.lastElement()
    }

    /**
     * 结束传入的 Activity 并将其移出堆栈
     */
    fun finishActivity(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            activity.finish()
            activityStack.remove(activity)
        }
    }

    /**
     * 结束指定 Activity
     */
    fun finishActivity(cls: Class<*>) {
        for (act in activityStack) {
            // Matches by simple name, so same-named classes in different packages count as equal,
            // and only the first match is finished.
            if (act.javaClass.simpleName == cls.simpleName) {
                finishActivity(act)
                // Stopping right after the removal keeps the iterator from running over the
                // changed stack.
                break
            }
        }
    }

    /**
     * 结束除指定Activity外的其他Activity
     */
    fun finishOthersActivity(cls: Class<*>) {
        for (act in activityStack) {
            if (act.javaClass != cls) {
                // These stay in the stack until their own onDestroy removes them.
                act.finish()
            }
        }
    }

    /**
     * 获取指定的 Activity
     */
    fun getActivity(cls: Class<*>): Activity? {
        for (act in activityStack) {
            if (act.javaClass == cls) {
                return act
            }
        }
        return null
    }

    /**
     * 结束所有 Activity
     */
    fun finishAllActivity() {
        for (act in activityStack) {
            act.finish()
        }
        activityStack.clear()
    }

    /**
     * 获取所有Activity
     */
    val allActivityStacks: Stack<Activity> get() {
        return activityStack
    }

    /**
     * 退出应用程序
     */
    fun exitApp() {
        try {
            finishAllActivity()
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        } catch (e: Exception) {
        }
    }
}
