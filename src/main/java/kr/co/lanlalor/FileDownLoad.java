/*
 * Downloads one document for the current user and either opens it with an installed viewer app or
 * hands it to an external DRM viewer. onCreate turns the `fileurl` extra into a server link by
 * AES-encrypting the employee number, a Seoul timestamp and the re-encoded URL with CryptLib. It
 * then chooses the DRM path from the company code and the user list. Otherwise it checks storage
 * permission and calls onDownloadClick, which saves the file into folderPath with HttpDownloader
 * and shows a progress dialog. The completion listener inspects the saved file and routes it to
 * the DRM viewer or to a plain ACTION_VIEW intent. folderPath, filedir, mFileUrl and mFileNm are
 * shared activity state that these steps read in that order.
 */
package kr.co.lanlalor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import kr.co.lanlalor.comm.BaseActivity;
import kr.co.lanlalor.comm.CryptLib;
import kr.co.lanlalor.comm.GlobalData;

public class FileDownLoad extends BaseActivity {

	/**
	 * Request code 0 is the storage read/write request made in onCreate. If grantResults is empty,
	 * as when the request is interrupted, the loop never runs, check_result stays true and the
	 * download starts anyway.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 0) {

			boolean check_result = true;

			// 모든 퍼미션을 허용했는지 체크합니다. 
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					check_result = false;
					break;
				}
			}

			if (check_result) {
				//퍼미션 허용했을 경우 파일다운로드 실행한다.
				try {
					// mFileUrl here is already the encrypted server link built in onCreate, not
					// the raw extra.
					onDownloadClick(mFileUrl,mFileNm,1);

				} catch(Exception ignored) {}

			} else {
				// 거부한 퍼미션이 있다면 설정 화면 이동 또는 종료를 안내합니다.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("허용되지 않은 권한이 있습니다.\n정상적인 앱 사용을 위해 권한을 허용하여 주시기 바랍니다.");

				builder.setTitle("안내");
				builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens this app's system settings page so the user can grant the
						// permissions; the activity stays open behind it.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
								.setData(Uri.parse("package:" + getPackageName()));
						startActivity(intent);
					}
				});

				builder.setNegativeButton("종료", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}

	//=============================================================//
	private String folderPath	= "/mnt/sdcard//MeritzOne";
	private String fileFullPath;
	/**
	 * Created only after downloadFileAsync has been started; the progress and completion listeners
	 * read it through this field.
	 */
	private ProgressDialog downloadProgress;

	private String	mFileUrl;
	private String	mFileNm;

	/**
	 * Assigned only on the mode-1 path, before the existence check. Mode 2 is reached only from
	 * the duplicate dialog, so it still points at the same folder and name when the completion
	 * listener and that dialog read it.
	 */
	private File filedir;

	/**
	 * Company codes compared case-insensitively with GlobalData.m_compCd to decide whether the DRM
	 * viewer is used.
	 */
	private String[] useDrmComps = {"MF01","MF02","MF07"};
	/**
	 * Matched case-insensitively against GlobalData.m_empNo; a match changes both the download
	 * endpoint and the DRM decision below.
	 */
	private String[] fDownUsers  = {"4267","3323","4693","5289","6405","4898","5395","5336"
			,"5344","7049","S348","7444"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The folder is built from the text before the first "Android" in the Downloads path.
			// For "/storage/emulated/0/Download", which contains no "Android", ar[0] is the whole
			// path and folderPath becomes "/storage/emulated/0/Download/MeritzOne".
			File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

			String str = file.getAbsolutePath();
			String[] ar = str.split("Android", 2);

			if(ar.length > 0) {
				Log.d("Meritzfire2222",""+ Arrays.toString(ar));
				folderPath = ar[0] + "/MeritzOne";
				if(!new File(folderPath).exists()){
					Log.d("Meritzfire2222","mkdir2==" + new File(folderPath).mkdirs());
				}
			} else {
				File folder = new File("/mnt/sdcard//MeritzOne");
				if(!folder.exists()){
					Log.d("Meritzfire","mkdir==" + folder.mkdir());
				}
				folderPath = "/mnt/sdcard//MeritzOne";
			}
		} catch (Exception e) {
			File folder = new File("/mnt/sdcard//MeritzOne");
			if(!folder.exists()){
				Log.d("Meritzfire","mkdir==" + folder.mkdir());
			}
			folderPath = "/mnt/sdcard//MeritzOne";
		}

		// If either extra is absent, the value is null; URLEncoder.encode then throws
		// NullPointerException, and the catch below leaves mFileUrl empty.
		Intent intent = getIntent();
		mFileUrl = intent.getStringExtra("fileurl");
		mFileNm = intent.getStringExtra("filenm");

		try {
			String encUrl = URLEncoder.encode(mFileUrl, "UTF-8");

			// The "%3A%2F%2F" replacement must run before the single "%2F" and "%3A" ones so the
			// scheme separator comes back as "://".
			encUrl = encUrl.replaceAll("%3A%2F%2F","://");
			encUrl = encUrl.replaceAll("%2F","/");
			encUrl = encUrl.replaceAll("\\+","%20");
			encUrl = encUrl.replaceAll("%3D","=");
			encUrl = encUrl.replaceAll("%26","&");
			encUrl = encUrl.replaceAll("%3F","?");
			encUrl = encUrl.replaceAll("%3A",":");

			// The timestamp uses Asia/Seoul whatever the device zone is, giving 14 digits such as
			// 20240101093000 for 9:30:00 on that date.
			Date d = Calendar.getInstance().getTime();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
			String timeString = format.format(d);

			// The plaintext is pipe-joined as employee number, timestamp and URL; the encrypted
			// result travels as the single id query parameter.
			String src = GlobalData.m_empNo + "|" + timeString + "|" + encUrl;
			String enString = CryptLib.encAES(src);

			String mFileUrl2 = GlobalData.FileDownUrl + "?id=" + enString;
			// Employees listed in fDownUsers are sent to FileDownUrl2 instead of FileDownUrl. The
			// loop below also takes them off the DRM path.
			for(String str : fDownUsers){
				if(str.equalsIgnoreCase(GlobalData.m_empNo)){
					mFileUrl2 = GlobalData.FileDownUrl2 + "?id=" + enString;
					break;
				}
			}
			Log.e("MeritzOne", "###fileUrl:" + mFileUrl2);

			mFileUrl = mFileUrl2;
		} catch (Exception e) {
			// On any failure the empty string is still handed on to the DRM viewer or the
			// downloader below.
			mFileUrl = "";
		}

		//DRM 적용 회사 여부를 체크한다. 다운로드 허용 사용자는 제외한다.
		boolean useDrmViewer = false;

		// drmUser ends as 0 or 1: set from the company code and the user list alone.
		int drmUser =0;
		for(String str : useDrmComps){
			if(str.equalsIgnoreCase(GlobalData.m_compCd)){
				drmUser++;
				break;
			}
		}

		for(String str : fDownUsers){
			if(str.equalsIgnoreCase(GlobalData.m_empNo)){
				drmUser = 0;
				break;
			}
		}

		// drmUser is at most 1, so this test simply means a company match that the user-list loop
		// did not clear.
		if(drmUser > 0){
			useDrmViewer = true;
		}

		if(useDrmViewer) {
			// The DRM path skips the permission check and the local save; the viewer receives the
			// server link itself.
			openDrmDocument(mFileUrl);
		} else {
			//버전에 따라 저장권한여부 체크
			if(Version.SR0003()) {
				// With permission already granted, the download starts at once; otherwise it waits
				// for onRequestPermissionsResult.
				boolean granted = checkPermission();

				if (granted) {
					try {
						onDownloadClick(mFileUrl, mFileNm, 1);

					} catch (Exception ignored) {
					}
				} else {
					// 권한 요청
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
							0);
				}
			} else {
				try {
					onDownloadClick(mFileUrl,mFileNm,1);

				} catch(Exception ignored) {}
			}
		}
	}

	/**
	 * Both read and write storage permissions must be granted for true; one missing leads to the
	 * request in onCreate.
	 */
	private boolean checkPermission() {
		// Below API 23 there are no runtime permissions, so this returns true without checking.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}
	//=============================================================//

	//=============================================================//
	private void openDrmDocument(String url) {
		// A null launch intent means the viewer package is not installed. The intent is used only
		// as that test and is never started.
		Intent intent = getPackageManager().getLaunchIntentForPackage("com.fasoo.m.drmviewer");

		if(intent == null) { // 뷰어 미설치

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("DRM 문서를 조회하기 위한 파수 뷰어가 설치되어 있지 않습니다. 뷰어 앱을 설치하시겠습니까?");
			builder.setCancelable(false);
			builder.setPositiveButton("예",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Intent MyIntent;
					try {
						MyIntent = new Intent(Intent.ACTION_VIEW);
						// The market: scheme opens the store page for the viewer. The activity
						// finishes only if startActivity succeeds; on failure it stays open with
						// the dialog gone.
						MyIntent.setData(Uri.parse("market://details?id=com.fasoo.m.drmviewer"));
						startActivity(MyIntent);
						finish();
					}
					catch(Exception e) {
					}
				}
			});
			builder.setNegativeButton("아니오",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();

		} else {

			try {
				// The whole download link is encoded again, so its own "?" and "&" cannot merge
				// with these parameters appended after it in the custom-scheme link.
				String param = "&authType=2&afterDelete=true&overWrite=true&saveFile=none";
				String delimeter = "fasooview://open/url=";
				String urlEnc = URLEncoder.encode(url, "UTF-8");
				String urlLaunch = delimeter + urlEnc + param;

				Intent intentDrm = null;
				intentDrm = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLaunch));
				startActivity(intentDrm);

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Maps an extension without its dot to a MIME type, ignoring case. For example, "Docx" gives
	 * application/msword, while an unknown or empty extension falls back to application/pdf.
	 */
	public String getFileDataType(String ext) {
		String fileDataType = "application/pdf";
		if(ext.equalsIgnoreCase("mp3")){    		// 음악 파일
			fileDataType = "audio/*";
		} else if(ext.equalsIgnoreCase("mp4")){	// 동영상 파일
			fileDataType = "video/*";
		} else if( ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")  || ext.equalsIgnoreCase("JPG") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp")){		// 이미지 파일
			fileDataType = "image/*";
		} else if(ext.equalsIgnoreCase("txt")){	// 텍스트 파일
			fileDataType = "text/*";
		} else if( ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {	// MS워드
			fileDataType = "application/msword";
		} else if( ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")) {	// MS액셀
			fileDataType = "application/vnd.ms-excel";
		} else if( ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")) {	// MS파워포인트
			fileDataType = "application/vnd.ms-powerpoint";
		} else if(ext.equalsIgnoreCase("pdf")){	// PDF 파일
			fileDataType = "application/pdf";
		} else if(ext.equalsIgnoreCase("hwp")){	// 한글파일
			fileDataType = "application/haansofthwp";
		} else {
			fileDataType = "application/pdf";
		}

		return fileDataType;
	}

	/**
	 * 파일 다운로드 메소드
	 * mode : 1=최초 다운로드, 2=다시받기.
	 * @param url 파일 다운로드 주소.
	 * @param saveFileName 파일 로컬 저장값
	 */
	public void onDownloadClick(String url,String saveFileName,int mode) {
		//1. HttpDownloader 객체 생성
		final HttpDownloader downloader = new HttpDownloader();

		//2. 다운로드 완료시 호출되는 이벤트 리스너 지정
		downloader.setOnDownloadFileCompletedListener(new HttpDownloaderImpl.OnDownloadFileCompletedListener() {
			// Runs once the async download ends. It first closes the progress dialog, then shows
			// the error text or routes the saved file. The Version.SR0003 choice mirrors the one
			// made in onCreate.
			public void onDownloadFileCompleted(HttpDownloaderImpl.DownloadFileCompleted e) {
				try {
					if (downloadProgress != null && downloadProgress.isShowing())
						downloadProgress.cancel();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				//3. 기존 오류여부 체크요청
				if (e.exception != null) {
					ShowMessage("다운로드 하는데 오류가 발생하였습니다. \n" + e.exception.toString());

				} else {

					// A DRM-marked file is not opened locally; the viewer is sent mFileUrl, the
					// server link, instead.
					if(isDrmDoc(filedir)) {
						openDrmDocument(mFileUrl);
					} else {
						if(Version.SR0003()) {
							viewFile(filedir.getAbsolutePath());
						} else {
							viewFileOld();
						}
					}
				}
			}

			private void viewFile(String filePath) {

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

					Uri uri;
					File filedir = new File(filePath);  // 파일

					Intent intnet = new Intent(Intent.ACTION_VIEW);

					uri = FileProvider.getUriForFile(getApplicationContext(),
							getApplicationContext().getPackageName() + ".provider",
							filedir);

					intnet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// The text after the last dot is taken as the extension. "/x/report.HWP" gives
					// "HWP", which maps to application/haansofthwp. A path with no dot yields the
					// whole path, which falls back to application/pdf.
					String ext = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
					String fileDataType = getFileDataType( ext );		// 파일타입 추출
					intnet.setDataAndType(uri, fileDataType);
					intnet.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    // 권한 설정

					//뷰어 실행
					try {
						startActivity(intnet);
					} catch (Exception e1) {
						// 기존에 설치 된 어플리케이션이 없으므로 예외처리
						AlertDialog.Builder builder = new AlertDialog.Builder(FileDownLoad.this);
						builder.setTitle("파일실행 오류");
						builder.setMessage("해당파일을 실행할 수 있는 어플리케이션이 없습니다.\n파일을 열 수 없습니다.");

						builder.setPositiveButton("확인",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Closing the error dialog also closes this screen, because
								// nothing else remains for it to show.
								finish();
							}
						});

						AlertDialog dialog = builder.create();
						dialog.show();
					}

				} else {
					//안드로이드 버전 7.0 미만
					Intent intnet = new Intent(Intent.ACTION_VIEW);

					String ext = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
					String fileDataType = getFileDataType( ext );		// 파일타입 추출

					intnet.setDataAndType(Uri.parse("file://" + filePath), fileDataType);
					//뷰어 실행
					try {
						startActivity(intnet);
					} catch (Exception e1) {
						// 기존에 설치 된 어플리케이션이 없으므로 예외처리
						AlertDialog.Builder builder = new AlertDialog.Builder(FileDownLoad.this);
						builder.setTitle("파일실행 오류");
						builder.setMessage("해당파일을 실행할 수 있는 어플리케이션이 없습니다.\n파일을 열 수 없습니다.");

						builder.setPositiveButton("확인",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});

						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
			}

			// fileExt returns the extension with its leading dot, hence substring(1). A name
			// without a dot makes fileExt return null, and the resulting exception lands in the
			// error dialog below.
			void viewFileOld() {
				Toast.makeText(FileDownLoad.this, "확인중..", Toast.LENGTH_SHORT).show();
				//파일타입 알아내기
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				Intent intent = new Intent(Intent.ACTION_VIEW);

				try {
					String mimeType = mime.getMimeTypeFromExtension(fileExt(filedir.toString()).substring(1));
					intent.setDataAndType(Uri.fromFile(filedir), mimeType);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

				} catch (Exception ex) {
					// 기존에 설치 된 어플리케이션이 없으므로 예외처리
					AlertDialog.Builder builder = new AlertDialog.Builder(FileDownLoad.this);
					builder.setTitle("파일실행 오류");
					builder.setMessage("해당파일을 실행할 수 있는 어플리케이션이 없습니다.\n파일을 열 수 없습니다.");

					builder.setPositiveButton("확인",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});

					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}

		});

		//3. 다운로드 진행상태 변경 이벤트 리스너 지정
		downloader.setOnDownloadProgressChangedListener(new HttpDownloaderImpl.OnDownloadProgressChangedListener() {
			// Byte counts are shown in KiB, so a 5,242,880-byte file sets the maximum to 5120. The
			// maximum is reset only when the reported total changes.
			public void onDownloadProgressChanged(long current, long max) {

				if(downloadProgress.getMax() != (int)(max / 1024)) {
					downloadProgress.setMax((int)(max / 1024));
				}

				downloadProgress.setProgress((int)(current / 1024));
			}
		});

		//4 다운로드 실행.
		if(mode == 2) {
			// Mode 2 reuses folderPath from the earlier mode-1 call and skips the existence check,
			// so the download targets the name that already exists.
			if(!isInsideFolder(saveFileName)) {
				ShowMessage("다운로드 하는데 오류가 발생하였습니다.");
				return;
			}
			downloader.downloadFileAsync(url, folderPath + "/" + saveFileName, null);

			// 다운로드 진행률 표시를 위한 프로그래스 다이얼로그
			downloadProgress = new ProgressDialog(FileDownLoad.this);
			downloadProgress.setIndeterminate(false);
			downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloadProgress.setTitle(saveFileName + "을(를) 가져오는 중입니다.");
			downloadProgress.show();

		} else {

			// Recomputes folderPath exactly as onCreate does, so a mode-1 call does not depend on
			// onCreate's earlier result.
			try {
				//외부저장소 가져오기
				File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

				String str = file.getAbsolutePath();
				String[] ar = str.split("Android", 2);

				if(ar.length > 0) {
					Log.d("Meritzfire2222",""+ Arrays.toString(ar));
					folderPath = ar[0] + "/MeritzOne";
					if(!new File(folderPath).exists()){
						Log.d("Meritzfire2222","mkdir2==" + new File(folderPath).mkdirs());
					}
				} else {
					File folder = new File("/mnt/sdcard//MeritzOne");
					if(!folder.exists()){
						Log.d("Meritzfire","mkdir==" + folder.mkdir());
					}
					folderPath = "/mnt/sdcard//MeritzOne";
				}
			} catch (Exception e) {
				File folder = new File("/mnt/sdcard//MeritzOne");
				if(!folder.exists()){
					folder.mkdir();
				}
				folderPath = "/mnt/sdcard//MeritzOne";
			}

			// A name that resolves outside folderPath, such as "../x.pdf", is refused before any
			// File is made from it.
			if(!isInsideFolder(saveFileName)) {
				ShowMessage("다운로드 하는데 오류가 발생하였습니다.");
				return;
			}

			filedir = new File(folderPath, saveFileName);
			// An existing file shows the choice dialog instead of downloading, and no progress
			// dialog is created on this branch.
			if (filedir.exists()) {
				//파일이 있다면
				File_Duplication_Validation_msg("이미 같은이름의 파일이 존재합니다. ");
			} else {
				downloader.downloadFileAsync(url, folderPath + "/" + saveFileName, null);

				// 다운로드 진행률 표시를 위한 프로그래스 다이얼로그
				downloadProgress = new ProgressDialog(FileDownLoad.this);
				downloadProgress.setIndeterminate(false);
				downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				downloadProgress.setTitle(saveFileName + "을(를) 가져오는 중입니다.");
				downloadProgress.show();
			}
		}
	}

	/**
	 * Offers three choices: open the existing filedir, download it again through mode 2, or close
	 * the screen.
	 */
	public void File_Duplication_Validation_msg(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FileDownLoad.this);
		builder.setMessage(str);

		builder.setPositiveButton("파일실행",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//먼저 mimeType을 알아낸다.
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String ext = fileExt(filedir.toString());
				// A name without an extension leaves the MIME type null, and the chooser then
				// decides from the Uri alone.
				String mimeType = ext == null ? null : mime.getMimeTypeFromExtension(ext.substring(1));

				//그다음 Uri, MimeType을 설정
				intent.setDataAndType(Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? FileProvider.getUriForFile(getApplicationContext(),
						getApplicationContext().getPackageName() + ".provider", filedir) : Uri.fromFile(filedir), mimeType);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				//마지막으로 실행만 해준다.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(FileDownLoad.this, "해당파일을 실항할 수 있는 어플리케이션이 없습니다.\n파일을 열 수 없습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		builder.setNeutralButton("다시받기", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				try {
					dialogInterface.dismiss();
				} catch(Exception e){}

				// Re-enters onDownloadClick with the same server link and name; mode 2 downloads
				// without asking again.
				onDownloadClick(mFileUrl,mFileNm,2);
			}
		});

		builder.setNegativeButton("취소",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						} catch(Exception e) {}

						finish();
					}
				}
		);
		builder.show();
	}

	/**
	 * Compares canonical paths with a trailing separator, so a sibling such as "MeritzOneX/a" or
	 * the folder itself is rejected. An IOException also counts as outside.
	 */
	private boolean isInsideFolder(String saveFileName) {
		try {
			String base = new File(folderPath).getCanonicalPath();
			String target = new File(folderPath + "/" + saveFileName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns the lowercased text from the last dot, keeping the dot. Any query is dropped first,
	 * and the result is cut at "%" or "/". For example, "/d/a.PDF?x=1" gives ".pdf" and
	 * "/d.v/file" gives ".v". A path with no dot gives null.
	 */
	private String fileExt(String url) {
		if(url.indexOf("?")>-1){
			url = url.substring(0,url.indexOf("?"));
		}
		if(url.lastIndexOf(".")== -1){
			return null;
		} else {
			String ext = url.substring(url.lastIndexOf("."));
			if(ext.indexOf("%")>-1){
				ext = ext.substring(0,ext.indexOf("%"));
			}
			if(ext.indexOf("/")>-1){
				ext = ext.substring(0,ext.indexOf("/"));
			}
			return ext.toLowerCase();
		}
	}

	//=============================================================//
	//=============================================================//
	/**
	 * DRM 문서 여부 체크
	 */
	private boolean isDrmDoc(File file) {
		BufferedReader brTmp = null;
		boolean isDrmYn = false;

		try {
			brTmp = new BufferedReader(new FileReader(file));
			String strTmp = brTmp.readLine();
			// Only the first line is scanned for the container marker. An empty file makes
			// readLine return null; the exception is swallowed and false results.
			if (strTmp.contains("FasooSecureContainer")) isDrmYn = true;
			else isDrmYn = false;

		} catch (Exception ignored) {
		} finally{
			if(brTmp!=null){
				try {
					brTmp.close();
				} catch (Exception ignored) {}
			}
		}

		return isDrmYn;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		// Returning to this activity from a viewer or from settings closes it instead of showing
		// it again.
		finish();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// Deletes every entry directly inside folderPath when the activity is destroyed, so
		// downloads do not outlive it. listFiles returning null is treated as empty, and
		// File.delete leaves non-empty subfolders in place.
		File mFolder = new File(folderPath);
		if(mFolder.exists()){
			File[] files = mFolder.listFiles();
			for(File f : files == null ? new File[0] : files){
				f.delete();
			}
		}

		super.onDestroy();
	}
}
