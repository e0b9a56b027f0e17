/*
 * Feedback form with a content field, a contact field and a send menu item. ButterKnife binds the
 * char_num counter, and a MyTextWatcher on the content field updates it as the user types. Send
 * checks, in order, that content is non-empty, contact is non-empty, and contact passes
 * CheckEditText.isMobileNum or isEmailAdress. It shows a toast for the first failed check; if all
 * pass, it calls showSendSuccess, which shows a thank-you toast and finishes.
 */
package net.alderen.crab.activity.FeedBack;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.alderen.crab.R;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.utils.CheckEditText;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyTextWatcher;
import net.alderen.crab.utils.ToastUtil;

public class FeedbackActivity extends KBaseActivity {

    @BindView(R.id.char_num)
    TextView charNum;
    private EditText contentText;
    private EditText contactText;

    @Override
    public void setResId() {
        mainResId = R.layout.activity_feedback;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.feedback_title;
    }

    @Override
    public void initSpecialView() {
        ButterKnife.bind(this);
        contentText = (EditText) findViewById(R.id.feedbackContent);
        contentText.addTextChangedListener(new MyTextWatcher(charNum));
        contactText = (EditText) findViewById(R.id.feedbackContact);
    }
    /**
     * Shows the thank-you toast and then closes the screen.
     */
    public void showSendSuccess(){
        ToastUtil.KToast("感谢您的反馈信息");
        //@TODO FeedBack API not ready
        finish();
    }
    public void showSendError(){
        ToastUtil.KToast("提交失败，请检查网络后重试");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuResId != 0)
            getMenuInflater().inflate(menuResId, menu);
        else
            getMenuInflater().inflate(R.menu.send_toolbar, menu);

        return true;
    }

    @Override
    public Toolbar.OnMenuItemClickListener setOnMenuItemClickListener() {
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.send:
                        String content = contentText.getText().toString();
                        String contact = contactText.getText().toString();
                        // Only the first failing check shows a toast; e.g. with both fields empty,
                        // only feedback_no_content appears.
                        if (content.equals(""))
                            ToastUtil.KToast(R.string.feedback_no_content);
                        else if (contact.equals(""))
                            ToastUtil.KToast("请输入手机或邮箱");
                        else if(!CheckEditText.isMobileNum(contact)&&!CheckEditText.isEmailAdress(contact)){
                            ToastUtil.KToast("请输入正确的手机号或邮箱地址");
                        } else {
                            showSendSuccess();
                            Clog.e("feed back api not ready");
                        }
                }
                // Every menu click is reported as handled, whether or not it is the send item.
                return true;
            }
        };
        return listener;
    }
}
