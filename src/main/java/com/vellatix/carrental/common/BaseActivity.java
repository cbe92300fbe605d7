/*
 * Base activity that sets up shared services in onCreate: the application, REST client, helper,
 * inflater and login token. It runs Parser over the activity before and again after its layout is
 * set. Background AsyncTasks are tracked by integer id and all run on one shared cached thread
 * pool. Progress dialogs are also kept by id and changed only from Runnables posted to the
 * Handler, so map access and dialog calls happen on that Handler's looper. Every dialog helper
 * that takes no id uses id 0.
 */
package com.vellatix.carrental.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.vellatix.carrental.MyApplication;
import com.vellatix.carrental.MyApplication_;
import com.vellatix.carrental.login.AccountManager;
import com.vellatix.carrental.login.SMSAccountManager;
import com.vellatix.carrental.rest.MyRestClient;
import com.ralledex.annotation.Parser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BaseActivity extends AppCompatActivity {

    /**
     * Shared by all instances; a cached pool gives each task a new or reused thread, so tasks
     * started here run in parallel rather than one after another as with AsyncTask's default
     * serial executor.
     */
    protected static Executor TASK_EXECUTOR = Executors.newCachedThreadPool();
    protected MyApplication mApp;
    protected ActivityHelper mActivityHelper;
    protected LayoutInflater mLayoutInflater;
    protected MyRestClient mRestClient;
    public String token;
    /**
     * Bound to the looper of the thread that constructs the activity; every progress-dialog change
     * is posted through it.
     */
    private Handler handler = new Handler();
    /**
     * Open progress dialogs keyed by caller id; an entry lives from its show until
     * dismissProgressDialog removes it.
     */
    Map<Integer,ProgressDialog> dialogs = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = MyApplication_.getInstance();
        mRestClient = mApp.restClient();
        mActivityHelper = ActivityHelper_.getInstance_(this);
        mLayoutInflater = getLayoutInflater();
        // Prefers the account token; the SMS login token is used only when that one is null or
        // empty.
        token = AccountManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            token = SMSAccountManager.getInstance().getToken();
        }
        // An access failure from Parser is rethrown as Error, so onCreate crashes instead of
        // carrying on.
        try {
            Parser.initialContent(this);
        } catch (IllegalAccessException e) {
            throw new Error(e);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        try {
            // Runs after the layout is inflated, so the views exist; only this int overload of
            // setContentView does this.
            Parser.initialAfterContent(this);
        } catch (IllegalAccessException e) {
            throw new Error(e);
        }
    }

    private HashMap<Integer, AsyncTask> asyncTasks = new HashMap<>();

    /**
     * A task counts as running while its status is PENDING or RUNNING; a finished task or an id
     * never stored gives false.
     */
    protected boolean isTaskRunning(int id) {
        AsyncTask task = asyncTasks.get(id);
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    protected <Param, Progress, Result> void startAsyncTask(int id,
                                                            AsyncTask<Param, Progress, Result> task,
                                                            Param... param) {
        // Reusing an id whose task hasn't finished throws; a finished task under the same id is
        // simply replaced.
        if (isTaskRunning(id)) {
            throw new IllegalStateException("Task with Id " + id + " is running");
        }
        asyncTasks.put(id, task);
        task.executeOnExecutor(TASK_EXECUTOR, param);
    }

    protected void cancelAsyncTask(int id) {
        cancelAsyncTask(id, true);
    }

    protected void cancelAsyncTask(int id, boolean canInterrupt) {
        // Removing before cancelling frees the id at once, so a new task can start under it while
        // the old one is still winding down.
        AsyncTask task = asyncTasks.remove(id);
        if (task != null) {
            task.cancel(canInterrupt);
        }
    }


    protected void showProgressDialog(@Nullable final String message, DialogInterface.OnCancelListener listener) {
        showProgressDialog(0, null, message, listener);
    }

    public void showProgressDialog(@Nullable final String message) {
        showProgressDialog(0, null, message, null);
    }

    protected void showProgressDialog(final int id,
                                      @Nullable final String title,
                                      @Nullable final String message) {
        showProgressDialog(id, title, message, null);

    }

    /**
     * The work is posted to the handler and runs later on its looper. If a dialog with this id is
     * open, only its title and message change and the listener is ignored. Otherwise a new dialog
     * is made, cancelable only when a listener is given, and stored before it is shown.
     */
    protected void showProgressDialog(final int id,
                                      @Nullable final String title,
                                      @Nullable final String message,
                                      @Nullable final DialogInterface.OnCancelListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialog dialog = dialogs.get(id);
                if (dialog != null) {
                    dialog.setMessage(message);
                    dialog.setTitle(title);
                } else {
                    ProgressDialog progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setCancelable(false);
                    if (listener != null) {
                        progressDialog.setCancelable(true);
                        progressDialog.setOnCancelListener(listener);
                    }
                    progressDialog.setTitle(title);
                    progressDialog.setMessage(message);
                    dialogs.put(id, progressDialog);
                    progressDialog.show();
                }

            }
        });
    }

    protected void setProgressDialogMessage(String message) {
        setProgressDialogMessage(0, null, message);
    }

    /**
     * Creates nothing: with no open dialog under id the call has no effect, and a null title or
     * message keeps the current value.
     */
    protected void setProgressDialogMessage(final int id,
                                            final String title,
                                            final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialog dialog = dialogs.get(id);
                if (dialog != null) {
                    if (title != null) {
                        dialog.setTitle(title);
                    }
                    if (message != null) {
                        dialog.setMessage(message);
                    }

                }
            }
        });
    }

    public void dismissProgressDialog() {
        dismissProgressDialog(0);
    }

    /**
     * Also posted, so a dismiss issued right after a show runs after it in posting order and still
     * finds the dialog.
     */
    protected void dismissProgressDialog(final int id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialog dialog = dialogs.remove(id);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void showConfirmDialog(int titleRes, int messageRes,
                                  DialogInterface.OnClickListener confirmListener){
        showConfirmDialog(getString(titleRes), getString(messageRes), confirmListener);
    }

    /**
     * The cancel button only closes the dialog; OK forwards to confirmListener when it isn't null.
     */
    public void showConfirmDialog(String title, String message,
                                  final DialogInterface.OnClickListener confirmListener){
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(confirmListener!=null){
                            confirmListener.onClick(dialog,which);
                        }
                    }
                })
                .create().show();

    }
}
