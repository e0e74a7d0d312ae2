/*
 * Process-wide registry of FragmentActivity instances kept in push order, used to look one up by
 * its exact class or to finish one or all of them.
 */
package com.lf.power.quick.charge.util;

import androidx.fragment.app.FragmentActivity;

import java.util.Stack;

public class ActivityStack {
    private ActivityStack() {
    }

    private static ActivityStack instance = null;

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists yet.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public Stack<FragmentActivity> stack = new Stack<FragmentActivity>();

    public void push(FragmentActivity activity) {
        stack.add(activity);
    }

    /**
     * Matches the exact runtime class, so subclasses do not match; the earliest pushed match wins,
     * and null is returned when none matches.
     */
    public FragmentActivity getActivity(Class<?> cls) {
        if (stack != null) {
            for (FragmentActivity activity : stack) {
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 结束activity
     */
    public void finishActivity(FragmentActivity activity) {
        // Activities not in the stack are ignored; the entry is removed before finish is called.
        if (activity != null && stack.contains(activity)) {
            stack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束所有的activity
     */
    public void finishAllActivities() {
        // Walks from the top so the newest activity finishes first and each removal leaves the
        // lower, unvisited indices unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i) != null) {
                finishActivity(stack.get(i));
            }
        }
        stack.clear();
    }
}
