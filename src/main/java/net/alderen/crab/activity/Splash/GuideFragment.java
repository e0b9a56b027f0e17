/*
 * Shows one guide page: it inflates fragment_guide and displays the drawable in imageId, which
 * defaults to guide1. setImageId has effect only if called before onCreateView runs, because the
 * id is read only there.
 */
package net.alderen.crab.activity.Splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.alderen.crab.R;

public class GuideFragment extends Fragment {

    private View view;

    private ImageView imageView;

    private int imageId = R.drawable.guide1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_guide, container, false);
        imageView = (ImageView) view.findViewById(R.id.imgview);
        imageView.setImageDrawable(getResources().getDrawable(imageId));

        return view;
    }


    /**
     * Stores the drawable id for the next onCreateView. A view that is already built is not
     * updated.
     */
    public void setImageId(int imgId){
        imageId = imgId;
    }

}
