/*
 * Shows the terms and conditions page, loaded from a URL string resource, in a WebView inside a
 * pull-to-refresh container. Every load goes through loadData, first from onCreateView and then on
 * each pull, and loadData raises the spinner; the chrome client lowers it once progress reaches
 * 100. The mLoading flag links the delayed show to the hide, and onDestroyView destroys the
 * WebView before unbinding.
 */
package com.torradex.mibarrio.app.ui.terms;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;

public class TermsAndConditionsFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener{

    // TAG FOR LOG
    private static final String TAG = TermsAndConditionsFragment.class.getSimpleName();


    @Nullable
    @Bind(R.id.webview_terms_conditions)
    WebView mWebviewTermsConditions;

    @Nullable
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;

    /**
     * True from loadData until progress reaches 100; the delayed show checks it, so a load that
     * finishes first cancels the pending spinner.
     */
    private boolean mLoading;



    public TermsAndConditionsFragment() {
        // Required empty public constructor
    }

    /**
     * instance of this object.
     *
     * @return A new instance of fragment TermsAndConditionsFragment.
     */
    public static TermsAndConditionsFragment newInstance() {
        return new TermsAndConditionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_terms_and_conditions,
                container,
                false);
        ButterKnife.bind(this,view);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.accent,
                R.color.secondary_accent_default,
                R.color.accent,
                R.color.secondary_accent_default);

        mWebviewTermsConditions.setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        LogD.d(TAG, "newProgress:"+newProgress +
                                " view.getProgress():"+ view.getProgress());
                        // Progress is given in percent, so 100 means the page has finished
                        // loading.
                        if (newProgress >= 100) {
                            hideLoading();
                        }
                    }
                });

        // With a plain WebViewClient set, links open inside this WebView instead of being handed
        // to another app.
        mWebviewTermsConditions.setWebViewClient(new WebViewClient());

        mWebviewTermsConditions.getSettings().setLoadsImagesAutomatically(true);
        mWebviewTermsConditions.getSettings().setDatabaseEnabled(true);
        mWebviewTermsConditions.getSettings().setAppCacheEnabled(true);
        mWebviewTermsConditions.getSettings().setDomStorageEnabled(true);
        mWebviewTermsConditions.getSettings().setJavaScriptEnabled(true);

        loadData();

        return view;
    }

    private void loadData() {
        showLoading();
        mWebviewTermsConditions.loadUrl(getString(R.string.url_terms));
    }

    private void hideLoading() {
        mLoading = false;
        // The null check covers a container that was unbound before the posted runnable runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mSwipeContainer != null) {
                    mSwipeContainer.setRefreshing(false);
                }
            }
        });
    }

    private void showLoading() {
        mLoading = true;
        // The spinner appears only if loading is still running 100 ms later: a page that finishes
        // in 60 ms clears mLoading first, so setRefreshing(true) is skipped and no spinner
        // flickers.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipeContainer != null && mLoading) {
                    mSwipeContainer.setRefreshing(true);
                }
            }
        }, 100);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After destroy, ButterKnife.unbind nulls the fields, so runnables that are still posted
        // find a null container and do nothing.
        if (mWebviewTermsConditions != null) {
            mWebviewTermsConditions.destroy();
        }
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        // A pull reloads the same URL, and the spinner stays up until progress reaches 100.
        loadData();
    }
}
