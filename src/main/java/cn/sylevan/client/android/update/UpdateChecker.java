/*
 * Main-thread controller for in-app updates: startUpdateCheck builds a VersionChecker, registers
 * itself as its listener and lets the checker fetch and compare versions on a worker thread.
 * Results return through the UpdateListener callbacks on the handler's thread. A newer version
 * leads either straight to a progress dialog with no cancel button (forced upgrade) or to an
 * update-or-later prompt. A finished download must match the installed app's package name and
 * signatures before the installer is opened and the process exits; no update, a failed check or
 * download, or a rejected file calls onDismiss.
 */
package cn.sylevan.client.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 应用升级管理器
 */
public class UpdateChecker implements VersionChecker.UpdateListener
{
    /**
     * 版本检查器
     */
    VersionChecker checker;
    /**
     * 应用的主控Activity实例
     */
    private Activity activity;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * 进度对话窗口
     */
    private AlertDialog dialog;

    /**
     * 构造函数
     *
     * @param activity
     *            的{@link Activity}实例
     */
    public UpdateChecker(Activity activity)
    {
        this.activity = activity;
    }
    /**
     * 检查当前的网络状态
     *
     * @return 如果处于网络可用状态返回true，否则返回false
     */
    public boolean isNetworkAvailable()
    {
        return checkNetworkConnected();
    }

    /**
     * 检查网络是否已经连接
     *
     * @return 如果网络已经连接返回true，否则返回false
     */
    private boolean checkNetworkConnected()
    {
        // Mobile data is checked first and Wi-Fi only when mobile is not CONNECTED; no other
        // network type counts, and any exception, such as a SecurityException, yields false.
        boolean status = false;
        try
        {
            ConnectivityManager cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED)
                status = true;
            else
            {
                ni = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    /**
     * 退出应用程序
     */
    private void exitApp()
    {
        activity.finish();
        // Killing the process after finish ends the app at once instead of leaving it running
        // while the installer works.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 开始版本检查
     */
    public void startUpdateCheck()
    {
        // A new VersionChecker is made on every call. The listener is set before startCheck
        // because UpdateHandler drops results that arrive while no listener is set.
        checker = new VersionChecker(activity);
        checker.setListener(this);
        checker.startCheck();
    }

    /**
     * 更新处理完成（更新成功或放弃更新）后执行的代码
     */
    public void onDismiss()
    {
    }

    /**
     * 显示升级对话框，强制升级时直接开始下载
     *
     * @param info
     *            版本信息记录
     */

    private void showUpdateDialog(final VersionInfo info)
    {
        // Forced upgrades skip the prompt and start the download with no cancel button; otherwise
        // the user picks UpdateNowListener or LaterClickListener.
        if (info == null) {
            onDismiss();
        } else if (info.isUpgradeForced()) {
            showDownloadProgress();
        } else {
            // 非强制升级，询问用户是否升级
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("检查更新");
            String message = "发现新版本(" + info.getVersion() + ") , 是否需要升级?" + "\n更新信息 : \n" + info.getMessage();
            builder.setMessage(message);
            builder.setPositiveButton("立即更新", new UpdateNowListener(this));
            builder.setNegativeButton("以后再说", new LaterClickListener(this));
            AlertDialog dialog = builder.create();
            // Back-key dismissal is disabled, so the prompt closes only through one of its two
            // buttons.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 显示下载进度对话框
     */
    private void showDownloadProgress()
    {
        // Shares the update_progress layout with showCancelableProgress and stores the bar that
        // onProgress updates; with no buttons, this dialog closes only through installApk or
        // onDownloadFailed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("版本更新");

        final LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.update_progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_update_progress);
        builder.setView(v);

        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        checker.startDownload();
    }

    /**
     * 显示可取消的下载进度对话框
     */
    final void showCancelableProgress()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("版本更新");

        final LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.update_progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_update_progress);
        builder.setView(v);

        // Cancelling stops the download without any completion or failure message, so
        // CancelUpdateListener closes this dialog itself.
        builder.setNegativeButton("取消更新", new CancelUpdateListener(this));

        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        checker.startDownload();
    }

    /**
     * 安装APK文件
     */
    public void installApk(VersionInfo info)
    {
        // Any exception from dismiss is ignored so installation can still go ahead.
        if (dialog != null)
        {
            try
            {
                dialog.dismiss();
            }
            catch (Exception e)
            {
            }
        }
        // Same path ApkDownloader wrote to; when no file is there, nothing happens and onDismiss
        // is not called.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "IMOVE/APK" + "/" + info.getApkName());
        if (file.exists())
        {
            if (!isSignedLikeInstalledApp(file))
            {
                file.delete();
                onDismiss();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "application/vnd.android.package-archive");
            activity.startActivity(intent);
            exitApp();
        }
    }

    /**
     * 检查APK文件与当前应用的包名和签名是否一致
     */
    private boolean isSignedLikeInstalledApp(File apk)
    {
        // True only when the archive parses, both sides have at least one signature, the package
        // names match and the signature sets are equal regardless of order. Example: archive {A,B}
        // against installed {B,A} matches; {A} against {A,B} does not. Any exception returns
        // false.
        try
        {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0)
                return false;
            if (!activity.getPackageName().equals(archive.packageName))
                return false;
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onUpdateFound(VersionInfo info)
    {
        showUpdateDialog(info);
    }

    @Override
    public void onProgress(int progress)
    {
        // progressBar is assigned before either progress dialog starts the download, and only that
        // download sends progress messages.
        progressBar.setProgress(progress);
    }

    @Override
    public void onNoUpdate()
    {
        onDismiss();
    }

    @Override
    public void onDownloadComplete(VersionInfo info)
    {
        installApk(info);
    }

    @Override
    public void onCheckFailed()
    {
        onDismiss();
    }

    @Override
    public void onDownloadFailed()
    {
        // The progress dialog cannot be cancelled by the user, so a failed download closes it.
        if (dialog != null)
        {
            dialog.dismiss();
        }
        Toast.makeText(activity, "更新下载失败", Toast.LENGTH_SHORT).show();
        onDismiss();
    }
}
