/*
 * Shows the introduction to the balance exercise and moves on to the list-entry screen.
 * onCreateView inflates the layout and calls setupViews. setupViews sets up the host activity's
 * header, wires back and next to this fragment, renders the HTML intro text and reads the feeling
 * from the arguments. Next passes that feeling to a new BalanceAddFragment, while back is left to
 * the activity's own back handling.
 */
package com.beldanor.systems.wellbeing.exercise.balance;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

public class BalanceIntroFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private int feeling;
    private HomeActivity activity;

    /**
     * Contains b and br tags, which Html.fromHtml in setupViews turns into bold text and line
     * breaks.
     */
    private String introText = "<b>The balance in your life</b><br>The challenge of maintaining balance in your life between family, work, career, your interests, training and so on is increasingly difficult. This exercise can help you to get a better perspective in your life and to find solutions to regain balance.<br>On the next screen there are two columns where you can make your input.The column on the left is for all the things that are important, which make you feel great. It can be any big or small thing, you decide.<br>In the right column you give the things you worry about, big or small things";


    public static BalanceIntroFragment newInstance(int feelings) {
        Bundle args = new Bundle();
        args.putInt("FEELING", feelings);
        BalanceIntroFragment fragment = new BalanceIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        // The host must be a HomeActivity; onClick uses this field, so clicks only work after
        // setupViews has run.
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "BALANCE_INFO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.Balance));
        activity.setBackgroundResource(R.drawable.background_login);


        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);

        CustomTextView introText = rootView.findViewById(R.id.srWelcometxt);
        introText.setText(Html.fromHtml(this.introText));

        // Requires the fragment to have been made with newInstance, which stores the value under
        // FEELING.
        feeling = getArguments().getInt("FEELING");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_relection_welcome, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.next:
                activity.showFragment(BalanceAddFragment.newInstance(feeling));
                break;
        }
    }

    public int getFeeling() {
        return feeling;
    }
}
