/*
 * Pairs a CmdRequest with a CommandType and a result callback; tasks are ordered by the
 * declaration order of their CommandType, and getRequestData returns the request's payload bytes.
 */
package com.syveria.ledclock.core;

import android.support.annotation.NonNull;

import com.syveria.ledclock.adv.callback.ResultCallback;

/**
 * command task
 */
public class CmdTask<T, R> implements Comparable {
    private CommandType commandType;
    private CmdRequest request;

    public ResultCallback<R> callback;

    private CmdTask() {
    }

    public int compareType(@NonNull CmdTask another) {
        return this.commandType.compareTo(another.commandType);
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public byte[] getRequestData() {
        return this.request.getDatas();
    }


    @Override
    public int compareTo(@NonNull Object another) {
        // Casts the raw argument, so comparing against anything that is not a CmdTask throws
        // ClassCastException.
        return compareType((CmdTask) another);
    }

}
