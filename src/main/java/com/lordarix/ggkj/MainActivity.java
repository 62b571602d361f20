/*
 * Main screen of a root-based installer that puts three packages on the device and can restore the
 * original state. The install button's label doubles as the screen's state: onCreate picks one-key
 * install, need-reboot or recovery from a per-version preference flag and the last install time,
 * and handleInstallBtnClick compares the label with string resources to choose the action. Root
 * checks, installs and restores run on background threads that report integer codes through
 * SilenceInstallUtil.InstallerListener into mHandler. MyHandlerCallback turns those codes into
 * view changes on the main thread and writes the preferences the next onCreate reads.
 */
package com.lordarix.ggkj;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lordarix.ggkj.utils.AppUtil;
import com.lordarix.ggkj.utils.Constants;
import com.lordarix.ggkj.utils.DevicesUtils;
import com.lordarix.ggkj.utils.LogUtil;
import com.lordarix.ggkj.utils.PreferenceUtils;
import com.lordarix.ggkj.utils.SilenceInstallUtil;
import com.lordarix.ggkj.utils.UpdateUtil;
import com.lordarix.ggkj.widget.DLAlertDialog;

public class MainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "MainActivity";

    /**
     * Negative so these codes, sent through mHandler from the install thread, never clash with the
     * progress codes 0 to 6 handled in MyHandlerCallback.
     */
    private static final int ROOT_UNREACHABLE = -1;
    private static final int ROOT_PERMISSION_DENIED = -2;
    /**
     * Its text is compared with string resources in handleInstallBtnClick, so the label must
     * always be set from R.string values; it is disabled while an install or restore runs, which
     * also blocks the back key.
     */
    private TextView mInstallBtn;
    private TextView mGoogleSFInstallStatus;
    private TextView mGooglePlayInstallStatus;
    private TextView mGoogleLSInstallStatus;

    /**
     * Each package has a status text and a progress view; the methods that change them show one of
     * each pair and hide the other.
     */
    private View mGoogleSFInstallProgress;
    private View mGooglePlayInstallProgress;
    private View mGoogleLSInstallProgress;
    /**
     * Created in onCreate on the main thread, so messages sent to it from worker threads are
     * handled on the main thread by MyHandlerCallback.
     */
    private Handler mHandler;
    /**
     * Suffix of the installed-flag preference key, so the flag is kept per app version and a new
     * version starts without it.
     */
    private String mVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_installer_mainpage);
        // Must exist before initView, which posts the splash-page timeout on it.
        mHandler = new Handler(new MyHandlerCallback());
        initView();
        mVersionName = AppUtil.getAppVersionName(this, getPackageName());
        PreferenceUtils pUtils = PreferenceUtils.getInstance(getApplicationContext());
        // The flag is set only by progress code 3 and removed by code 5; without it the one-key
        // install state drawn in initView stays.
        if (pUtils.getBoolean(Constants.IS_INSTALLED_CURRENT_VERSION + mVersionName, false)) {
            long systemClock = SystemClock.elapsedRealtime();
            long lastInstallTime = pUtils.getLong(Constants.LAST_INSTALL_TIME, 0);

            // Wall-clock now minus time since boot gives the boot moment: with now at 1,000,000 ms
            // and 300,000 ms since boot, boot was at 700,000, so an install stamped at 800,000 is
            // newer.
            long startTimeInMilli = System.currentTimeMillis() - systemClock;

            // installed after the last boot: a reboot is still pending
            if (lastInstallTime > startTimeInMilli) {
                showNeedToReboot();
            } else {
                // The install predates this boot, so the device has restarted since and restoring
                // is offered; a missing time reads as 0 and also lands here.
                showRecovery();
            }
        }
        UpdateUtil.checkUpdate(this, mHandler);
    }

    /**
     * Fields are bound before showOnekeyInstall, which reads them to draw the default state that
     * onCreate may then replace.
     */
    private void initView() {
        mInstallBtn = (TextView) findViewById(R.id.install_button);
        mInstallBtn.setOnClickListener(this);

        mGoogleSFInstallStatus = (TextView) findViewById(R.id.google_service_install_status);
        mGoogleSFInstallProgress = findViewById(R.id.google_service_install_pb);

        mGooglePlayInstallStatus = (TextView) findViewById(R.id.google_market_install_status);
        mGooglePlayInstallProgress = findViewById(R.id.google_market_install_pb);

        mGoogleLSInstallStatus = (TextView) findViewById(R.id.google_account_install_status);
        mGoogleLSInstallProgress = findViewById(R.id.google_account_install_pb);
        TextView tipsView = (TextView) findViewById(R.id.home_buttom_tips);
        tipsView.setText(Html.fromHtml(getString(R.string.home_tips)));

        findViewById(R.id.layout_more_install).setOnClickListener(this);
        findViewById(R.id.layout_happy_game).setOnClickListener(this);
        findViewById(R.id.layout_assistant_function).setOnClickListener(this);
        findViewById(R.id.layout_discussion).setOnClickListener(this);
        findViewById(R.id.share_layout).setOnClickListener(this);

        showOnekeyInstall();

        // The splash overlay is hidden 2000 ms later by a runnable on mHandler; it covers the
        // screen until then.
        final View flashPage = findViewById(R.id.slash_page);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flashPage.setVisibility(View.GONE);
            }
        }, 2 * 1000);
    }

    /**
     * Default state: each package's status comes from AppUtil.isAppInstalled at the moment of the
     * call, and all progress views are hidden.
     */
    private void showOnekeyInstall() {
        mInstallBtn.setText(getString(R.string.one_key_install));
        mInstallBtn.setEnabled(true);
        mInstallBtn.setBackgroundResource(R.drawable.bg_install_btn_normal);

        mGoogleSFInstallStatus.setVisibility(View.VISIBLE);
        mGooglePlayInstallStatus.setVisibility(View.VISIBLE);
        mGoogleLSInstallStatus.setVisibility(View.VISIBLE);

        String installed = getString(R.string.installed);
        String not_install = getString(R.string.not_installd);

        boolean isInstalledSF = AppUtil.isAppInstalled(
                Constants.GOOGLE_SERVICE_FRAMEWORK, MainActivity.this);
        mGoogleSFInstallStatus.setVisibility(View.VISIBLE);
        mGoogleSFInstallStatus.setText(isInstalledSF ? installed : not_install);
        mGoogleSFInstallStatus.setTextColor(getResources().getColor(isInstalledSF ? R.color.text_installed : R.color.text_not_install));

        boolean isInstalledPlay = AppUtil.isAppInstalled(
                Constants.GOOGLE_PLAY_PKGNAME, MainActivity.this);
        mGooglePlayInstallStatus.setVisibility(View.VISIBLE);
        mGooglePlayInstallStatus.setText(isInstalledPlay ? installed : not_install);
        mGooglePlayInstallStatus.setTextColor(getResources().getColor(isInstalledPlay ? R.color.text_installed : R.color.text_not_install));

        boolean isInstalledLS = AppUtil.isAppInstalled(
                Constants.GOOGLE_LOGIN_SERVICE, MainActivity.this);
        mGoogleLSInstallStatus.setVisibility(View.VISIBLE);
        mGoogleLSInstallStatus.setText(isInstalledLS ? installed : not_install);
        mGoogleLSInstallStatus.setTextColor(getResources().getColor(isInstalledLS ? R.color.text_installed : R.color.text_not_install));

        mGoogleSFInstallProgress.setVisibility(View.GONE);
        mGooglePlayInstallProgress.setVisibility(View.GONE);
        mGoogleLSInstallProgress.setVisibility(View.GONE);
    }

    /**
     * Marks all three packages installed without querying AppUtil, unlike
     * showNeedToRebootForRecovery, which reads the real state; the label makes the next click
     * reboot.
     */
    private void showNeedToReboot() {
        mInstallBtn.setText(getString(R.string.need_reboot));
        mInstallBtn.setEnabled(true);
        mInstallBtn.setBackgroundResource(R.drawable.bg_install_btn_normal);
        setInstalled(mGoogleSFInstallStatus, mGoogleSFInstallProgress);
        setInstalled(mGooglePlayInstallStatus, mGooglePlayInstallProgress);
        setInstalled(mGoogleLSInstallStatus, mGoogleLSInstallProgress);
    }

    /**
     * Used after a restore finishes (code 5): same reboot label, but each package's status is
     * looked up again with AppUtil.isAppInstalled.
     */
    public void showNeedToRebootForRecovery() {
        mInstallBtn.setText(getString(R.string.need_reboot));
        mInstallBtn.setEnabled(true);
        mInstallBtn.setBackgroundResource(R.drawable.bg_install_btn_normal);

        mGoogleSFInstallProgress.setVisibility(View.GONE);
        mGooglePlayInstallProgress.setVisibility(View.GONE);
        mGoogleLSInstallProgress.setVisibility(View.GONE);

        String installed = getString(R.string.installed);
        String not_install = getString(R.string.not_installd);

        boolean isInstalledSF = AppUtil.isAppInstalled(
                Constants.GOOGLE_SERVICE_FRAMEWORK, this);
        mGoogleSFInstallStatus.setVisibility(View.VISIBLE);
        mGoogleSFInstallStatus.setText(isInstalledSF ? installed : not_install);
        mGoogleSFInstallStatus.setTextColor(getResources().getColor(isInstalledSF ? R.color.text_installed : R.color.text_not_install));

        boolean isInstalledPlay = AppUtil.isAppInstalled(
                Constants.GOOGLE_PLAY_PKGNAME, this);
        mGooglePlayInstallStatus.setVisibility(View.VISIBLE);
        mGooglePlayInstallStatus.setText(isInstalledPlay ? installed
                : not_install);
        mGooglePlayInstallStatus.setTextColor(getResources().getColor(isInstalledPlay ? R.color.text_installed : R.color.text_not_install));

        boolean isInstalledLS = AppUtil.isAppInstalled(
                Constants.GOOGLE_LOGIN_SERVICE, this);
        mGoogleLSInstallStatus.setVisibility(View.VISIBLE);
        mGoogleLSInstallStatus.setText(isInstalledLS ? installed : not_install);
        mGoogleLSInstallStatus.setTextColor(getResources().getColor(isInstalledLS ? R.color.text_installed : R.color.text_not_install));
    }

    /**
     * Hides the progress view and shows the status text as installed in the installed colour; used
     * for the single-package codes 1 and 2 and for the all-installed state.
     */
    private void setInstalled(TextView tv, View progressBar) {
        progressBar.setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
        tv.setText(getString(R.string.installed));
        tv.setTextColor(getResources().getColor(R.color.text_installed));
    }

    /**
     * The label set here must equal R.string.recovery, since handleInstallBtnClick opens the
     * restore confirmation only on that exact text; statuses are read fresh from AppUtil.
     */
    private void showRecovery() {
        mInstallBtn.setText(getString(R.string.recovery));
        mInstallBtn.setEnabled(true);
        mInstallBtn.setBackgroundResource(R.drawable.bg_install_btn_restore);
        mGoogleSFInstallProgress.setVisibility(View.GONE);
        mGooglePlayInstallProgress.setVisibility(View.GONE);
        mGoogleLSInstallProgress.setVisibility(View.GONE);

        String installed = getString(R.string.installed);
        String not_install = getString(R.string.not_installd);

        boolean isInstalledSF = AppUtil.isAppInstalled(
                Constants.GOOGLE_SERVICE_FRAMEWORK, this);
        mGoogleSFInstallStatus.setVisibility(View.VISIBLE);
        mGoogleSFInstallStatus.setText(isInstalledSF ? installed : not_install);
        mGoogleSFInstallStatus.setTextColor(getResources().getColor(isInstalledSF ? R.color.text_installed : R.color.text_not_install));

        boolean isInstalledPlay = AppUtil.isAppInstalled(
                Constants.GOOGLE_PLAY_PKGNAME, this);
        mGooglePlayInstallStatus.setVisibility(View.VISIBLE);
        mGooglePlayInstallStatus.setText(isInstalledPlay ? installed
                : not_install);
        mGooglePlayInstallStatus.setTextColor(getResources().getColor(isInstalledPlay ? R.color.text_installed : R.color.text_not_install));

        boolean isInstalledLS = AppUtil.isAppInstalled(
                Constants.GOOGLE_LOGIN_SERVICE, this);
        mGoogleLSInstallStatus.setVisibility(View.VISIBLE);
        mGoogleLSInstallStatus.setText(isInstalledLS ? installed : not_install);
        mGoogleLSInstallStatus.setTextColor(getResources().getColor(isInstalledLS ? R.color.text_installed : R.color.text_not_install));
    }

    /**
     * Disabling the button keeps another click from starting a second thread and, through
     * onBackPressed, keeps the screen open until code 3, 5 or 6 sets an enabled state again.
     */
    private void showStartInstallStatus() {
        mInstallBtn.setText(getString(R.string.installing));
        mInstallBtn.setEnabled(false);
        mInstallBtn.setBackgroundResource(R.drawable.bg_install_btn_doing);

        mGoogleSFInstallProgress.setVisibility(View.VISIBLE);
        mGoogleSFInstallStatus.setVisibility(View.GONE);

        mGooglePlayInstallProgress.setVisibility(View.VISIBLE);
        mGooglePlayInstallStatus.setVisibility(View.GONE);

        mGoogleLSInstallProgress.setVisibility(View.VISIBLE);
        mGoogleLSInstallStatus.setVisibility(View.GONE);
    }

    /**
     * Dispatches on view id for the listeners registered in initView; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_layout:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
                // ACTION_SEND with a text/plain type lets the system offer any app that accepts
                // shared text.
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case R.id.install_button:
                handleInstallBtnClick(v);
                break;
            case R.id.layout_more_install:
                startActivity(new Intent(this, MoreInstallerActivity.class));
                break;
            case R.id.layout_happy_game:
                showDorrevikGameCenter();
                break;
            case R.id.layout_assistant_function:
                Intent intent = new Intent(this, AssistantActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_discussion:
                Intent webIntent = new Intent(this, WebActivity.class);
                webIntent.putExtra(WebActivity.EXTRA_TITLE, getString(R.string.discussion_title));
                webIntent.putExtra(WebActivity.EXTRA_URL, "http://forum.example/topic_list_all_102212_1.html");
                startActivity(webIntent);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is final so both button listeners can dismiss it; the open button calls
     * AppUtil.openDiguaApp before dismissing.
     */
    private void showDorrevikGameCenter() {
        final DLAlertDialog dialog = new DLAlertDialog(this);
        dialog.setTitle(R.string.dialog_tips);
        View contentView = getLayoutInflater().inflate(R.layout.dorrevik_game_center, null);
        contentView.findViewById(R.id.open_digua).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openDiguaApp(MainActivity.this);
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    private void handleInstallBtnClick(View v) {
        // The label is read on the main thread and captured before the thread starts, so the
        // worker decides from that snapshot and never reads views itself.
        final String installKey = mInstallBtn.getText().toString();
        if (installKey.equals(getResources().getString(R.string.recovery))) {
            // A restore label goes straight to the confirmation dialog, with no root check at this
            // point.
            showRecoveryComfirmDialog();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Root is checked afresh on every install or reboot click, off the main
                    // thread.
                    int isRoot = SilenceInstallUtil.checkRoot();
                    LogUtil.error(TAG, "gain root isRoot " + isRoot);
                    // 0 means root access was granted
                    if (isRoot == 0) {
                        // After a root grant, the one-key label starts the install and the
                        // need-reboot label reboots; any other label does nothing.
                        if (installKey.equals(getResources().getString(R.string.one_key_install))) {
                            SilenceInstallUtil.getInstance().oneKeyInstall(MainActivity.this,
                                    new SilenceInstallUtil.InstallerListener() {
                                        @Override
                                        public void notifyUI(int whichOne) {
                                            // Each code is handed to mHandler so the resulting
                                            // view changes happen on the main thread.
                                            mHandler.sendEmptyMessage(whichOne);
                                        }
                                    });
                        } else if (installKey.equals(getResources().getString(R.string.need_reboot))) {
                            rebootDevice();
                        }
                    } else if (isRoot == ROOT_UNREACHABLE) {
                        mHandler.sendEmptyMessage(ROOT_UNREACHABLE);
                    } else {
                        mHandler.sendEmptyMessage(ROOT_PERMISSION_DENIED);
                    }
                }

            }).start();
        }
    }

    /**
     * Sends the reboot command through DevicesUtils.RootCmd; reached from the worker thread in
     * handleInstallBtnClick and from the reboot dialog's positive button on the main thread.
     */
    private void rebootDevice() {
        DevicesUtils
                .RootCmd("reboot");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume and StatService.onPause are paired in the matching lifecycle
        // callbacks.
        StatService.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Confirming starts restoreOriginalState on a new thread whose codes flow through mHandler
     * exactly like the install codes.
     */
    private void showRecoveryComfirmDialog() {
        final DLAlertDialog dialog = new DLAlertDialog(this);
        dialog.setTitle(R.string.tips_recovery_title);
        dialog.setMessage(R.string.tips_recovery_message);
        dialog.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SilenceInstallUtil.getInstance().restoreOriginalState(MainActivity.this,
                                new SilenceInstallUtil.InstallerListener() {
                                    @Override
                                    public void notifyUI(int whichOne) {
                                        mHandler.sendEmptyMessage(whichOne);
                                    }
                                });
                    }
                }).start();
            }
        });
        dialog.setNegativeButton(R.string.dialog_cancel, null);
        dialog.show();
    }

    /**
     * Shown once the install reports code 3; only the positive button reboots, so choosing manual
     * reboot leaves the need-reboot label for a later click.
     */
    private void showRebootDialog() {
        final DLAlertDialog dialog = new DLAlertDialog(this);
        dialog.setTitle(R.string.dialog_tips);
        dialog.setMessage(R.string.tips_reboot);
        dialog.setPositiveButton(R.string.immediate_reboot, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rebootDevice();
            }
        });
        dialog.setNegativeButton(R.string.manual_reboot, null);
        dialog.show();
    }

    /**
     * Where the progress codes from the install, restore and root-check threads become view and
     * preference changes, always on the main thread.
     */
    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 switches every package to its progress view and disables the button.
                case 0:
                    showStartInstallStatus();
                    break;
                // Codes 1 and 2 mark the first two packages one at a time; the third is only
                // marked by code 3 through showNeedToReboot.
                case 1:
                    setInstalled(mGoogleSFInstallStatus, mGoogleSFInstallProgress);
                    break;
                case 2:
                    setInstalled(mGooglePlayInstallStatus, mGooglePlayInstallProgress);
                    break;
                case 3:
                    // Stores the per-version flag and the install time read by onCreate, so a
                    // relaunch before rebooting shows need-reboot and one after rebooting shows
                    // recovery.
                    showNeedToReboot();
                    PreferenceUtils.getInstance(getApplicationContext())
                            .saveBoolean(Constants.IS_INSTALLED_CURRENT_VERSION + mVersionName, true);
                    PreferenceUtils.getInstance(getApplicationContext())
                            .saveLong(Constants.LAST_INSTALL_TIME, System.currentTimeMillis());
                    showRebootDialog();
                    break;
                // Code 4 marks a restore under way; the disabled button also blocks back.
                case 4:
                    Toast.makeText(getApplicationContext(), R.string.recovery_start, Toast.LENGTH_LONG).show();
                    mInstallBtn.setText(getString(R.string.recovering));
                    mInstallBtn.setEnabled(false);
                    mInstallBtn.setBackgroundResource(R.drawable.bg_install_btn_restore);
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), R.string.recovery_completed, Toast.LENGTH_SHORT).show();
                    // Removing the flag makes the next launch show the one-key install state.
                    PreferenceUtils.getInstance(getApplicationContext())
                            .removeKey(Constants.IS_INSTALLED_CURRENT_VERSION + mVersionName);
                    PreferenceUtils.getInstance(getApplicationContext())
                            .saveLong(Constants.LAST_INSTALL_TIME, System.currentTimeMillis());
                    showNeedToRebootForRecovery();
                    break;
                // Code 6 means the install failed, so the recovery state is offered.
                case 6:
                    Toast.makeText(getApplicationContext(), R.string.install_failed, Toast.LENGTH_SHORT).show();
                    showRecovery();
                    break;
                case ROOT_UNREACHABLE:
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.not_root_hint), Toast.LENGTH_SHORT).show();
                    break;
                case ROOT_PERMISSION_DENIED:
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.access_root_fail), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; the plain Handler created in
            // onCreate does nothing there.
            return false;
        }
    }

    /**
     * Back is ignored while the button is disabled, that is during an install or restore.
     */
    @Override
    public void onBackPressed() {
        if (mInstallBtn.isEnabled()) {
            super.onBackPressed();
        }
    }
}
