/*
 * Final guide page: it inflates fragment_guide_last and wires its enter button. A click records
 * that the guide has been seen and then opens ChooseSexActivity.
 */
package net.alderen.crab.activity.Splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.alderen.crab.R;
import net.alderen.crab.activity.ChooseSex.ChooseSexActivity;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyButton;
import net.alderen.crab.utils.MyPreferencesManager;

public class LastGuideFragment extends Fragment {

    private View view;

    private ImageView imageView;

    private int imageId = R.drawable.guide4;

    /**
     * Must match KEY_GUIDE_ACTIVITY in SplashActivity. That class reads this key, with a default
     * of true, to decide whether to show the guide.
     */
    private static final String KEY_GUIDE_ACTIVITY = "is_first";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_guide_last, container, false);

        MyButton enter = (MyButton) view.findViewById(R.id.enter);

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the next screen starts. Once it is false, later
                // launches of SplashActivity skip the guide.
                setNoFirst();
                // Fragment.startActivity starts through the host activity, so building the intent
                // with the application context needs no extra flags.
                Intent intent = new Intent(MyApplication.getContext(), ChooseSexActivity.class);
                startActivity(intent);
            }
        });


        return view;
    }


    public void setImageId(int imgId){
        imageId = imgId;
    }

    private void setNoFirst(){
        MyPreferencesManager.getInstance().putBoolean(KEY_GUIDE_ACTIVITY, false);

    }


}
