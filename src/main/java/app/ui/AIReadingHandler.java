package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AIReadingCharActivity;
import com.fenvevan.buyanshufa.MyApplication;

public final class AIReadingHandler extends Handler {
    public final int mode;
    public final AIReadingCharActivity activity;

    public AIReadingHandler(AIReadingCharActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        AIReadingCharActivity a = activity;
        switch (mode) {
            case 0:
                //识别结果
                a.tradCharTextView.setText("繁体：" + a.pendingKey);
                a.simpCharTextView.setText("简体：" + a.pendingName);
                a.probTextView.setText("相似度：" + a.pendingProb);
                a.fontTextView.setText("书体：" + a.pendingText);
                a.fontProbTextView.setText("书体相似度：" + a.pendingLabel);
                if (a.pendingKey.equals("")) {
                    a.loadingDialog.dismiss();
                    Toast toast = Toast.makeText(a, "没有识别出文字，请换一张清晰的图片再试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                new Thread(new AIReadingTask(a, 1)).start();
                return;
            default:
                //同字书法字例
                a.loadingDialog.dismiss();
                if (msg.what == 0) {
                    Toast toast = Toast.makeText(a, "网络原因，未能下载到数据，请重试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                CharacterGridAdapter adapter = new CharacterGridAdapter(a, a.resultList, a.resultGridView, 80, 0);
                a.resultGridView.setAdapter(adapter);
                adapter.loadImages(a.resultList.size());
                return;
        }
    }
}
