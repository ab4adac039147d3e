package com.app.rrzclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.app.rrzclient.activity.Activity_Gallery;
import com.app.rrzclient.activity.Activity_H5ShowBigPic;
import com.app.rrzclient.activity.Activity_Log_Action;
import com.app.rrzclient.activity.Activity_Log_Action_Detail;
import com.app.rrzclient.activity.Activity_SelectPhoto;
import com.app.rrzclient.bean.PaymentBean;
import com.app.rrzclient.callback.UploadListener;
import com.app.rrzclient.network.OssUploader;
import com.app.rrzclient.utils.FileUtils2;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Picking photos from the album grid, browsing and removing them, and viewing and saving pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends AppTest {

	@Test
	public void logPhotosPickedFromTheAlbumAndOneRemovedInTheGallery() throws Exception {
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			AttestationTest.albumPicture(name, Color.RED);
		}
		Activity log = Robolectric.buildActivity(Activity_Log_Action.class,
				new Intent().putExtra("debt_id", "1").putExtra("record_id", "2")).setup().get();
		GridView photos = (GridView) log.findViewById(R.id.gv_action_photo);
		photos.performItemClick(null, 0, 0);
		AttestationTest.choose("从相册选择");
		Activity select = follow(log);
		assertTrue(select instanceof Activity_SelectPhoto);
		GridView grid = (GridView) select.findViewById(R.id.myGrid);
		final View first = cell(grid, 0);
		waitFor(() -> ((ImageView) first.findViewById(R.id.image_view)).getDrawable() != null);
		first.findViewById(R.id.toggle_button).performClick();
		cell(grid, 2).findViewById(R.id.toggle_button).performClick();
		cell(grid, 0).findViewById(R.id.toggle_button).performClick();
		assertFalse(((ToggleButton) cell(grid, 0).findViewById(R.id.toggle_button)).isChecked());
		cell(grid, 1).findViewById(R.id.toggle_button).performClick();
		select.findViewById(R.id.ok_button).performClick();
		shadowOf(log).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals(3, photos.getAdapter().getCount());

		photos.performItemClick(null, 1, 0);
		Activity gallery = follow(log);
		assertTrue(gallery instanceof Activity_Gallery);
		assertTrue(texts(gallery).contains("2/2"));
		gallery.findViewById(R.id.tv_preview_right).performClick();
		assertTrue(texts(gallery).contains("1/1"));
		gallery.findViewById(R.id.tv_preview_back).performClick();
		shadowOf(log).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		assertEquals(2, photos.getAdapter().getCount());
	}

	@Test
	public void picturesOfALogEntryAreShownInPagesAndOneIsSavedToTheAppFolder() throws Exception {
		AttestationTest.signIn("2");
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
		final String[][] uploaded = new String[1][];
		new OssUploader(RuntimeEnvironment.getApplication(), new UploadListener() {
			public void onUploadSuccess(String[] paths) {
				uploaded[0] = paths;
			}

			public void onUploadFailure(String[] paths) {
			}
		}).uploadAll(Arrays.asList(AttestationTest.jpeg(new File(dir, "x.jpg"), Color.RED).getPath(),
				AttestationTest.jpeg(new File(dir, "y.jpg"), Color.BLUE).getPath()));
		waitFor(() -> uploaded[0] != null);
		assertEquals(2, server.files.size());

		JSONObject entry = new JSONObject().put("receive_date", "2016-03-01").put("process", "1").put("content", "现场查看")
				.put("attachmentUrl", new JSONArray(Arrays.asList(uploaded[0])));
		PaymentBean bean = new Gson().fromJson(entry.toString(), PaymentBean.class);
		Activity detail = Robolectric.buildActivity(Activity_Log_Action_Detail.class, new Intent().putExtra("bean", bean)).setup().get();
		((GridView) detail.findViewById(R.id.gv_logDetail_photo)).performItemClick(null, 1, 1);
		Activity pictures = follow(detail);
		assertTrue(pictures instanceof Activity_H5ShowBigPic);
		assertTrue(texts(pictures).contains("2/2"));
		final View save = pictures.findViewById(R.id.images_save);
		waitFor(() -> save.getVisibility() == View.VISIBLE);
		save.performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		File[] saved = new File(FileUtils2.getAppDirectoryPath() + "iamge/").listFiles();
		assertEquals(1, saved.length);
		assertArrayEquals(server.files.get(uploaded[0][1].substring((server.base() + "oss/").length())), Files.readAllBytes(saved[0].toPath()));
	}

	/** A freshly bound cell of the grid, as a scroll would bind it. */
	private static View cell(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}
}
