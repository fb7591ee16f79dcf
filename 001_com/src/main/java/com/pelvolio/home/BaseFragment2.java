/*
 * Base fragment that inflates the layout id supplied by a subclass and, once the host activity is
 * created, calls the subclass hooks in a fixed order: views, then data, then listeners, then a
 * shared progress dialog. The root view kept from inflation backs findView, so lookups only work
 * after onCreateView. getSafeContext and getSafeResources fall back to the application context
 * when the fragment has no context of its own. On destroy the fragment is handed to
 * ReferenceWatcher.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltevel.myradio.R;
import com.beltevel.myradio.leak.ReferenceWatcher;
import com.pelvolio.KaolaApplication;

public abstract class BaseFragment2 extends Fragment {

    /**
     * Filled in onCreate from getContext(), while activity is filled earlier in onAttach; both
     * stay null before those callbacks run.
     */
    protected Context context;
    protected Activity activity;
    /**
     * Set in onCreateView; findView dereferences it, so calling findView before the view exists
     * throws a NullPointerException.
     */
    private View rootView;
    protected ProgressDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up first so initData and initListeners can use them; the progress
        // dialog is built last using the activity saved in onAttach.
        initViews();
        initData();
        initListeners();
        initProgressDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    protected View findView(int resId) {
        return rootView.findViewById(resId);
    }

    protected void initProgressDialog() {
        // Built once per onActivityCreated and reused by subclasses through show and
        // dismissProgressDialog.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getSafeResources().
                getString(R.string.batch_downloading_text));
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Any exception thrown by dismiss is printed and swallowed, so callers never see it.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在Fragment中,防止context获取到null
     *
     * @return Context
     */
    public Context getSafeContext() {
        Context mContext = getContext();
        if (mContext == null) {
            // Used when getContext() returns null, for example after the fragment is detached, so
            // callers always get a non-null context.
            mContext = KaolaApplication.appContext;
        }
        return mContext;
    }

    /**
     * 获取fragment的形式的Resource
     *
     * @return 相应的资源文件
     */
    public Resources getSafeResources() {
        return getSafeContext().getResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the fragment is registered for watching once its own
        // teardown has run.
        ReferenceWatcher.getInstance().watch(this);
    }
}
