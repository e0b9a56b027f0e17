/*
 * Converts an enrolment year to a grade label, and a drawable resource to a Bitmap.
 */
package net.alderen.crab.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.Calendar;

public class ConvertUtil {
    private static final String[] GRADES = {"大一", "大二", "大三", "大四"};

    /**
     * 入学年份对应的年级, 学年从9月开始
     */
    public static String getGrade(int enterYear) {
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, so SEPTEMBER is 8; for enrolment year Y, grade is 1 from
        // September of Y through August of Y+1, and grade 5 from September of Y+4, which returns
        // the graduated label.
        int grade = now.get(Calendar.YEAR) - enterYear + (now.get(Calendar.MONTH) >= Calendar.SEPTEMBER ? 1 : 0);
        // A future enrolment year gives a grade of 0 or less and returns an empty string.
        if (enterYear <= 0 || grade < 1) {
            return "";
        }
        return grade > GRADES.length ? "已毕业" : GRADES[grade - 1];
    }

    public static Bitmap drawable2bitmap(int resId) {
        Drawable drawable = ContextCompat.getDrawable(MyApplication.getContext(), resId);
        // The drawable must have a positive intrinsic width and height, since createBitmap rejects
        // sizes of 0 or less.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
