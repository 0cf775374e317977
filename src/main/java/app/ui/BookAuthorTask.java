/*
 * Dispatches on the action code to one of several jobs for a BookAuthorActivity and reports each
 * outcome by sending a message to one of the activity's listener fields. Cases 0, 1 and 6 report
 * success or failure as message code 0 or 1, case 5 forwards an int status, and case 2 runs a
 * chain of setup steps that stops at the first failure. When that chain succeeds it starts
 * footerTask and retryTask on new threads. Cases 3 and 4 coordinate through the shared
 * lastVisibleItem and lastScrollState fields, which case 2 resets to 0 first.
 */
package app.ui;

import com.fenvevan.buyanshufa.BookAuthorActivity;
import com.fenvevan.buyanshufa.MyApplication;

public final class BookAuthorTask implements Runnable {
    public final BookAuthorActivity cnSpeedKeypadView;
    public final int action;

    public BookAuthorTask(BookAuthorActivity bookId, int zip) { this.action = zip; this.cnSpeedKeypadView = bookId; }

    @Override
    public void run() {
        BookAuthorActivity copybook = cnSpeedKeypadView;
        switch (action) {
        case 0:
            if (BookAuthorActivity.loadBookPage(copybook)) copybook.scrollClickListener.sendEmptyMessage(0);
            else copybook.scrollClickListener.sendEmptyMessage(1);
            break;
        // Same page load as case 0, but the codes are swapped: success sends 1 and failure sends
        // 0, to itemClickListener.
        case 1:
            if (BookAuthorActivity.loadBookPage(copybook)) copybook.itemClickListener.sendEmptyMessage(1);
            else copybook.itemClickListener.sendEmptyMessage(0);
            break;
        case 2:
            BookAuthorActivity copybook2 = copybook;
            MyApplication feedback = (MyApplication)copybook2.getApplication();
            // Each step runs only if the previous one succeeded, and the first failure sends its
            // own code: addBookToList 1, initCharList 2, loadPageList 3,
            // ensureCharElementDictionary 5, loadBujianInfo 4 (5 is checked before 4). All five
            // arguments come from the record at bookList[itemCount], so itemCount must be a valid
            // index.
            if (!feedback.addBookToList(((ShareRecord)copybook2.bookList.get(copybook2.itemCount)).code, ((ShareRecord)copybook2.bookList.get(copybook2.itemCount)).address, ((ShareRecord)copybook2.bookList.get(copybook2.itemCount)).phone, ((ShareRecord)copybook2.bookList.get(copybook2.itemCount)).province, ((ShareRecord)copybook2.bookList.get(copybook2.itemCount)).count, true)) copybook2.footerClickListener.sendEmptyMessage(1);
            else if (!feedback.initCharList()) copybook2.footerClickListener.sendEmptyMessage(2);
            else if (!feedback.loadPageList()) copybook2.footerClickListener.sendEmptyMessage(3);
            else if (!feedback.ensureCharElementDictionary()) copybook2.footerClickListener.sendEmptyMessage(5);
            else if (!feedback.loadBujianInfo()) copybook2.footerClickListener.sendEmptyMessage(4);
            else {
                // Zero marks both fields as not yet reported, and cases 3 and 4 treat 0 the same
                // as 2 when deciding whether to post their follow-up message.
                copybook2.lastVisibleItem = 0;
                copybook2.lastScrollState = 0;
                (new Thread(copybook2.footerTask)).start();
                (new Thread(copybook2.retryTask)).start();
            }
            break;
        case 3: {
            MyApplication application = (MyApplication)copybook.getApplication();
            int offset = BookAuthorActivity.defaultOffset;
            if (application.downloadAllImages()) {
                copybook.lastVisibleItem = 2;
                // The retry message is posted only if the other field is finished (2) or not yet
                // reported (0). For example, if case 4 already stored 1 (failed), nothing is
                // posted here; if it is still 0, the message goes out.
                if (copybook.lastScrollState == 2 || copybook.lastScrollState == 0) copybook.retryClickListener.sendMessage(copybook.retryClickListener.obtainMessage());
            } else {
                copybook.lastVisibleItem = 1;
                copybook.footerClickListener.sendEmptyMessage(6);
            }
            break;
        }
        case 4: {
            MyApplication application = (MyApplication)copybook.getApplication();
            int offset = BookAuthorActivity.defaultOffset;
            if (application.downloadCharImages()) {
                copybook.lastScrollState = 2;
                // This mirrors case 3 with the two fields swapped, and failure reports code 7
                // instead of 6.
                if (copybook.lastVisibleItem == 2 || copybook.lastVisibleItem == 0) copybook.refreshClickListener.sendMessage(copybook.refreshClickListener.obtainMessage());
            } else {
                copybook.lastScrollState = 1;
                copybook.footerClickListener.sendEmptyMessage(7);
            }
            break;
        }
        case 5:
            // The int returned by addCollection is used directly as the message code.
            int staus = ((MyApplication)copybook.getApplication()).addCollection(((ShareRecord)copybook.bookList.get(copybook.itemCount)).code);
            copybook.sortHotClickListener.sendEmptyMessage(staus);
            break;
        case 6:
            if (((MyApplication)copybook.getApplication()).addBookToList(((ShareRecord)copybook.bookList.get(copybook.itemCount)).code, ((ShareRecord)copybook.bookList.get(copybook.itemCount)).address, ((ShareRecord)copybook.bookList.get(copybook.itemCount)).phone, ((ShareRecord)copybook.bookList.get(copybook.itemCount)).province, ((ShareRecord)copybook.bookList.get(copybook.itemCount)).count, true)) copybook.sortTimeClickListener.sendEmptyMessage(0);
            else copybook.sortTimeClickListener.sendEmptyMessage(1);
            break;
        default:
            // The load result is ignored, and backClickListener is notified either way.
            BookAuthorActivity.loadBookPage(copybook);
            copybook.backClickListener.sendMessage(copybook.backClickListener.obtainMessage());
            break;
        }
    }
}
