/*
 * Share callback that reports each outcome to the user through ToastUtil with its own string
 * resource.
 */
package net.alderen.crab.tencet;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import net.alderen.crab.R;
import net.alderen.crab.utils.ToastUtil;

/**
 * Shows the outcome of a QQ / Qzone share.
 */
public class ShareUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
        // The response object is not read; any completion counts as success.
        ToastUtil.KToast(R.string.share_succ);
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtil.KToast(R.string.share_failed);
    }

    @Override
    public void onCancel() {
        ToastUtil.KToast(R.string.share_cancel);
    }
}
