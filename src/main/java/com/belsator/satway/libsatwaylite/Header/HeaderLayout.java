/*
 * Header fragment shared by the info screens. The host activity must implement HeaderSetUp, which
 * supplies the title and whether a back button is wanted, and it may also implement the back and
 * info callbacks. onAttach captures the host and its callbacks, and once view state is restored,
 * setUp wires the back button, the info icon and the title. Views are found through the host
 * activity, and title text and header image are alternatives: putTitle and changeImageHeader each
 * hide the other.
 */
package com.belsator.satway.libsatwaylite.Header;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belsator.satway.libsatwaylite.R;

public class HeaderLayout extends Fragment{

    /**
     * Passing this value to changeImageHeader clears the header image instead of loading a
     * drawable.
     */
    public static int DEFOULD_IMG = -1;

    private HeaderSetUp mHeaderSetUp;
    private OnBackPressedCallBack mOnBackPressedCallBack;
    private OnInfoPressedCallBack mOnInfoPressedCallBack;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.layout_header, container, false);

        return root;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // By this point the inflated header is in the activity's view tree, which setUp's
        // activity.findViewById lookups need.
        setUp(mHeaderSetUp.buttonBack(), mHeaderSetUp.titleHeader());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setUp(Boolean activateBackButton, String title)
    {
        LinearLayout back = (LinearLayout) activity.findViewById(R.id.btn_back_home);

        // A null or false flag hides the button; true only attaches the listener and leaves
        // visibility as the layout sets it.
        if(activateBackButton != null && activateBackButton) {
            back.setOnClickListener(onClickBack);
        }else {
            back.setVisibility(View.GONE);
        }

        ImageView menu = (ImageView) activity.findViewById(R.id.btn_menu);

        if(mOnInfoPressedCallBack != null) {
            menu.setVisibility(View.VISIBLE);
            menu.setOnClickListener(onClickInfoMenu);
        }else {
            menu.setVisibility(View.GONE);
        }

        // An empty title keeps whatever the header showed. putTitle also rejects whitespace-only
        // titles, so "  " passes here but changes nothing.
        if(title != null && !"".equals(title))
            putTitle(title);
    }

    public void putTitle(String title)
    {
        if(title != null && !"".equals(title.trim())){
            getActivity().findViewById(R.id.barra_superior_icon_info).setVisibility(View.GONE);
            TextView text = (TextView) getActivity().findViewById(R.id.barra_superior_text_info);
            text.setVisibility(View.VISIBLE);
            text.setText(title);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        // A host without HeaderSetUp fails at attach time, since onViewStateRestored would
        // otherwise dereference a null mHeaderSetUp.
        if (activity instanceof HeaderSetUp) {
            mHeaderSetUp = (HeaderSetUp) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement HeaderSetUp");
        }
        if (activity instanceof OnBackPressedCallBack)
            mOnBackPressedCallBack = (OnBackPressedCallBack) activity;

        if(activity instanceof  OnInfoPressedCallBack)
            mOnInfoPressedCallBack = (OnInfoPressedCallBack) activity;
    }

    public interface HeaderSetUp
    {
        String titleHeader();

        boolean buttonBack();
    }

    public interface OnBackPressedCallBack{
        void onBackPressed();

    }

    public interface OnInfoPressedCallBack{
        void onInfoPressed();
    }

    public void changeImageHeader(int res)
    {
        getActivity().findViewById(R.id.barra_superior_text_info).setVisibility(View.GONE);
        ImageView img = (ImageView) activity.findViewById(R.id.barra_superior_icon_info);
        img.setVisibility(View.VISIBLE);

        if(res == DEFOULD_IMG)
            img.setImageDrawable(null);
        else
            img.setImageDrawable(this.getResources().getDrawable(res));
    }

    private void centerTitle(){
    }

    private View.OnClickListener onClickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mOnBackPressedCallBack is the host activity itself, so either branch ends in the
            // host's onBackPressed.
            if(mOnBackPressedCallBack != null)
                mOnBackPressedCallBack.onBackPressed();
            else {
                activity.onBackPressed();
            }
        }
    };

    private View.OnClickListener onClickInfoMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mOnInfoPressedCallBack != null)
                mOnInfoPressedCallBack.onInfoPressed();
        }
    };
}
