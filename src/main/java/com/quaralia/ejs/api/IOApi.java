/*
 * Serves the "io" bridge module: downloading, choosing, opening, deleting, renaming and copying
 * files, and reading file sizes for paths sent by the web page. Each method reads its arguments
 * from the JSON object and answers through the Callback. downloadFile either runs a FileDownloader
 * task with a notification or hands the request to the download-manager screen. selectFile defers
 * its answer to the page-result port on the presenter.
 */
package com.quaralia.ejs.api;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.baseapp.attachmanage.AttachDownloadNotification;
import com.quaralia.baseapp.component.filechoose.FileChooseActivity;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.net.HttpAuthHelper;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.page.EJSPresenter;
import com.quaralia.ejs.view.EJSView;
import com.quaralia.workplatform.session.AppPathUtil;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.view.WpDownloadActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件读写
 * 
 *
 */
public class IOApi implements IBridgeImpl // 接口
{

	/*************************** 接口必须定义 *****************************/
	public static String RegisterName = "io";

	/**
	 * 下载/附件预览
	 * @param ejsView
	 * @param webView
	 * @param jsonObject
	 * @param callback
	 */
	public static void downloadFile(final EJSView ejsView, WebView webView, JSONObject jsonObject, final Callback callback)
	{
		String url = jsonObject.optString("url");
		String fileName = jsonObject.optString("fileName");
		String type = jsonObject.optString("type");
		
		//强制重新下载
		boolean reDownloaded=false;
		// Each of these flags is true only for the exact string "1"; any other value, or no value,
		// counts as false.
		if("1".equals(jsonObject.optString("reDownloaded"))){
			reDownloaded=true;
		}
		//后台下载
		boolean isBackground=false;
		if("1".equals(jsonObject.optString("isBackground"))){
			isBackground=true;
		}
		boolean defaultStart=false;
		if("1".equals(jsonObject.optString("defaultStart"))){
			defaultStart = true;
		}
		
		//下载完成后是否自动打开，未传入时取本地设置
		boolean openAfterComplete;
		// An explicit openAfterComplete, even an empty one, overrides the stored SET_AutoOpenFile
		// setting.
		if(jsonObject.has("openAfterComplete")){
			openAfterComplete="1".equals(jsonObject.optString("openAfterComplete"));
		}else{
			openAfterComplete="1".equals(KeyValueStore.get("SET_AutoOpenFile"));
		}
		// These checks run after the flags are parsed, so an empty url or fileName fails before
		// any folder or task is created.
		if (TextUtils.isEmpty(url))
		{
			callback.applyFail("地址不能为空");
			return;
		}
		if (TextUtils.isEmpty(fileName))
		{
			callback.applyFail("文件名不能为空");
			return;
		}
		if(isBackground){
			// filePath joins path and fileName with no separator added, so path must supply any
			// trailing separator. For example, ".../Download/" plus "a.pdf" gives
			// ".../Download/a.pdf".
			String path = AppPathUtil.getDownloadPath(type);
			//设置默认下载地址
			final String filePath=path+fileName;
			File pathFolder = new File(path);
			boolean hasFolder = true;
			if(!pathFolder.exists())
			{
				hasFolder = pathFolder.mkdirs();
			}
			// If the folder could not be made, the callback gets code 0, a message starting with
			// the path, and the intended filePath, and no download starts.
			if (hasFolder)
			{
				//开始下载
				BaseDownloadTask task=FileDownloader.getImpl()
						.create(url);
				//令牌只发往平台自己的主机
				String platformHost = Uri.parse(AppSession.getInstance().getPlatformUrl()).getHost();
				// The Authorization header is added only when the URL's host matches the platform
				// host, ignoring case. If the hosts differ, or the platform URL has no host, no
				// token is sent.
				if (platformHost != null && platformHost.equalsIgnoreCase(Uri.parse(url).getHost()))
				{
					task.addHeader("Authorization",HttpAuthHelper.getAuthorization());
				}
				// With reDownloaded set, FileDownloader fetches the file again even if it already
				// exists at filePath.
				task.setPath(filePath)
						.setForceReDownload(reDownloaded)
						.setListener(new FileDownloadNotificationListener(new FileDownloadNotificationHelper<>())
						{
							@Override
							protected BaseNotificationItem create(BaseDownloadTask task) {
								// The notification item is built from the page's context and
								// activity, the task id and filePath.
								String title = ejsView.getPageControl().getContext().getString(R.string.download_title) + ":" + task.getFilename();
								String content = ejsView.getPageControl().getContext().getString(R.string.download_status) +":";
								AttachDownloadNotification notification=new AttachDownloadNotification(ejsView.getPageControl().getActivity(),task.getId(),title,content,filePath);
								return notification;
							}

							@Override
							protected void completed(BaseDownloadTask task)
							{
								// Each super call runs before the page is answered, so the
								// helper's notification handling still takes place.
								super.completed(task);
								if(openAfterComplete){
									FileUtil.openFile(ejsView.getPageControl().getActivity(), filePath);
								}
								//返回文件地址
								Map<String,Object> data=new HashMap<>();
								data.put("filePath",filePath);
								// Success returns the local path the file was saved to.
								callback.applySuccess(data);
							}

							@Override
							protected void warn(BaseDownloadTask task) {
								super.warn(task);
								// A downloader warning is reported to the page as a failure with a
								// generic message.
								callback.applyFail(ejsView.getPageControl().getContext().getString(R.string.download_warn));
							}

							@Override
							protected void error(BaseDownloadTask task, Throwable e)
							{
								super.error(task, e);
								callback.applyFail(e.toString());
							}

							// 自动打开文件时不拦截通知的取消
							@Override
							protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
								// When the file is set to open automatically, a notification
								// cancel is let through; otherwise it is intercepted.
								if(openAfterComplete)
								{
									return false;
								}
								return true;
							}

							@Override
							public void showProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
								super.showProgress(task, soFarBytes, totalBytes);
							}
						})
						.start();
			}
			else
			{
				Map<String,Object> data=new HashMap<>();
				data.put("filePath",filePath);
				callback.apply(0,path+ejsView.getPageControl().getContext().getString(R.string.file_folder_create_fail),data);
			}
		}else{
			//跳转下载管理
			WpDownloadActivity.go(ejsView.getPageControl().getContext(),url,fileName,type,reDownloaded,openAfterComplete,defaultStart);
		}

	}

	/**
	 * 文件选择器
	 * 
	 * @param ejsView
	 * @param webView
	 * @param jsonObject
	 * @param callback
	 */
	public static void selectFile(EJSView ejsView, WebView webView, JSONObject jsonObject, Callback callback)
	{
		// The chooser is started on the page host with REQUEST_FILE_CHOOSE. This caller's port is
		// then bound to OnPageResult, so the answer comes later through that port and not from
		// this method.
		FileChooseActivity.startChooser(ejsView.getPageControl().getHost(), EJSPresenter.REQUEST_FILE_CHOOSE);
		ejsView.getPresenter().registerCallbackPort("OnPageResult", callback.getPort());
	}

	/**
	 * 打开文件
	 * @param ejsView
	 * @param webView
	 * @param jsonObject
	 * @param callback
	 */
	public static void openFile(EJSView ejsView, WebView webView, JSONObject jsonObject, Callback callback)
	{
		String path = jsonObject.optString("path");
		File file = new File(path);
		// Missing paths and directories fail; otherwise the file is handed to FileUtil.openFile
		// and success is reported at once.
		if (!file.exists() || file.isDirectory())
		{
			callback.applyFail(ejsView.getPageControl().getContext().getString(R.string.status_request_error));
		}
		else
		{
			FileUtil.openFile(ejsView.getPageControl().getActivity(), file);
			callback.applySuccess();
		}

	}

	/**
	 * 删除文件
	 * @param ejsView
	 * @param webView
	 * @param jsonObject
	 * @param callback
	 */
	public static void deleteFile(EJSView ejsView, WebView webView, JSONObject jsonObject, Callback callback)
	{
		String path = jsonObject.optString("path");
		File file = new File(path);
		FileUtil.deleteFile(file);
		// Success is reported unconditionally, without checking whether anything was deleted.
		callback.applySuccess();
	}

	/**
	 * 文件重命名
	 */
	public static void renameFile(EJSView ejsView, WebView webView, JSONObject jsonObject, Callback callback)
	{
		String path = jsonObject.optString("path");
		String newName = jsonObject.optString("newName");
		File file = new File(path);
		if (!file.exists() && !file.isFile())
		{
			callback.applyFail(webView.getContext().getString(R.string.file_not_found));
		}
		else
		{
			// A given newSuffix is appended in place of the old extension. Otherwise the extension
			// from the last dot is kept: "report.v2.pdf" renamed to "final" gives "final.pdf",
			// while a name with no dot gets no suffix.
			if(jsonObject.has("newSuffix"))
			{
				newName +=jsonObject.optString("newSuffix");
			}
			else 
			{
				String oldName = file.getName();
				
				if(oldName.contains("."))
				{
					String oldSuffix = oldName.substring(oldName.lastIndexOf("."), oldName.length());
					newName+=oldSuffix;
				}
			}
			// The new file stays in the same parent directory; a false result from renameTo is
			// reported as a failure.
			File newFile = new File(file.getParent(), newName);
			boolean success = file.renameTo(newFile);
			if(success)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("path", newFile.getAbsolutePath());
				callback.applySuccess(map);
			}
			else
			{
				callback.applyFail("重命名失败");
			}
		}
	}
	
	/**
	 * 复制文件
	 * @param ejsView
	 * @param webView
	 * @param jsonObject
	 * @param callback
	 */
	public static void copyFile(EJSView ejsView, WebView webView, JSONObject jsonObject, Callback callback)
	{
		String path = jsonObject.optString("path");
		String newPath = jsonObject.optString("newPath");
		File file = new File(path);
		if (!file.exists())
		{
			callback.applyFail(webView.getContext().getString(R.string.file_not_found));
		}
		else
		{
			try
			{
				// Copy errors come back as the IOException message.
				FileUtil.copyFile(path, newPath);
				callback.applySuccess();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				callback.applyFail(e.getMessage());
			}
		}
	}
	
	/**
	 * 获取文件大小
	 */
	public static void getFileSize(EJSView ejsView, WebView webView, JSONObject jsonObject, Callback callback)
	{
		String path = jsonObject.optString("path");
		File file = new File(path);
		if(!file.exists())
		{
			callback.applyFail(webView.getContext().getString(R.string.file_not_found));
		}
		else 
		{
			Map<String, Object> map = new HashMap<String, Object>();
			// The size in bytes is returned as a decimal string, not a number.
			map.put("size", file.length()+"");
			callback.applySuccess(map);
		}
	}

}
