/*
 * Lets the user rotate and crop the bitmap handed over in PhotoApp.sharedBitmap. The finished crop
 * goes back into that same static field, and SetPhotoActivity is opened to use it. Each rotation
 * replaces currentBitmap with a new, turned copy, so the crop view always shows and crops the
 * latest rotated image. Saving sets PhotoApp.sourceType and pendingLoad before the next screen
 * starts.
 */
package com.dalnetra.a3dcube;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageView;

public class CropActivity extends AppCompatActivity {

	ImageView saveButton, backButton;
	private CropImageView cropImageView;
	private ImageView rotateButton;

	/**
	 * Holds the angle passed to rotateBitmap. The rotate handler sets it to 90 on every tap, so
	 * turns add up on the already rotated bitmap rather than being reset to an absolute angle.
	 */
	private int rotation = 0;

	public static Bitmap sourceBitmap;
	public static Bitmap currentBitmap;
	public static Bitmap croppedBitmap;

	/**
	 * Builds a new bitmap from the whole source, turned by the given degrees with filtering on; at
	 * 90 degrees a 400x300 input gives a 300x400 result.
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 111:
				setResult(RESULT_OK);
				finish();
				break;

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);

		sourceBitmap = PhotoApp.sharedBitmap;
		currentBitmap = sourceBitmap;
		cropImageView = findViewById(R.id.cropImageView);

		cropImageView.setImageBitmap(currentBitmap);

		// Locks the crop frame's proportions, so the user can resize the frame but not reshape it.
		cropImageView.setFixedAspectRatio(true);

		saveButton = findViewById(R.id.ivSave);
		backButton = findViewById(R.id.Iv_back_creation);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rotateButton = findViewById(R.id.ivRotate);

		rotateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				rotation = 90;
				currentBitmap = rotateBitmap(currentBitmap, rotation);
				cropImageView.setImageBitmap(currentBitmap);
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The crop is taken from whatever bitmap the view shows at that moment, so any
				// earlier rotations are included.
				croppedBitmap = cropImageView.getCroppedImage();
				PhotoApp.sharedBitmap = croppedBitmap;
				setResult(RESULT_OK);

				Intent setPhotoActivityIntent = new Intent(CropActivity.this,
						SetPhotoActivity.class);

				// Only a non-null crop sets the PhotoApp flags and opens SetPhotoActivity;
				// otherwise this screen stays open, with RESULT_OK already set.
				if (PhotoApp.sharedBitmap != null) {
					PhotoApp.sourceType = 1;
					PhotoApp.pendingLoad = true;
					startActivityForResult(setPhotoActivityIntent, 111);
					finish();
				}
			}
		});

	}

}
