/*
 * Tests the attestation forms for a person, a company and a lawyer, and the avatar change. Each
 * test signs a user in through the AppTest helpers, opens a screen from a Me tab row or builds it
 * directly, fills fields and supplies photos. A photo is supplied by answering the photo sheet's
 * camera or album request with a small JPEG. Tests then check the toast, the user record and file
 * count the server keeps, and what the screens show. Tapping a photo area must come before
 * takePhoto or pickFromAlbum, because both act on the latest dialog, which is the sheet that tap
 * opens.
 */
package com.app.rrzclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.activity.Activity_Attestation;
import com.app.rrzclient.activity.Activity_Attestation_Company;
import com.app.rrzclient.activity.Activity_Attestation_Lawyer;
import com.app.rrzclient.activity.Activity_Attestation_Personal;
import com.app.rrzclient.activity.MeInfoActivity;
import com.app.rrzclient.utils.UserUtils;
import com.zensavia.addresspicker.widget.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Attestation from the Me tab, with photos from the camera and the album, and the avatar change. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttestationTest extends AppTest {

	@Test
	public void personalRefusedThenRedoneAndShownInDetails() throws Exception {
		// A person with auth "4", not attested, so row 2 of the Me tab opens the personal form, as
		// the next assertion checks.
		JSONObject me = signIn("2", "4", "1");
		ActivityController<MainActivity> ctl = meTab();
		MainActivity main = ctl.get();
		Activity form = openRow(main, 2);
		assertTrue(form instanceof Activity_Attestation_Personal);
		settle();
		type(form, R.id.et_register_realName, "张三");
		// The server refuses this ID number; the second run below sends the one ending in X.
		type(form, R.id.et_register_id, "110105194912310021");
		type(form, R.id.et_register_email, "zhang@example.com");
		// The front photo comes from the camera and the back from the album here, and the other
		// way round on the redo, so each source is used for both sides.
		form.findViewById(R.id.rl_register_front).performClick();
		takePhoto(form);
		form.findViewById(R.id.rl_register_back).performClick();
		pickFromAlbum(form);
		form.findViewById(R.id.tv_register_next).performClick();
		// The form closes on a refusal too; the refusal's reason arrives as the toast.
		waitFor(form::isFinishing);
		assertEquals("认证未通过：身份证号有误", ShadowToast.getTextOfLatestToast());
		assertEquals("3", UserUtils.loadUser().getAuth());
		// Pausing and resuming the main screen makes the Me tab bind its rows again, so row 2
		// shows the failed state saved locally as auth "3".
		ctl.pause().resume();
		ListView rows = (ListView) main.findViewById(R.id.me_listview);
		assertEquals("认证失败", ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.mine_listview_item_txtContent)).getText().toString());

		Activity redo = openRow(main, 2);
		settle();
		// The redo form shows the server's reason and keeps the name entered before, so only the
		// ID number and the photos are given again.
		assertTrue(texts(redo).contains("身份证号有误"));
		assertTrue(texts(redo).contains("张三"));
		type(redo, R.id.et_register_id, "11010519491231002X");
		redo.findViewById(R.id.rl_register_front).performClick();
		pickFromAlbum(redo);
		redo.findViewById(R.id.rl_register_back).performClick();
		takePhoto(redo);
		redo.findViewById(R.id.tv_register_next).performClick();
		waitFor(redo::isFinishing);
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		// Read from the server's user record, not from the user saved on the device.
		assertEquals("2", server.users.get(me.getString("id")).getString("auth"));

		Activity details = openRow(main, 2);
		assertTrue(details instanceof Activity_Attestation);
		settle();
		// The label and value are joined by a full-width space, which the expected text must
		// contain.
		assertTrue(texts(details).contains("身份证号:　11010519491231002X"));
	}

	@Test
	public void detailsRefusedForAnEndedSessionKeepMyAttestation() throws Exception {
		JSONObject me = signIn("1", "2", "1");
		// The server now holds another token for this user, so the details request from this
		// device is refused as an ended session.
		server.users.get(me.getString("id")).put("token", "signed-in-elsewhere");
		Activity details = openRow(meTab().get(), 2);
		settle();
		// The refusal does not overwrite the saved auth "2"; the details screen still opens, with
		// its licence number field left empty.
		assertEquals("2", UserUtils.loadUser().getAuth());
		assertTrue(texts(details).contains("执业证号:　"));
	}

	@Test
	public void companyNeedsAWellFormedCodeAndPassesWithRegionAndFrontPhoto() throws Exception {
		JSONObject me = signIn("3", "4", "1");
		Activity form = openRow(meTab().get(), 2);
		settle();
		type(form, R.id.et_realNameC_name, "北京某某科技有限公司");
		// The "~" fails the form's own format check, so the toast appears without any request and
		// without settle().
		type(form, R.id.et_realNameC_code, "91110105MA01~34567");
		type(form, R.id.et_realNameC_legal, "李四");
		type(form, R.id.et_realNameC_email, "li@example.com");
		type(form, R.id.et_realNameC_address, "建国路1号");
		form.findViewById(R.id.tv_realNameC_next).performClick();
		assertEquals("统一社会信用代码格式不正确", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_realNameC_code, "91110105MA01234567");
		form.findViewById(R.id.tv_realNameC_next).performClick();
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		// Only the province wheel is turned, to index 1; the district the server stores below,
		// 东城区, follows from that choice.
		pickRegion(form, R.id.tv_realNameC_address, 1);
		form.findViewById(R.id.rl_register_front).performClick();
		pickFromAlbum(form);
		form.findViewById(R.id.tv_realNameC_next).performClick();
		waitFor(form::isFinishing);
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		JSONObject u = server.users.get(me.getString("id"));
		assertEquals("2", u.getString("auth"));
		assertEquals("91110105MA01234567", u.getString("corporation_organization_num"));
		assertEquals("东城区", u.getString("lawyer_firm_district"));
	}

	@Test
	public void formsClosedWhileTheFrontPhotoUploadsUploadNothingMore() throws Exception {
		JSONObject me = signIn("2", "4", "1");
		ActivityController<Activity_Attestation_Personal> personal = Robolectric.buildActivity(Activity_Attestation_Personal.class).setup();
		Activity form = personal.get();
		settle();
		type(form, R.id.et_register_realName, "张三");
		type(form, R.id.et_register_id, "11010519491231002X");
		type(form, R.id.et_register_email, "zhang@example.com");
		form.findViewById(R.id.rl_register_front).performClick();
		pickFromAlbum(form);
		form.findViewById(R.id.rl_register_back).performClick();
		takePhoto(form);
		// If the back photo's upload never starts after closing, the attestation is never
		// submitted, so the server keeps auth "4".
		closeWhileUploading(personal, R.id.tv_register_next);
		assertEquals("4", server.users.get(me.getString("id")).getString("auth"));

		// The server's file store counts across the whole test, so it is emptied before each form;
		// closeWhileUploading expects exactly one file.
		server.files.clear();
		JSONObject company = signIn("3", "4", "1");
		ActivityController<Activity_Attestation_Company> ctl = Robolectric.buildActivity(Activity_Attestation_Company.class).setup();
		settle();
		fillCompany(ctl.get());
		closeWhileUploading(ctl, R.id.tv_realNameC_next);
		assertEquals("4", server.users.get(company.getString("id")).getString("auth"));

		server.files.clear();
		JSONObject lawyer = signIn("1", "4", "1");
		ActivityController<Activity_Attestation_Lawyer> lawyerForm = Robolectric.buildActivity(Activity_Attestation_Lawyer.class).setup();
		settle();
		fillLawyer(lawyerForm.get());
		lawyerForm.get().findViewById(R.id.rl_register_back).performClick();
		// fillLawyer gives only the front photo; the back comes from the album here so the form
		// gets as far as uploading.
		pickFromAlbum(lawyerForm.get());
		closeWhileUploading(lawyerForm, R.id.tv_register_next);
		assertEquals("4", server.users.get(lawyer.getString("id")).getString("auth"));
	}

	@Test
	public void aCompanyResubmittedAfterItsBackPhotoFailedSendsBothPhotos() throws Exception {
		signIn("3", "4", "1");
		final Activity form = Robolectric.buildActivity(Activity_Attestation_Company.class).setup().get();
		settle();
		fillCompany(form);
		form.findViewById(R.id.tv_realNameC_next).performClick();
		// the front photo is stored; the back photo's upload then finds the storage down
		while (server.files.isEmpty()) {
			Thread.sleep(20);
		}
		String storage = System.getProperty("oss.endpoint");
		// Uploads now go to a path of the test server that fails, so the back photo's upload fails
		// and the form shows its retry toast.
		System.setProperty("oss.endpoint", server.base() + "down/");
		try {
			waitFor(() -> "图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored in finally, so later uploads in this JVM reach the working storage even if
			// the wait times out.
			System.setProperty("oss.endpoint", storage);
		}
		form.findViewById(R.id.tv_realNameC_next).performClick();
		waitFor(form::isFinishing);
		// the front photo again and the back photo: not the front photo twice
		assertEquals(3, server.files.size());
	}

	/** Fills the company's form, with a front photo from the album and a back photo from the camera. */
	private static void fillCompany(Activity form) throws Exception {
		type(form, R.id.et_realNameC_name, "北京某某科技有限公司");
		type(form, R.id.et_realNameC_code, "91110105MA01234567");
		type(form, R.id.et_realNameC_legal, "李四");
		type(form, R.id.et_realNameC_email, "li@example.com");
		type(form, R.id.et_realNameC_address, "建国路1号");
		// The region is picked before the photos; the photo sheet is then the latest dialog for
		// each tap.
		pickRegion(form, R.id.tv_realNameC_address, 1);
		form.findViewById(R.id.rl_register_front).performClick();
		pickFromAlbum(form);
		form.findViewById(R.id.rl_register_back).performClick();
		takePhoto(form);
	}

	/** Fills the lawyer's form and takes its front photo. */
	private static void fillLawyer(Activity form) throws Exception {
		type(form, R.id.et_register_number, "11101201010123456");
		type(form, R.id.et_register_realName, "王五");
		type(form, R.id.et_register_id, "11010519491231002X");
		type(form, R.id.et_register_company, "某某律师事务所");
		type(form, R.id.et_register_email, "wang@example.com");
		type(form, R.id.et_register_detial, "金融街1号");
		// Index 3 on the province wheel; lawyerNeedsBothLicencePhotosAndUploadsEachOnce expects
		// 广州市 as the resulting city.
		pickRegion(form, R.id.tv_register_address, 3);
		form.findViewById(R.id.rl_register_front).performClick();
		takePhoto(form);
	}

	/** Submits, goes back before the front photo's upload answers, and lets the answer reach the closed screen. */
	private static void closeWhileUploading(ActivityController<? extends Activity> ctl, int next) {
		ctl.get().findViewById(next).performClick();
		// Back is pressed and the screen destroyed straight after submitting, before the looper
		// runs, so the front photo's answer reaches a closed screen.
		ctl.get().onBackPressed();
		ctl.pause().stop().destroy();
		waitFor(() -> server.files.size() == 1);
		// Runs the looper for another 500 ms after the first file arrives, so that an upload
		// started by that answer would have time to reach the server.
		final long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1, server.files.size());
	}

	@Test
	public void lawyerNeedsBothLicencePhotosAndUploadsEachOnce() throws Exception {
		JSONObject me = signIn("1", "4", "1");
		Activity form = openRow(meTab().get(), 2);
		settle();
		fillLawyer(form);
		form.findViewById(R.id.tv_register_next).performClick();
		// The back photo is checked locally before anything is sent, so the toast is there at
		// once.
		assertEquals("请上传律师执业证背面照片", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.rl_register_back).performClick();
		pickFromAlbum(form);
		form.findViewById(R.id.tv_register_next).performClick();
		waitFor(form::isFinishing);
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", server.users.get(me.getString("id")).getString("auth"));
		assertEquals("广州市", server.users.get(me.getString("id")).getString("lawyer_firm_city"));
		// One front and one back photo: each uploaded once, though the form was submitted twice.
		assertEquals(2, server.files.size());
	}

	@Test
	public void avatarFromTheCameraIsCroppedUploadedAndShownOnTheMeTab() throws Exception {
		JSONObject me = signIn("2", "4", "1");
		ActivityController<MainActivity> ctl = meTab();
		MainActivity main = ctl.get();
		// Row 0 is the Me tab's head, which opens the profile screen; its own row 0 then opens the
		// photo sheet.
		Activity info = openRow(main, 0);
		settle();
		openRow(info, 0);
		takePhoto(info);
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.GREEN);
		// The crop result carries the picture as a Bitmap in the "data" extra; a plain green one
		// lets the Me tab's avatar be recognised below.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String face = server.users.get(me.getString("id")).getString("face_uri");
		// The new avatar address points at the test server, so the cropped picture was uploaded
		// there.
		assertTrue(face.startsWith(server.base()));

		info.finish();
		ctl.pause().resume();
		final ImageView head = (ImageView) main.findViewById(R.id.mine_head_img);
		// Pixel (5,5) with a green channel above 200 shows the Me tab loaded the uploaded green
		// picture rather than a placeholder.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& Color.green(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(5, 5)) > 200);
	}

	@Test
	public void profileIsFetchedAgainAfterTheAlbumIsLeftWithoutAPictureAndTakesALateResult() throws Exception {
		JSONObject me = signIn("2", "4", "1");
		ActivityController<MeInfoActivity> ctl = Robolectric.buildActivity(MeInfoActivity.class).setup();
		final Activity info = ctl.get();
		// 未绑定 is shown while the profile has no email, so this waits until the first fetch has
		// been shown.
		waitFor(() -> texts(info).contains("未绑定"));
		// the screen was made anew while the album was open: the result comes with no picker
		shadowOf(info).callOnActivityResult(210, Activity.RESULT_OK, new Intent());
		openRow(info, 0);
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		// Leaving the album without a picture answers RESULT_CANCELED with no data.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Gives the user an email on the server's side; seeing it after resume proves the profile
		// is fetched again.
		me.put("email", "zhang@example.com");
		ctl.pause().resume();
		waitFor(() -> texts(info).contains("zhang@example.com"));
	}

	@Test
	public void aCropAppThatHandsBackNoPictureLeavesTheAvatarAsItWas() throws Exception {
		JSONObject me = signIn("2", "4", "1");
		String face = server.users.get(me.getString("id")).getString("face_uri");
		Activity info = openRow(meTab().get(), 0);
		settle();
		openRow(info, 0);
		takePhoto(info);
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		// The crop app answers RESULT_OK with only a data uri and an orientation, and no "data"
		// Bitmap.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()).putExtra("orientation", 0));
		settle();
		// No upload happened, so the server keeps the avatar address read before the change.
		assertEquals(face, server.users.get(me.getString("id")).getString("face_uri"));
	}

	// ---- helpers: the address picker, the camera and the album ----

	/** Opens the address picker, turns its province wheel to the entry and confirms. */
	static void pickRegion(Activity a, int id, int province) {
		a.findViewById(id).performClick();
		// The picker is expected to be the latest dialog the tap opened; its other wheels keep
		// their current entries.
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(province);
		picker.findViewById(R.id.btn_confirm).performClick();
	}

	/** A small JPEG picture of one colour written to the file. */
	static File jpeg(File file, int color) throws IOException {
		// The camera's output path may point into a folder that does not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		picture(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** A small JPEG picture of one colour saved into the device's media store, as a camera app saves it. */
	static Uri albumPicture(String name, int color) throws IOException {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
		// Inserts a MediaStore row under DCIM/Camera/ and writes the JPEG through the resolver, so
		// the album answer is a content uri, not a file path.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		OutputStream out = resolver.openOutputStream(uri);
		picture(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return uri;
	}

	private static Bitmap picture(int color) {
		// 64 by 48 pixels keeps each JPEG small.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** Chooses 拍照 in the photo sheet; a camera app writes a picture where it was asked to. */
	static void takePhoto(Activity a) throws Exception {
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		// Registers a camera activity in the package manager, so the capture intent resolves to an
		// app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		// Writes a blue JPEG at the path of the EXTRA_OUTPUT uri the form asked the camera to use;
		// the result below carries no data, so the form must read that file.
		jpeg(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
	}

	/** Chooses 从相册选择 in the photo sheet; the album hands back one of its pictures. */
	static void pickFromAlbum(Activity a) throws Exception {
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		// A red picture, so album photos differ in colour from camera photos, which are blue.
		Uri uri = albumPicture("album.jpg", Color.RED);
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
	}
}
