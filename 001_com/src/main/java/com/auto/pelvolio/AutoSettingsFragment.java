/*
 * Shows the car-integration settings screen: it inflates the layout, sets up the title bar's back
 * button and title, and wires the Ford and CarLife controls. One FordPluginListener, built with
 * this fragment, takes the clicks from three buttons and one layout area as well as the checkbox's
 * checked changes. The public methods give it the actions: opening a URL in a SpecialFragment,
 * starting CarLifeService, and refreshing the launch button. That button's text and Boolean tag
 * are set again on each resume from whether a launch intent exists for the CarLife package.
 */
package com.auto.pelvolio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.auto.pelvolio.ford.DownloadUtil;
import com.auto.pelvolio.ford.FordPluginListener;
import com.auto.pelvolio.ford.FordPluginPrefs;
import com.beltevel.myradio.R;
import com.beltevel.myradio.auto.plugin.CarLifeService;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;

/**
 * 车载通用设置
 */
public class AutoSettingsFragment extends KaolaBaseFragment {

    private Button fordHelpButton;
    private Button carLifeHelpButton;
    private Button carLifeLaunchButton;
    private CheckBox fordTurnOnCheckBox;

    /**
     * Built once per fragment and shared by every control bound in onViewReady, so it has to tell
     * the clicked views apart itself.
     */
    private FordPluginListener clickListener = new FordPluginListener(this);

    private boolean launchPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_autolist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewReady is called here by hand, so the view fields are set before the title bar is
        // set up.
        onViewReady(view);
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        // ThrottledClickListener hands clicks to onValidClick instead of onClick, and this
        // fragment is passed to it.
        titleStyleUtil.getLeftImageView(view).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View view) {
                // Back is forwarded only when getActivity() returns an activity; otherwise the click does
                // nothing.
                Activity activity = AutoSettingsFragment.this.getActivity();
                if(activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        titleStyleUtil.getMiddleTextView(view).setText(R.string.auto_title);
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        fordHelpButton = (Button) parentView.findViewById(R.id.ford_help);
        carLifeHelpButton = (Button) parentView.findViewById(R.id.carlife_help);
        carLifeLaunchButton = (Button) parentView.findViewById(R.id.carlife_launch);
        fordTurnOnCheckBox = (CheckBox) parentView.findViewById(R.id.ford_turnon);
        // The saved state is applied before the listener is attached at the end of this method, so
        // this setChecked call does not reach the listener.
        fordTurnOnCheckBox.setChecked(FordPluginPrefs.isFordPluginEnabled(getSafeContext()));

        bindClickListener(fordHelpButton, clickListener);
        bindClickListener(carLifeHelpButton, clickListener);
        bindClickListener(carLifeLaunchButton, clickListener);
        // This area is found inline and not kept in a field; it shares the same listener as the
        // buttons.
        bindClickListener(parentView.findViewById(R.id.neu_layout), clickListener);
        fordTurnOnCheckBox.setOnCheckedChangeListener(clickListener);
    }

    private void bindClickListener(View view, View.OnClickListener clickListener) {
        view.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The launch button is refreshed on each onResume() call, so an install or removal made elsewhere
        // shows up.
        updateAutoLaunchButton();
    }

    public void updateAutoLaunchButton() {
        // The text and a Boolean tag are always set together, so the button carries the installed
        // state in both forms.
        if (isCarLifeInstalled()) {
            carLifeLaunchButton.setText(R.string.autolaunch_yes);
            carLifeLaunchButton.setTag(true);
        } else {
            carLifeLaunchButton.setText(R.string.autolaunch_no);
            carLifeLaunchButton.setTag(false);
        }
    }

    public void openUrl(String url) {
        Bundle bundle = SpecialFragment.newArguments(
                url,
                false,
                null,
                null);
        // The page is pushed on the fragment stack, so Back returns to this screen.
        getFragmentStack().addFragment(SpecialFragment.class, bundle);
    }

    public void launchCarLife() {
        // Launching CarLife means starting CarLifeService inside this app, not starting the
        // CarLife package directly.
        Intent intent = new Intent(getActivity(), CarLifeService.class);
        getActivity().startService(intent);
    }

    public boolean isCarLifeInstalled() {
        // The package counts as installed only when DownloadUtil gives back a non-null launch
        // intent for it.
        return DownloadUtil.getLaunchIntent(this.getActivity(), "com.baidu.carlife") != null;
    }
}
