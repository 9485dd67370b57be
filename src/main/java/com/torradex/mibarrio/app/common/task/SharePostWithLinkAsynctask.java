package com.torradex.mibarrio.app.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.ui.IntentUtils;
import com.torradex.mibarrio.app.R;

/**
 * Shares a post (or a notice) as plain text: its title as the subject, its comment and a link to
 * the app in the store as the body. The callback brackets the work, so callers can show loading.
 */
public class SharePostWithLinkAsynctask extends AsyncTask<Void, Void, String> {

    public interface ShareCallback {
        void onPre();

        void onPost();
    }

    private final Context context;
    private final UserPost post;
    private final ShareCallback callback;

    public SharePostWithLinkAsynctask(Context context, UserPost post, ShareCallback callback) {
        this.context = context;
        this.post = post;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onPre();
    }

    @Override
    protected String doInBackground(Void... params) {
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        String comment = post.getComment();
        return comment == null || comment.trim().isEmpty() ? link : comment.trim() + "\n\n" + link;
    }

    @Override
    protected void onPostExecute(String body) {
        super.onPostExecute(body);
        callback.onPost();
        String title = post.getTitle() != null ? post.getTitle() : context.getString(R.string.app_name);
        IntentUtils.showSharePlainText(context, context.getString(R.string.shared), title, body);
    }
}
