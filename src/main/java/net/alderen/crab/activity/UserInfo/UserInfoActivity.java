/*
 * Profile screen that wires each row to an editor and shows the data loaded through MePresenter.
 * initSpecialView registers with EventBus, finds the rows, creates the presenter and attaches the
 * click handlers. Nickname, gender, birthday and entry-year edits go straight to SendEditInfo, and
 * the avatar goes through the system image picker and then SendAvatar. The school and phone rows
 * open their own screens. Loaded data returns through setText and setImage, and load errors return
 * through showError.
 */
package net.alderen.crab.activity.UserInfo;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pkmmte.view.CircularImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import net.alderen.crab.R;
import net.alderen.crab.activity.ChooseSchool.SettingSchool.SettingSchoolActivity;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.activity.Me.MeContract;
import net.alderen.crab.activity.Me.MePresenter;
import net.alderen.crab.activity.Setting.BindPhoneActivity;
import net.alderen.crab.api.SendAvatar;
import net.alderen.crab.api.SendEditInfo;
import net.alderen.crab.bean.User;
import net.alderen.crab.event.EditUserInfoEvent;
import net.alderen.crab.utils.ImageUtil;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The logged-in user's profile, one row per field. A tap edits the field and sends it with
 * SendEditInfo; the rows reload when the server reports "succ".
 */
public class UserInfoActivity extends KBaseActivity implements MeContract.View {
    /**
     * onActivityResult matches this request code to tell the avatar pick apart from other results.
     */
    private static final int PICK_AVATAR = 1;

    private MeContract.Presenter presenter;
    private CircularImageView avatar;
    private TextView nickname, gender, birthday, enterYear, school, phone;

    @Override
    public void setResId() {
        mainResId = R.layout.activity_user_info;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.user_info_title;
    }

    @Override
    public void initSpecialView() {
        // This registration lets onEventMainThread receive EditUserInfoEvent; it is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        avatar = (CircularImageView) findViewById(R.id.avatar);
        nickname = (TextView) findViewById(R.id.nickname);
        gender = (TextView) findViewById(R.id.gender);
        birthday = (TextView) findViewById(R.id.birthday);
        enterYear = (TextView) findViewById(R.id.enter_year);
        school = (TextView) findViewById(R.id.school);
        phone = (TextView) findViewById(R.id.phone);
        // setPresenter is the only place that assigns presenter, so the next line needs this
        // constructor to have called it.
        new MePresenter(this);
        presenter.setHandler(new Handler());

        findViewById(R.id.avatar_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_AVATAR);
            }
        });
        findViewById(R.id.nickname_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText editText = new EditText(UserInfoActivity.this);
                // The editor starts from the nickname on screen, so pressing OK without changes
                // resends the same text.
                editText.setText(nickname.getText());
                new AlertDialog.Builder(UserInfoActivity.this)
                        .setTitle(R.string.user_info_nickname)
                        .setView(editText)
                        .setPositiveButton(R.string.user_info_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button sends anything, and it sends the text
                                // as typed, including empty text; cancel just closes the dialog.
                                new SendEditInfo().sendNickName(editText.getText().toString());
                            }
                        })
                        .setNegativeButton(R.string.user_info_cancel, null)
                        .show();
            }
        });
        findViewById(R.id.gender_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> genders = new ArrayList<>(Arrays.asList("男", "女"));
                // options1 indexes this same list, so the string sent is exactly the option that
                // was shown.
                showPicker(genders, R.string.choose_gender, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        new SendEditInfo().sendGender(genders.get(options1));
                    }
                });
            }
        });
        findViewById(R.id.birthday_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                new DatePickerDialog(UserInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence month + 1: a month of 0 is
                        // written as 01 and a day of 5 as 05. Locale.US keeps the digits ASCII
                        // whatever the device locale.
                        new SendEditInfo().sendBirthday(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        findViewById(R.id.enter_year_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> years = new ArrayList<>();
                // Years run from 1990 through the current year inclusive; for a current year of
                // 1995 the list holds six entries.
                for (int i = 1990; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
                    years.add(i + "");
                }
                showPicker(years, R.string.choose_enter_date, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        new SendEditInfo().sendDate(years.get(options1));
                    }
                });
            }
        });
        findViewById(R.id.school_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is not started for a result; the change shows only through the reload in
                // onResume.
                startActivity(new Intent(UserInfoActivity.this, SettingSchoolActivity.class));
            }
        });
        findViewById(R.id.phone_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserInfoActivity.this, BindPhoneActivity.class));
            }
        });
    }

    /**
     * Builds a single-list picker, titles it from the string resource and shows it. The listeners
     * here read only options1, the chosen index.
     */
    private void showPicker(ArrayList<String> items, int titleId, OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView<String> picker = new OptionsPickerView<>(this);
        picker.setPicker(items);
        picker.setTitle(getString(titleId));
        picker.setOnoptionsSelectListener(listener);
        picker.show();
    }

    // Also reloads after the school and phone screens close.
    @Override
    protected void onResume() {
        super.onResume();
        // This is also the first load, since initSpecialView starts none.
        presenter.loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick is handled; a cancelled pick is ignored.
        if (requestCode == PICK_AVATAR && resultCode == RESULT_OK) {
            try {
                // The bitmap is decoded on the main thread. An unreadable URI throws IOException,
                // which is only printed, so nothing is sent.
                new SendAvatar().saveAvatar(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditUserInfoEvent event) {
        // Any other message is ignored. A null message would throw here. Logout also posts "succ",
        // so logging out reloads this screen too.
        if (event.getMsg().equals("succ"))
            presenter.loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setText(User user) {
        nickname.setText(user.getNickName());
        gender.setText(user.getGender());
        birthday.setText(user.getBirthdate());
        // An entry year of zero or less counts as unset and shows blank: 0 gives an empty text,
        // while 2015 gives "2015".
        enterYear.setText(user.getDate() > 0 ? String.valueOf(user.getDate()) : "");
        school.setText(user.getSchool());
        // The phone comes from local preferences rather than from User, so it shows the number
        // stored on this device.
        phone.setText(MyPreferencesManager.getInstance().getString("phone_num"));
    }

    @Override
    public void setImage(User user) {
        // ImageUtil loads the avatar from its URL into the circular view.
        ImageUtil.displayMyAvatar(user.getImageUrl(), avatar);
    }

    @Override
    public void showError() {
        ToastUtil.KToast(R.string.get_error);
    }

    @Override
    public void setPresenter(MeContract.Presenter presenter) {
        // MePresenter calls this to hand itself to the view.
        this.presenter = presenter;
    }
}
