/*
 * Message callback for the page tab, with the constructor's kind choosing the role. Each role
 * first closes the loading dialog and returns true. Kind 0 just shows the comments. Kind 1
 * finishes a page load by setting up the page image, the page number label and the size and
 * transcription comment. Any other kind shows the page file name.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

public final class PhotoLoadHandler implements Handler.Callback {
    public final PageTabFragment owner;
    public final int kind;

    public PhotoLoadHandler(PageTabFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (kind) {
            case 0: {
                PageTabFragment h = owner;
                h.loadingDialog.dismiss();
                PageTabFragment.showComments(h);
                return true;
            }
            case 1: {
                PageTabFragment h = owner;
                h.loadingDialog.dismiss();
                // A what of 1 means the page loaded. Any other value shows the no-network toast
                // instead.
                if(message.what == 1){
                    MyApplication myApp = (MyApplication) h.getActivity().getApplication();
                    h.pageImageView.setPage(((ImageFileInfo) myApp.pageList.get(h.pageIndex)).height, h.backgroundBitmap);
                    // The application stores bookType as text, and it must hold a decimal integer
                    // for this parse to succeed.
                    h.pageImageView.bookType = Integer.parseInt(myApp.bookType);
                    h.pageImageView.activity = h.getActivity();
                    h.pageImageView.pageType = 3;
                    // The label is one-based, so page index 0 shows as page 1.
                    h.pageNoTextView.setText("第" + (h.pageIndex + 1) + "页");
                    if(h.commentsView.commentViews.size() > 0) {
                        String pageSizeFont = myApp.buildPageSizeText(h.pageIndex);
                        // The page size text is split on "_". Two parts give only the size lines,
                        // such as "30cm_20cm". Any other count is read as four parts: two size
                        // values, then simplified and traditional transcriptions.
                        String[] splits = pageSizeFont.split("_");
                        String comment;
                        if(splits.length == 2){
                            comment = "尺寸：\n" + splits[0] + "\n" + splits[1];
                        }else {
                            comment = "尺寸：\n" + splits[0] + "\n" + splits[1] + "\n释文：\n简体：" + splits[2] + "\n繁體：" + splits[3];
                        }
                        // If the existing comment view rejects the new text, the comments are
                        // shown again from scratch.
                        if (!h.commentsView.setCommentText(comment)) {
                            PageTabFragment.showComments(h);
                        }
                    }
                }else {
                    Toast toast = Toast.makeText(h.getActivity(), h.getActivity().getString(R.string.no_network_information), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            }
            default: {
                PageTabFragment h = owner;
                h.loadingDialog.dismiss();
                Toast.makeText(h.getActivity(), h.pageFileName, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
    }
}
