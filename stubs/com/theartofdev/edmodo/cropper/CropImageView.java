/*
 * Stand-in for the image cropper library's CropImageView, of which no version is served here.
 * An ImageView that crops what it shows: with the aspect ratio fixed, the largest centred square
 * of the bitmap; otherwise the whole bitmap. It has no crop window to drag.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

	private Bitmap bitmap;
	private boolean fixedAspectRatio;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
	}

	public void setFixedAspectRatio(boolean fixedAspectRatio) {
		this.fixedAspectRatio = fixedAspectRatio;
	}

	public Bitmap getCroppedImage() {
		if (bitmap == null || !fixedAspectRatio) {
			return bitmap;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
	}
}
