/*
 * Shows whether the camera, storage, microphone and phone-state permissions are granted, with one
 * row per permission that opens this app's page in system settings. The labels are recomputed in
 * onResume, so changes made in system settings appear when the user comes back. Each row also has
 * an optional rule link, visible only when SwitchManager supplies a non-empty URL for it, which
 * opens that URL in ActiveDetailPageActivity.
 */
package com.m4399.renvania.controllers.mine;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.PermissionUtil;
import com.m4399.renvania.view.MenuItemView;

public class PrivacyFragment extends BaseFragment {

    /**
     * Opens the system application-details page for this package, where permissions can be granted
     * or revoked. It does nothing when the fragment is detached.
     */
    private void openAppSettings() {
        if (getActivity() != null) {
            Intent appDetails = new Intent();
            appDetails.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package:" scheme plus this app's package name selects which app's details page
            // opens.
            appDetails.setData(Uri.parse("package:" + getActivity().getPackageName()));
            getActivity().startActivity(appDetails);
        }
    }

    /**
     * Re-reads each permission and sets the row label and colour: normal colour with a
     * go-to-settings label when denied, disabled colour when granted.
     */
    private void updatePermissionLabels() {
        if (PermissionUtil.isPermissionDenied(Manifest.permission.CAMERA)) {
            cameraMenu.setContent("去设置");
            cameraMenu.setContentColor(getResources().getColor(R.color.m4399youpai_text_normal_color));
        } else {
            cameraMenu.setContent("已开启");
            cameraMenu.setContentColor(getResources().getColor(R.color.m4399youpai_text_disabled_color));
        }

        // Storage shows the settings label only when both write and read are denied. If either one
        // is granted, the row shows as enabled.
        if (PermissionUtil.isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionUtil.isPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            sdMenu.setContent("去设置");
            sdMenu.setContentColor(getResources().getColor(R.color.m4399youpai_text_normal_color));
        } else {
            sdMenu.setContent("已开启");
            sdMenu.setContentColor(getResources().getColor(R.color.m4399youpai_text_disabled_color));
        }

        if (PermissionUtil.isPermissionDenied(Manifest.permission.RECORD_AUDIO)) {
            voiceMenu.setContent("去设置");
            voiceMenu.setContentColor(getResources().getColor(R.color.m4399youpai_text_normal_color));
        } else {
            voiceMenu.setContent("已开启");
            voiceMenu.setContentColor(getResources().getColor(R.color.m4399youpai_text_disabled_color));
        }

        if (PermissionUtil.isPermissionDenied(Manifest.permission.READ_PHONE_STATE)) {
            phoneMenu.setContent("去设置");
            phoneMenu.setContentColor(getResources().getColor(R.color.m4399youpai_text_normal_color));
        } else {
            phoneMenu.setContent("已开启");
            phoneMenu.setContentColor(getResources().getColor(R.color.m4399youpai_text_disabled_color));
        }
    }

    /**
     * Assigned in initViews. updatePermissionLabels runs from onResume and relies on these fields
     * being set by then.
     */
    private MenuItemView cameraMenu;
    private MenuItemView sdMenu;
    private MenuItemView voiceMenu;
    private MenuItemView phoneMenu;

    @Override
    protected void initViews() {
        // The title is set before the rows are wired, and the permission labels are filled in
        // later by onResume.
        setPageTitle("隐私权限管理");

        cameraMenu = (MenuItemView) getView().findViewById(R.id.menu_take_photo);
        // Every permission row opens the same app details page rather than requesting the
        // permission in place.
        cameraMenu.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openAppSettings();
            }
        });

        // The link is hidden when its URL is empty. The click handler reads the URL again at click
        // time instead of caching it.
        getView().findViewById(R.id.tv_take_photo).setVisibility(TextUtils.isEmpty(SwitchManager.getInstance().getTakePhotoRuleUrl()) ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.tv_take_photo).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ActiveDetailPageActivity.enterActivity(getActivity(), SwitchManager.getInstance().getTakePhotoRuleUrl());
            }
        });

        sdMenu = (MenuItemView) getView().findViewById(R.id.menu_sd);
        sdMenu.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openAppSettings();
            }
        });
        // Same pattern as the camera link: hidden for an empty storage rule URL, and opened in
        // ActiveDetailPageActivity otherwise.
        getView().findViewById(R.id.tv_sd).setVisibility(TextUtils.isEmpty(SwitchManager.getInstance().getSdRuleUrl()) ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.tv_sd).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ActiveDetailPageActivity.enterActivity(getActivity(), SwitchManager.getInstance().getSdRuleUrl());
            }
        });

        voiceMenu = (MenuItemView) getView().findViewById(R.id.menu_microphone);
        voiceMenu.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openAppSettings();
            }
        });
        getView().findViewById(R.id.tv_microphone).setVisibility(TextUtils.isEmpty(SwitchManager.getInstance().getMicrophoneRuleUrl()) ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.tv_microphone).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ActiveDetailPageActivity.enterActivity(getActivity(), SwitchManager.getInstance().getMicrophoneRuleUrl());
            }
        });


        phoneMenu = (MenuItemView) getView().findViewById(R.id.menu_phone);
        phoneMenu.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openAppSettings();
            }
        });

        // The phone-state link follows the same rule, and each link reads its own SwitchManager
        // getter.
        getView().findViewById(R.id.tv_phone).setVisibility(TextUtils.isEmpty(SwitchManager.getInstance().getPhoneRuleUrl()) ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.tv_phone).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ActiveDetailPageActivity.enterActivity(getActivity(), SwitchManager.getInstance().getPhoneRuleUrl());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_mine_setting_privacy, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in initViews picks up grants changed in system settings
        // after openAppSettings sends the user there.
        updatePermissionLabels();
    }

}
