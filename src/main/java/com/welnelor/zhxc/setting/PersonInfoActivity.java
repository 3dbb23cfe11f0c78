/*
 * Lets the signed-in user edit their name, sex and avatar. initWidget builds the views, then
 * initData fills them from the "userInfo" preferences and loads the stored avatar URL through
 * Volley. A name change goes through ChangNameActivity (request 111, result 112). A new avatar
 * comes from the camera or the gallery through a popup; its path is kept in imgPath and shown
 * through compressImg. Tapping ok posts the name, sex and any new avatar, and a reply whose error
 * is "0" writes the server's avatar, username and sex back into the same preferences.
 */
package com.welnelor.zhxc.setting;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.welnelor.zhxc.ChangNameActivity;
import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.myview.CustomDialog;
import com.welnelor.zhxc.user.youmeng.MyApplication;
import com.welnelor.zhxc.util.ImageUtil;
import com.welnelor.zhxc.util.SDCardUtils;
import com.welnelor.zhxc.util.StringUtil;
import com.welnelor.zhxc.utils.StringUtils;
import com.welnelor.zhxc.utils.ToJson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity {
	private EditText edt_name;
	private LinearLayout layout_PersonPic;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private ImageView menuImgHeadPortrait;
	/**
	 * Request codes for the gallery and the camera; dealWithUploadImageOnActivityResult picks the
	 * branch by these values.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Resolved once when the class loads; mkdirs runs before each camera or gallery request so the
	 * directory exists when the file is named.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory(), "/zhaixiche/Camera");
	/**
	 * Set just before the camera is launched and read back in the CAMERA_WITH_DATA branch, because
	 * the camera writes to this file through EXTRA_OUTPUT.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Empty means no new avatar was chosen; sendPersonInfo attaches a file only when the length is
	 * non-zero.
	 */
	private String imgPath = "";
	public static final int RESULT_CODE = 3333;
	private String token;
	private String userId;
	private String userName;
	/**
	 * Holds the stored value until a radio change, then "1" for the first button or "2" otherwise;
	 * sent as-is in the update.
	 */
	private String sex;
	/**
	 * Shown when ok is tapped; each exit path of sendPersonInfo, including the early return,
	 * dismisses it.
	 */
	private Dialog loadingDialog;
	@Override
	public void initWidget() {
		// setContentView must come first, since initView and initData look up views in this
		// layout.
		setContentView(R.layout.activity_person_info);
		initView();
		initData();
	}

	private void initData() {
		SharedPreferences sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		 userId=sp.getString("userId", "");
		 token=sp.getString("token", "");
		String telephone=sp.getString("phone", "");
		String avatar=sp.getString("avatar", "");
		userName=sp.getString("userName", "");
		sex=sp.getString("sex", "");
		Log.e("tag",sex);
		
		edt_name=(EditText) findViewById(R.id.edt_name);
		edt_name.setText(userName);
		TextView tv_phone=(TextView) findViewById(R.id.tv_phone);
		telephone=StringUtils.getPhoneString(telephone);
		tv_phone.setText(telephone);
		
		//初始化时以本地保存的sex为准
		RadioGroup rg_xingbei=(RadioGroup) findViewById(R.id.rg_xingbei);
		final RadioButton man=(RadioButton) findViewById(R.id.radio0);
		final RadioButton woman=(RadioButton) findViewById(R.id.radio1);
		// The listener is registered before the initial setChecked below, so that call can also
		// run it and turn sex into "1" or "2".
		rg_xingbei.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean checked=man.isChecked();
				if (checked) {
					sex="1";
				}else {
					sex="2";
				}
				Log.e("tag", "man"+checked);
			}
		});
		// Any stored value ending in "1" selects the first button; anything else, including the
		// empty default, selects the second.
		if (sex.endsWith("1")) {
			man.setChecked(true);
		}else {
			woman.setChecked(true);
		}
		// A tap is handled by the edt_name case in widgetClick, which opens ChangNameActivity with
		// the current name.
		edt_name.setOnClickListener(this);
		menuImgHeadPortrait=(ImageView) findViewById(R.id.menuImgHeadPortrait);
		loadImageByVolley(avatar);
	}

	private void loadImageByVolley(String avatar) {
		// The request queue is the one held by MyApplication, so requests share the app's queue
		// rather than a queue per call.
		RequestQueue requestQueue = MyApplication.mQueue;
		
		// No sizeOf override, so the limit counts entries: at most 20 bitmaps. A fresh cache is
		// built on every call; the queue is the app's shared one.
		final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
				20);
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap value) {
				lruCache.put(key, value);
			}

			@Override
			public Bitmap getBitmap(String key) {
				return lruCache.get(key);
			}
		};
		ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
		// touxiangnil is used both while loading and on error, so an empty or failing avatar URL
		// leaves the placeholder in place.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(menuImgHeadPortrait,//imgeView控件
				R.drawable.touxiangnil,
				R.drawable.touxiangnil);
		//url为服务器路径
		imageLoader.get(avatar, listener);
	}

	private void initView() {
		ImageView ok=(ImageView) findViewById(R.id.iv_ok);
		ImageView back=(ImageView) findViewById(R.id.iv_back);
		ok.setOnClickListener(this);
		back.setOnClickListener(this);
		//头像布局
		layout_PersonPic = (LinearLayout) findViewById(R.id.layout_PersonPic);
		layout_PersonPic.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		// Also serves the three popup items registered in initPopWindow; their cases assume
		// popupWindow was created by an earlier tap on the avatar row.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_ok:
			loadingDialog = CustomDialog.createLoadingDialog(this, "正在上传信息请稍后...");
			loadingDialog.show();
			sendPersonInfo();
			break;
		case R.id.edt_name:
			Bundle bundle=new Bundle();
			Intent intent=new Intent(getApplicationContext(), ChangNameActivity.class);
			bundle.putString("name", userName);
			intent.putExtras(bundle);
			// onActivityResult copies the returned name into the field only for request 111 with
			// result 112.
			startActivityForResult(intent, 111);
			break;
		case R.id.tv_cancel:
			popupWindow.dismiss();
			break;
		// 头像设置
		case R.id.layout_PersonPic:
			initPopWindow();
			break;
		case R.id.tv_choose:
			doPickPhotoFromGallery();
			popupWindow.dismiss();
			break;
		case R.id.tv_takePhoto:
			doTakePhoto();
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	//修改用户信息
	private void sendPersonInfo() {
		//获取参数信息
		AsyncHttpClient httpClient=new AsyncHttpClient();
		// The profile fields are serialized by ToJson.mapToJson and sent as one "content" form
		// field next to the optional file part.
		String url=Utrls.changInfo;
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("type", "changeProfile");
		map.put("userID", userId);
		map.put("token", token);
		map.put("username", edt_name.getText().toString());
		map.put("sex", sex);
		String content=ToJson.mapToJson(map);
		Log.e("tag-personInfo", content);
		RequestParams params=new RequestParams();
		// The file is built from the bitmap that compressImg returns, re-encoded as PNG at quality
		// 100, and written under the cache directory as "img".
		if(imgPath.length()!=0){
			try { 
				Bitmap xBitmap=compressImg(imgPath);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				xBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				//getFileFromBytes将字节转化为文件  
				File fStream=StringUtils.getFileFromBytes(os.toByteArray(),new File(getCacheDir(), "img").getPath());
				//上传缩小并旋转后的头像文件
				params.put("avatar", fStream);
				Log.e("tag", imgPath);
			} catch (Exception e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				showToast(getApplicationContext(),"拍摄失败，请重新拍摄");
				return;
			}
		}
			params.put("content", content);
			
			httpClient.post(url, params, new TextHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						Log.e("tag", responseString);
						JSONObject jsonObject=new JSONObject(responseString);
						// An error value of "0" marks success; a missing key throws JSONException,
						// which only closes the dialog.
						String error=jsonObject.getString("error");
						if (error.equals("0")) {
							JSONObject data = jsonObject.getJSONObject("data");
							SharedPreferences sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
							//更新本地保存的用户信息
							SharedPreferences.Editor editor=sp.edit();
							editor.putString("avatar", data.getString("avatar"));
							editor.putString("userName", data.getString("username"));
							editor.putString("sex", data.getString("sex"));
							// commit writes synchronously, so the new values are in preferences
							// before the success toast.
							editor.commit();

							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							//提示信息成功
							showToast(getApplicationContext(), "修改成功");
						}else {
							String msg=jsonObject.getString("msg");
							Log.e("error",msg+error);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							showToast(getApplicationContext(),msg);

						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					showToast(getApplicationContext(),"网络异常，请检查网络");
				}
			});
	}
	/**
	 * A new popup is built on every tap, covering the whole window, and its item views are wired
	 * to this activity's click handling.
	 */
	private void initPopWindow() {  
        inflater = LayoutInflater.from(this.getApplicationContext());  
        View view = inflater.inflate(R.layout.pop_touxiang, null);  
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,  
                ViewGroup.LayoutParams.MATCH_PARENT);  
        popupWindow.setOutsideTouchable(true);  
        popupWindow.setBackgroundDrawable(new PaintDrawable());  
        popupWindow.setAnimationStyle(R.style.popupWindowAnim);  
        popupWindow.update();  
        popupWindow.setFocusable(true);  
        ColorDrawable dw = new ColorDrawable(100);
        // This replaces the PaintDrawable set above; a background is needed for the outside-touch
        // dismissal to work.
        popupWindow.setBackgroundDrawable(dw); 
        
        popupWindow.showAtLocation(layout_PersonPic, Gravity.BOTTOM, 0, 0);
        //点击popwindow后返回
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
        //照相
        TextView tv_takePhoto = (TextView) view.findViewById(R.id.tv_takePhoto);
        //相册获得
		TextView tv_choose=(TextView) view.findViewById(R.id.tv_choose);
		//取消
		TextView tv_cancel=(TextView) view.findViewById(R.id.tv_cancel);
		
		tv_takePhoto.setOnClickListener(this);
		tv_choose.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
    }
	/**
	 * The photo file is named from the current time; if no activity handles the capture intent, a
	 * toast is shown instead.
	 */
	private void doTakePhoto() {
		if (!SDCardUtils.isSDCardEnable()) {
			showToast(this, "没有SDCard");
			return;
		}
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名

			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有照相机程序", Toast.LENGTH_LONG).show();
		}
	}




	// 请求Gallery程序
	protected void doPickPhotoFromGallery() {
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			final Intent intent = getPhotoPickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getPhotoPickIntent(File f) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * The name is "IMG_", the date and time down to the second, then ".jpg", so two calls within
	 * the same second give the same name.
	 */
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}


	/**
	 * The name result is handled first; every result is then passed on for the avatar branches,
	 * which ignore request 111.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==111&& resultCode==112) {
			String name=data.getStringExtra("name");
			edt_name.setText(name);
		}
		dealWithUploadImageOnActivityResult(requestCode, resultCode, data);
		
	}

	private void dealWithUploadImageOnActivityResult(int requestCode,
			int resultCode, Intent data) {
		// A cancelled pick or capture returns here and leaves imgPath and the shown avatar
		// unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			try {
				imgPath = mCurrentPhotoFile.getPath();
				showThumbnails(imgPath);
			}catch (Exception e) {
				e.printStackTrace();
				showToast(this, "拍摄失败，请重新拍摄");
			}
			break;
		case PHOTO_PICKED_WITH_DATA: // 相册
			if (data != null) {
				try {
					ContentResolver cr = getContentResolver();
					Uri uri = data.getData();
					// The path comes from ImageUtil.getUriString; any exception is only logged,
					// and the previous imgPath stays.
					imgPath = ImageUtil.getUriString(uri, cr);
					showThumbnails(imgPath);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}
	private void showThumbnails(String statPhotoPath) {
		// compressImg can return null, in which case the image view is cleared.
		menuImgHeadPortrait.setImageBitmap(compressImg(statPhotoPath));
	}
	/**
	 * 缩小头像图片并按EXIF方向旋转，
	 * 同时以JPEG质量压缩检查字节大小（不超过50KB）
	 */
	private Bitmap compressImg(String statPhotoPath) { 
		//为了判空
		if (StringUtil.isNotNull(statPhotoPath)) {
			int quality = 100;
			int tmpRootate = 0;
			// The EXIF tag is read from the source file, not the bitmap, so rotation follows the
			// original photo's orientation.
			Bitmap xBitmap=ImageUtil.parseHeadBitmapToLittle(statPhotoPath);
			try {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				ExifInterface exifInterface = new ExifInterface(statPhotoPath);
				int result = exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_UNDEFINED);
				switch (result) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					tmpRootate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					tmpRootate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					tmpRootate = 270;
					break;
				// Undefined, normal and mirrored orientations all leave tmpRootate at 0, so no
				// rotation is applied.
				default:
					break;
				}
				if (xBitmap != null) {
					if (tmpRootate > 0) {
						Matrix matrix = new Matrix();
						matrix.setRotate(tmpRootate);
						Bitmap rotaBitmap = Bitmap.createBitmap(xBitmap, 0, 0,
								xBitmap.getWidth(), xBitmap.getHeight(), matrix,
								true);
						if (rotaBitmap != null) {
							// The original is recycled only once the rotated copy exists, so
							// xBitmap always points to a usable bitmap.
							xBitmap.recycle();
							xBitmap = rotaBitmap;
						}
					}
					// 质量压缩方法,把压缩后的数据存放到baos中
					xBitmap.compress(Bitmap.CompressFormat.JPEG, quality,
							outStream);
					// Quality drops after each encode, so the encodes run at 100, 100, 90, 80 and
					// so on; for example, 80 KB, then 80 KB, then 45 KB stops the loop after the
					// 90 pass.
					while (outStream.toByteArray().length > 50 * 1024) { // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
						outStream.reset();
						xBitmap.compress(Bitmap.CompressFormat.JPEG, quality,
								outStream);
						quality -= 10;// 每次都减少10
					}
					return xBitmap;
				}
			} catch (java.lang.OutOfMemoryError e) { 
				System.gc();
			} catch (IOException e) {  
				e.printStackTrace();
			}
		}else {
			showToast(this, "图片路径为空");
		}
		return null;
	}
}
