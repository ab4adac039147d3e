/*
 * Robolectric tests, in native graphics mode, of the photo grid on the log-action form, which
 * always ends in an add tile. The first test puts three red pictures in the album, toggles cells
 * in Activity_SelectPhoto, hands that result back by hand, then removes one photo in
 * Activity_Gallery. The second test gives the form a picked list directly, deletes one file before
 * submitting, and checks that the failed upload keeps the form open and that later retries leave
 * each file on the server once. cell() builds cells fresh from the adapter, so toggle state is
 * read from the adapter's data rather than from a reused view.
 */
package com.app.rrzclient;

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
import com.app.rrzclient.activity.Activity_Log_Action;
import com.app.rrzclient.activity.Activity_SelectPhoto;
import com.app.rrzclient.bean.ImageItem;
import com.zensavia.resource.ResourceIds;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Picking photos from the album grid, browsing and removing them; a picked photo gone before its upload. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends AppTest {

	@Test
	public void logPhotosPickedFromTheAlbumAndOneRemovedInTheGallery() throws Exception {
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			// Three album pictures give the selection grid three cells to toggle.
			AttestationTest.albumPicture(name, Color.RED);
		}
		Activity log = Robolectric.buildActivity(Activity_Log_Action.class,
				new Intent().putExtra("debt_id", "1").putExtra("record_id", "2")).setup().get();
		GridView photos = (GridView) log.findViewById(R.id.gv_action_photo);
		// With no photos yet, position 0 is the add tile, which offers the album choice.
		photos.performItemClick(null, 0, 0);
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		Activity select = follow(log);
		assertTrue(select instanceof Activity_SelectPhoto);
		GridView grid = (GridView) select.findViewById(R.id.myGrid);
		final View first = cell(grid, 0);
		// Thumbnails load after the cell is bound, so the test waits for the first image before
		// toggling.
		waitFor(() -> ((ImageView) first.findViewById(R.id.image_view)).getDrawable() != null);
		first.findViewById(R.id.toggle_button).performClick();
		cell(grid, 2).findViewById(R.id.toggle_button).performClick();
		// Cells are toggled 0, 2, 0, 1, so cell 0 ends unchecked and the picks are cells 2 and 1;
		// the check on a freshly bound cell shows the uncheck is kept in the adapter.
		cell(grid, 0).findViewById(R.id.toggle_button).performClick();
		assertFalse(((ToggleButton) cell(grid, 0).findViewById(R.id.toggle_button)).isChecked());
		cell(grid, 1).findViewById(R.id.toggle_button).performClick();
		select.findViewById(R.id.ok_button).performClick();
		// Delivers the selector's result to the log as if the selector had returned by itself.
		shadowOf(log).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// Two picked photos plus the trailing add tile give a count of 3.
		assertEquals(3, photos.getAdapter().getCount());

		photos.performItemClick(null, 1, 0);
		Activity gallery = follow(log);
		assertTrue(gallery instanceof Activity_Gallery);
		// Position 1 is the second of the two photos, so the gallery shows 2/2.
		assertTrue(texts(gallery).contains("2/2"));
		// The right title action removes the current photo, leaving 1/1.
		gallery.findViewById(R.id.tv_preview_right).performClick();
		assertTrue(texts(gallery).contains("1/1"));
		gallery.findViewById(R.id.tv_preview_back).performClick();
		shadowOf(log).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// One remaining photo plus the add tile gives a count of 2.
		assertEquals(2, photos.getAdapter().getCount());
	}

	@Test
	public void aLogPhotoDeletedFromThePhoneBeforeSubmittingFailsItsUpload() throws Exception {
		Activity log = Robolectric.buildActivity(Activity_Log_Action.class,
				new Intent().putExtra("debt_id", "1").putExtra("record_id", "2")).setup().get();
		log.findViewById(R.id.tv_action_date).performClick();
		// The date dialog is confirmed without scrolling, so it keeps the date it opened on.
		ShadowDialog.getLatestDialog().findViewById(ResourceIds.IdRes.submit).performClick();
		log.findViewById(R.id.tv_action_process).performClick();
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "财产调查");
		type(log, R.id.et_action_summary, "查到房产");
		((GridView) log.findViewById(R.id.gv_action_photo)).performItemClick(null, 0, 0);
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		for (String name : new String[] { "IMG_1.jpg", "IMG_2.jpg" }) {
			ImageItem item = new ImageItem();
			item.setImagePath(AttestationTest.jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), Color.RED).getPath());
			items.add(item);
		}
		// The picked list goes back under tempBitmap with RESULT_CANCELED, the same shape
		// PublishTest.addPhoto hands back, and the form takes its photos from it.
		shadowOf(log).receiveResult(shadowOf(log).getNextStartedActivity(), Activity.RESULT_CANCELED,
				new Intent().putExtra("tempBitmap", items));
		// the first is gone, the second uploads: the entry is not sent with a blank photo
		assertTrue(new File(items.get(0).getImagePath()).delete());
		log.findViewById(R.id.bt_action_submit).performClick();
		waitFor(() -> "图片上传失败了！".equals(toast()));
		// After the failure toast, settle() lets the rest of the attempt end, so the following
		// check sees the form's final state.
		settle();
		assertFalse(log.isFinishing());
		// submitted again while it is still gone, then once it is back: the second photo is not uploaded again
		log.findViewById(R.id.bt_action_submit).performClick();
		// The progress dialog closing marks the end of this attempt, made while the first file is
		// still gone.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Writes the file again at the same path the form holds.
		AttestationTest.jpeg(new File(items.get(0).getImagePath()), Color.RED);
		log.findViewById(R.id.bt_action_submit).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// server.files gets one entry per stored upload, so 2 means that over three submits each
		// of the two photos was stored once.
		assertEquals(2, server.files.size());
	}

	/** A freshly bound cell of the grid, as a scroll would bind it. */
	private static View cell(GridView grid, int position) {
		// A null convertView makes the adapter build a new view instead of reusing one.
		return grid.getAdapter().getView(position, null, grid);
	}
}
