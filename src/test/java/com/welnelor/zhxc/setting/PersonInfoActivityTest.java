package com.welnelor.zhxc.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.ChangNameActivity;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.newmain.NewMainActivity;

public class PersonInfoActivityTest extends AppHarness {

	/** Opens the avatar popup and taps one of its choices; returns the picker the app starts. */
	static Intent pickAvatar(PersonInfoActivity info, int choice) {
		click(info, R.id.layout_PersonPic);
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (root.findViewById(choice) != null) root.findViewById(choice).performClick();
		}
		return shadowOf(info).getNextStartedActivity();
	}

	/** The media provider's file scan that starting the camera with a file Uri asks for (targetSdk 23); keeps the file Uri. */
	public static class MediaScan extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A black PNG of the size as a photo. */
	static void writePng(File file, int width, int height) throws Exception {
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	static SharedPreferences userInfo() {
		return app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	@Test
	public void nameSexAndGalleryAvatarReachServerAndMenu() throws Exception {
		loginAs(PHONE);
		ActivityController<NewMainActivity> menu = Robolectric.buildActivity(NewMainActivity.class).setup();
		click(menu.get(), R.id.menuImgHeadPortrait);
		PersonInfoActivity info = launch(shadowOf(menu.get()).getNextStartedActivity());
		click(info, R.id.edt_name);
		Intent toName = shadowOf(info).getNextStartedActivity();
		ChangNameActivity name = launch(toName);
		assertEquals("张三", text(name, R.id.edt_name));
		type(name, R.id.edt_name, "张小三");
		click(name, R.id.iv_ok);
		shadowOf(info).receiveResult(toName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		assertEquals("张小三", text(info, R.id.edt_name));
		click(info, R.id.radio1);
		Intent gallery = pickAvatar(info, R.id.tv_choose);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		File png = new File(app().getFilesDir(), "me.png");
		writePng(png, 800, 400);
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		click(info, R.id.iv_ok);
		waitForToast("修改成功");
		assertEquals("张小三", server.user(PHONE).get("username").getAsString());
		assertEquals("2", server.user(PHONE).get("sex").getAsString());
		assertEquals("张小三", userInfo().getString("userName", ""));
		assertEquals("2", userInfo().getString("sex", ""));
		BufferedImage sent = ImageIO.read(new URL(userInfo().getString("avatar", "")));
		assertEquals(200, sent.getWidth());
		assertEquals(100, sent.getHeight());
		menu.pause().stop().restart().start().resume();
		assertEquals("张小三", text(menu.get(), R.id.menuName));
	}

	@Test
	public void cameraAvatarRefusedByServerKeepsUserInfo() throws Exception {
		loginAs(PHONE);
		userInfo().edit().putString("token", "stale").commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		PersonInfoActivity info = launch(PersonInfoActivity.class);
		Intent camera = pickAvatar(info, R.id.tv_takePhoto);
		writePng(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 4, 4);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		ImageView shown = (ImageView) info.findViewById(R.id.menuImgHeadPortrait);
		assertEquals(4, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		type(info, R.id.edt_name, "王五");
		click(info, R.id.iv_ok);
		waitForToast("请先登录");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("张三", userInfo().getString("userName", ""));
		assertEquals("张三", server.user(PHONE).get("username").getAsString());
		assertEquals("", server.user(PHONE).get("avatar").getAsString());
	}
}
