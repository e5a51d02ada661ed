/*
 * Shows a single intro image chosen by a page index and a mode that are both read from the
 * fragment's arguments. create() stores the two values in a bundle, so a fragment the system
 * rebuilds still finds them. Mode COPY_LINK picks from a three-image array and mode USER from a
 * four-image array, so page must fall in 0–2 or 0–3 respectively.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fentezo.smule.singdownloader.R;

public class IntroFragment extends Fragment {

    public static String ARG_PAGE = "page";
    public static String ARG_MODE = "mode";
    public static int COPY_LINK = 0;
    public static int USER = 1;

    private int[] imageSource = new int[]{R.drawable.p4, R.drawable.p0, R.drawable.p1, R.drawable.p2};


    private int[] imgCopyLink = new int[]{R.drawable.p4, R.drawable.step1, R.drawable.step2};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Factory that puts page and mode into the argument bundle instead of fields; only that bundle
     * is read back in onCreateView.
     */
    public static IntroFragment create(int page, int mode) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_intro, container, false);
        ImageView imgScreen = (ImageView) rootView.findViewById(R.id.imgIntro);
        int page = getArguments().getInt(ARG_PAGE);
        int mode = getArguments().getInt(ARG_MODE);
        // A mode equal to neither constant sets no image, leaving whatever the layout itself
        // shows.
        if (mode == COPY_LINK) {
            imgScreen.setImageResource(imgCopyLink[page]);

        } else if (mode == USER) {
            imgScreen.setImageResource(imageSource[page]);

        }

        return rootView;
    }
}
