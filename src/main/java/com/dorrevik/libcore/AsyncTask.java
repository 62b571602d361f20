package com.dorrevik.libcore;

/**
 * The platform's AsyncTask under the name the screens import.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
